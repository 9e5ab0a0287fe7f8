/*
 * Marker interface; the UI handlers cast dispatcher.host to ModalHost.
 */
package for_.do_.api.ui;

public interface DialogHost {

}
