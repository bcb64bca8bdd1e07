package com.jallazo.android.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jallazo.android.models.CheckUpdate;
import com.jallazo.android.network.MySingleton;
import com.google.gson.Gson;

import org.json.JSONObject;

public class AppUpdateChecker {
    private static final String TAG = "AppUpdateChecker";
    private static final String DOMAIN = "http://m.photo-maker.example";
    public static final String API = "/api/v1/android/checkUpdate";
    public CheckUpdate responseJson;
    public Context mContext;
    private ProgressDialog mProgressDialog;

    public AppUpdateChecker(Context ctx) {
        this.mContext = ctx;
        try {
            getResponse();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void getResponse() {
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
                alert.setTitle("升级到新版本:" + getVersion() + " ->" + responseJson.getLastVersionName());
                alert.setMessage(responseJson.getUpdateBody());
                alert.setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        new DownloadFileFromURL(mContext).execute(responseJson.getApkUrl());
                    }
                });

                alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

                alert.show();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }else{
            Log.d(TAG,"无更新");
        }
    }

    public String getVersion() {
        String v = "0";
        try {
            v = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return v;
    }
}
