/*
 * Sends locally stored error-log rows to the server and marks the ones the server confirms. A
 * broadcast triggers syncErrorLogs, which reads up to 50 unsent rows and turns each into a map of
 * request fields. It posts them in one JSON body together with the app version and device id. The
 * response arrives later in a Volley callback: when Status is 1, the returned ids become a numeric
 * list and those rows get ERR_SYNC_FLAG=1. Failures at each stage go back through ErrorLogger and
 * become new unsent rows.
 */
package com.torsarel.mms.sqlite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.google.gson.Gson;

import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.GlobalVar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorLogsync  extends BroadcastReceiver{
    /**
     * Replaced on every sync with the rows just read; shared across instances because it is
     * static.
     */
    public static ArrayList<ErrorLogEntry> errorLogs;
    public void syncErrorLogs(Context context) {
        Map<String, Object> parameters = new LinkedHashMap<String, Object>();
        List<LinkedHashMap<String, String>> errorLogsList = new ArrayList<>();
        errorLogs = new ArrayList<>();
        MmsDatabaseHelper dbHelper=new MmsDatabaseHelper(context);
        dbHelper.openDatabase();
        errorLogs = dbHelper.getUnsyncedErrorLogs();
        dbHelper.close();
        try {
            for (int j = 0; j < errorLogs.size(); j++) {
                LinkedHashMap<String, String> errorLogParams = new LinkedHashMap<String, String>();
                if (errorLogs.size() > 0) {
                    errorLogParams.put("strId", errorLogs.get(j).getId());
                    errorLogParams.put("pgName", errorLogs.get(j).getClassName());
                    errorLogParams.put("EvntName", errorLogs.get(j).getMethodName());
                    errorLogParams.put("ErrLog", errorLogs.get(j).getMessage());
                    errorLogParams.put("StackTraceVal", errorLogs.get(j).getStackTrace());
                    errorLogParams.put("AppVersion", GlobalVar.getVersionNameOrEmpty(context));
                    errorLogsList.add(errorLogParams);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(context, "Errorlogsync", "getErrorlLogData", e);
            Toast.makeText(context, e.getCause().toString(), Toast.LENGTH_SHORT).show();
        }
        // With no unsent rows nothing is sent. If conversion stopped partway through, the rows
        // already converted are still sent.
        if (errorLogsList.size() == 0) { //No error records to send
            return;
        }
        String errorLogUrl = GlobalVar.baseUrl + "ErrorLog/";
        // Gson serialises the nested maps to text, and JSONObject parses that text back, because
        // JsonObjectRequest takes a JSONObject body; LinkedHashMap keeps the field order.
        parameters.put("lstErrorlog", errorLogsList);
        parameters.put("sVersionNo", GlobalVar.getVersionName(context));
        parameters.put("sIMEINo", GlobalVar.getDeviceId(context));
        Gson gson = new Gson();
        String jsonString = gson.toJson(parameters);
        JsonObjectRequest req = null;
        try {
            // 1 is the POST request method
            req = new JsonObjectRequest(1, errorLogUrl, new JSONObject(jsonString),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // getString throws JSONException when Status or Id is missing,
                                // which is logged below. Any Status other than 1 leaves every sent
                                // row at flag 0, so those rows are sent again next time.
                                if (response.getString("Status").equals("1")) {
                                    String errorLogId = toIdList(response.getString("Id"));
                                    if (errorLogId.length() > 0) {
                                        MmsDatabaseHelper dbHelper = new MmsDatabaseHelper(context);
                                        dbHelper.openDatabase();
                                        // The list comes from toIdList, so only parsed numbers
                                        // joined by commas reach this IN clause; an Id of 4,5,9
                                        // flags the rows with ids 4, 5 and 9.
                                        dbHelper.executeSqlStatement("UPDATE TBLERRORLOG SET ERR_SYNC_FLAG=1 WHERE id IN (" + errorLogId + ")", "TBLERRORLOG");
                                        dbHelper.close();
                                    }
                                }
                            } catch (JSONException e) {
                                ErrorLogger.logError(context, "Errorlogsync", "getErrorlLogData", e);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request, such as a timeout or a lost connection, is stored as a new
                    // log row, and the rows that were sent stay unsynced.
                    ErrorLogger.logError(context, "Errorlogsync", "getErrorlLogData", error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // A JSON content type, plus the device's default HTTP user agent taken from
                    // the http.agent system property.
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("User-agent", System.getProperty("http.agent"));
                    return headers;
                }
            };
        } catch (JSONException e) {
            ErrorLogger.logError(context, "Errorlogsync", "getErrorlLogData", e);
        }
        GlobalVar.applyNoRetryPolicy(req);
        AppController.getInstance().addToRequestQueue(req);
    }
    /**
     * Turns a comma-separated id string into a list of long values, dropping any part that does
     * not parse. For example, " 3, 7,x,12" becomes 3,7,12. An empty or wholly non-numeric input
     * yields an empty string, which the caller treats as nothing to update.
     */
    private static String toIdList(String ids) {
        StringBuilder sb = new StringBuilder();
        for (String part : ids.split(",")) {
            try {
                long value = Long.parseLong(part.trim());
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(value);
            } catch (NumberFormatException ignored) {
            }
        }
        return sb.toString();
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            syncErrorLogs(context);
        } catch (Exception e) {
            ErrorLogger.logError(context, "ErrorLogsync", "onReceive", e);
        }
    }
}
