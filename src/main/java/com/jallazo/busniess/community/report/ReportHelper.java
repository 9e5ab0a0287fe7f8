/*
 * Connects the report feature to the upload, HTTP and H5 layers. uploadImage sends one local file
 * through the shared FileUploader, and submitReport posts a filled ReportInfo as form fields; both
 * report back through the ReportListener given at construction. openReportPage is static and needs
 * no listener: it turns a ReportInfo into a query string and opens the report H5 page, which is
 * how both option dialogs start a report. submitReport reads every field from info, so info must
 * be non-null there.
 */
package com.jallazo.busniess.community.report;

import android.content.Context;
import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.community.report.bean.ReportInfo;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.common.upload.FileUploader;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportHelper {

    /**
     * Checked for null before the upload callbacks and on the parse-failure path of submitReport.
     */
    private ReportContract.ReportListener listener;

    public ReportHelper(ReportContract.ReportListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty path fails at once with an empty message and never reaches the uploader. On
     * success the uploader's raw JSON string is passed on unparsed, so the listener must pull the
     * image reference out itself.
     */
    public void uploadImage(String path) {
        if (TextUtils.isEmpty(path)) {
            if (listener != null) {
                listener.onUploadFailed("");
            }
        } else {
            FileUploader.getInstance().upload(path, 1, new FileUploader.UploadCallback() {
                @Override
                public void onSuccess(String json) {
                    if (listener != null) {
                        listener.onUploadSuccess(json);
                    }
                }

                @Override
                public void onFailure() {
                    if (listener != null) {
                        listener.onUploadFailed("");
                    }
                }
            });
        }
    }

    /**
     * Copies ten ReportInfo fields into form params under snake_case keys. A null getter result is
     * stored as a null value, which HashMap allows.
     */
    public void submitReport(ReportInfo info) {
        Map<String, String> params = new HashMap<>();
        params.put("accused_man", info.getAccusedMan());
        params.put("accused_accid", info.getAccusedAccid());
        params.put("accuser_man", info.getAccuserMan());
        params.put("accuser_phone", info.getAccuserPhone());
        params.put("accuser_accid", info.getAccuserAccid());
        params.put("report_type", info.getReportType());
        params.put("report_child_type", info.getReportChildType());
        params.put("inform_content", info.getInformContent());
        params.put("inform_images", info.getInformImages());
        params.put("type", info.getType());
        HttpClient.request(ApiUrls.REPORT_SUBMIT, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    String msg = object.optString("message");
                    String code = object.optString("code");
                    // Success is only the string code "0". Any other code, or a missing one
                    // (optString then gives ""), fails with the server's message: for example
                    // {"code":"1","message":"x"} leads to onReportFailed("x").
                    if ("0".equals(code)) {
                        listener.onReportSuccess();
                    } else {
                        listener.onReportFailed(msg);
                    }

                } catch (Exception e) {
                    // A body that is not valid JSON lands here and fails with an empty message.
                    if (listener != null) {
                        listener.onReportFailed("");
                    }
                }
            }
        });
    }

    /**
     * Builds the query in a fixed order: type, then the accused (by invite code when one is set,
     * otherwise by account id), then a post id chosen by type. Example: type "4", empty invite
     * code, accid "a1" and second id "c9" give "type=4&accusedAccid=a1&postAboutId=c9". A null
     * info opens nothing.
     */
    public static void openReportPage(Context context, ReportInfo info) {
        if (info == null) {
            return;
        }
        String params = "type=" + info.getType();
        if (!TextUtils.isEmpty(info.getInviteCode())) {
            params += "&accusedInviteCode=" + info.getInviteCode();
        } else {
            params += "&accusedAccid=" + info.getAccusedAccid();
        }
        // Type "3" sends postAboutId and type "4" sends postAboutIdSecond, both under the same
        // postAboutId key. Any other type adds no post id.
        if (TextUtils.equals(info.getType(), "3")) {
            params += "&postAboutId=" + info.getPostAboutId();
        } else if (TextUtils.equals(info.getType(), "4")) {
            params += "&postAboutId=" + info.getPostAboutIdSecond();
        }
        H5Navigator.openH5(context, StringUtils.appendParams(ApiUrls.REPORT_PAGE, params));
    }
}
