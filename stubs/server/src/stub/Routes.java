// Stand-in server for the app's own server: what a part's route file implements. Every class in
// package stub.routes that implements Routes (public, no-arg constructor) is loaded at start.
package stub;

public interface Routes {
    void register(Router router);
}
