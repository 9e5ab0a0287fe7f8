package com.jallazo.busniess.community.report;

/**
 * What the report screen hears from ReportHelper: the picture upload and the report itself.
 */
public interface ReportContract {

    interface ReportListener {
        /** A picture was uploaded; json is the upload server's answer. */
        void onUploadSuccess(String json);

        void onUploadFailed(String msg);

        void onReportSuccess();

        void onReportFailed(String msg);
    }
}
