package sdk.runtime.core.report;

import android.util.Log;

/**
 * Sends SDK reports. There is no report server for the mini-game SDK here: reports are logged.
 */
public final class ReportUtil {

    private ReportUtil() {
    }

    public static void report(ReportEvent event) {
        if (event == null) {
            return;
        }
        Log.i("SudMGP report", event.name + " code=" + event.code + " message=" + event.message
                + " elapsed=" + event.elapsed + " " + event.values);
    }
}
