/*
 * Checks a remote endpoint for a newer app version and offers to download and install it.
 * Constructing the checker queues a Volley GET that carries the installed versionName. Gson maps
 * the JSON reply into responseJson, and check then shows a confirm dialog. Accepting starts
 * DownloadFileFromURL, which streams the APK into the public Downloads folder, drives the shared
 * mProgressDialog, then opens the saved file with the installer. Everything after the request runs
 * in callbacks, so the constructor returns before any result is known.
 */
package com.jallazo.android.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jallazo.android.models.CheckUpdate;
import com.jallazo.android.network.MySingleton;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class AppUpdateChecker {
    private static final String TAG = "AppUpdateChecker";
    private static final String DOMAIN = "https://m.photo-maker.example";
    public static final String API = "/api/v1/android/checkUpdate";
    /**
     * Set only in onResponse, and check reads it, so check must not run before a reply arrives.
     */
    public CheckUpdate responseJson;
    public Context mContext;
    private ProgressDialog mProgressDialog;

    public AppUpdateChecker(Context ctx) {
        this.mContext = ctx;
        // The request is only queued here; errors while building or queuing it are logged, not
        // thrown.
        try {
            getResponse();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void getResponse() {
        // With versionName 1.2 the URL ends in checkUpdate?version=1.2; if the package lookup
        // fails, version=0 is sent.
        String url = DOMAIN + API + "?version=" + getVersion();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "Response: " + response.toString());
                Gson gson = new Gson();
                responseJson = gson.fromJson(response.toString(), CheckUpdate.class);
                check();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and parse errors are only logged: no dialog appears and responseJson is
                // not updated.
                Log.d(TAG, error.toString());
            }
        });
        // Access the RequestQueue through your singleton class.
        MySingleton.getInstance(mContext).addToRequestQueue(jsObjRequest);
    }

    public void check() {
        if (responseJson.isUpdate()) {
            Log.d(TAG, "发现新版本:");
            try {
                AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                // The title shows the current and latest version names, e.g. "1.2 ->1.3".
                alert.setTitle("升级到新版本:" + getVersion() + " ->" + responseJson.getLastVersionName());
                alert.setMessage(responseJson.getUpdateBody());
                alert.setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The APK URL is read when the button is clicked. A new task is created on
                        // each click because an AsyncTask can execute only once.
                        new DownloadFileFromURL(mContext).execute(responseJson.getApkUrl());
                    }
                });

                alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

                // Any exception while building or showing the dialog is logged, and the update is
                // skipped.
                alert.show();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }else{
            Log.d(TAG,"无更新");
        }
    }

    public String getVersion() {
        // Fallback used when the package is not found, so the query always carries a version
        // value.
        String v = "0";
        try {
            v = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return v;
    }

    /**
     * Downloads the new APK into the Download folder while mProgressDialog shows the progress,
     * then hands it to the package installer.
     */
    class DownloadFileFromURL extends AsyncTask<String, Integer, File> {
        private final Context context;

        DownloadFileFromURL(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("正在下载新版本…");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected File doInBackground(String... urls) {
            // The name is the URL's last path segment, so .../app-1.3.apk is saved as
            // Downloads/app-1.3.apk, overwriting any existing file.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    Uri.parse(urls[0]).getLastPathSegment());
            file.getParentFile().mkdirs();
            try {
                URLConnection connection = new URL(urls[0]).openConnection();
                // The length is -1 when the server omits it; in that case no progress is published
                // and the bar stays at zero.
                int length = connection.getContentLength();
                try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long total = 0;
                    for (int count; (count = input.read(buffer)) != -1; ) {
                        output.write(buffer, 0, count);
                        total += count;
                        if (length > 0) {
                            // total is a long, so total*100 cannot overflow an int on large files;
                            // 4096 of 8192 bytes gives 50.
                            publishProgress((int) (total * 100 / length));
                        }
                    }
                }
                return file;
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                // A null result tells onPostExecute to skip the installer after dismissing the
                // dialog.
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(File file) {
            mProgressDialog.dismiss();
            if (file != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // NEW_TASK is required when context is not an Activity, because such a context
                // cannot otherwise start an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
