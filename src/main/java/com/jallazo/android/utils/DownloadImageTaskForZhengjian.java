/*
 * Downloads the image at the first URL on a background thread into a Pictures subfolder named
 * after the app. Back on the main thread, it either shows server_error or has the media scanner
 * index the file and shows its path. doInBackground returns null on any failure, and onPostExecute
 * checks for that.
 */
package com.jallazo.android.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.jallazo.android.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import okio.BufferedSink;
import okio.Okio;

/**
 * Downloads a finished certificate image into Pictures/&lt;app name&gt;, has the media scanner pick
 * it up and tells the user where it was saved; a failed download shows server_error.
 */
public class DownloadImageTaskForZhengjian extends AsyncTask<String, Void, File> {
    private static final String TAG = "DownloadImageTask";
    private final Context mContext;

    public DownloadImageTaskForZhengjian(Context context) {
        this.mContext = context;
    }

    @Override
    protected File doInBackground(String... urls) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                mContext.getString(R.string.app_name));
        // The file is named after the URL's last path segment, e.g. .../results/award-85.png
        // becomes award-85.png; an existing file of that name is overwritten.
        File file = new File(dir, Uri.parse(urls[0]).getLastPathSegment());
        // The result of mkdirs is ignored; if the folder can't be made, opening the file below
        // fails and null is returned.
        dir.mkdirs();
        try (InputStream input = new URL(urls[0]).openStream(); BufferedSink output = Okio.buffer(Okio.sink(file))) {
            output.writeAll(Okio.source(input));
            return file;
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            Toast.makeText(mContext, R.string.server_error, Toast.LENGTH_SHORT).show();
            return;
        }
        MediaScannerConnection.scanFile(mContext, new String[]{file.getPath()}, null, null);
        Toast.makeText(mContext, mContext.getString(R.string.image_saved, file.getPath()), Toast.LENGTH_LONG).show();
    }
}
