/*
 * Fetches a picture URL on a new background thread with the shared news client. It writes the body
 * as a .png file under the app's external pictures folder and then shows a toast on the UI thread.
 * A failed response or any exception ends the work silently, with no toast.
 */
package com.gx.dfttsdk.sdk.news.common.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.gx.dfttsdk.sdk.news.R;
import com.gx.dfttsdk.sdk.news.business.news.api.NewsDataApi;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Request;
import okhttp3.Response;

/** Downloads a picture into the app's pictures folder, then says so. */
public class PicSaver {
    public static void savePic(final Activity activity, final String url) {
        final File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        new Thread() {
            @Override
            public void run() {
                try (Response response = NewsDataApi.client().newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        return;
                    }
                    // The name joins the id and n query parameters, so ?id=7&n=2 becomes 7_2.png;
                    // a missing parameter appears as the text null.
                    String name = Uri.parse(url).getQueryParameter("id") + "_" + Uri.parse(url).getQueryParameter("n");
                    dir.mkdirs();
                    // A file with the same name is overwritten, and the whole body is read into
                    // memory first.
                    try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                        out.write(response.body().bytes());
                    }
                    // Toast has to be shown from the UI thread, hence the hop back.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, R.string.shdsn_pic_saved, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        }.start();
    }
}
