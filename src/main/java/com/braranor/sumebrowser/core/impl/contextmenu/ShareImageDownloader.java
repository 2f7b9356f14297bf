/*
 * Downloads an http(s) image into a timestamped file under external storage and opens a share
 * chooser for it. download() validates the URL, checks the network and calls prepareImageFile(),
 * which must set imagePath before the request is enqueued because the OkHttp callback writes to
 * that path. The response body is streamed to the file on OkHttp's worker thread.
 * onDownloadComplete() then shares the file and posts dismissal of the progress dialog.
 */
package com.braranor.sumebrowser.core.impl.contextmenu;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.braranor.commontools.http.HttpManager;
import com.braranor.commontools.util.IoUtils;
import com.braranor.commontools.util.NetworkUtils;
import com.braranor.commontools.util.ShareHelper;
import com.braranor.commontools.util.UiHandler;
import com.braranor.commontools.util.UrlUtils;
import com.braranor.sumebrowser.core.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class ShareImageDownloader {
    /**
     * The path is appended to the external storage root. Its trailing slash lets the file name be
     * appended directly.
     */
    private static final String SHARE_IMAGE_DIR = "/umeweb/shareimage/";
    private Context context;
    private String url;
    private String imagePath;
    private MaterialDialog progressDialog;

    public ShareImageDownloader(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void download() {
        // An empty URL, a file or content prefix, or a non-http URL returns without calling
        // onDownloadFailed. A missing network or unavailable storage does call it.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (url.startsWith("file") || url.startsWith("content")) {
            return;
        }

        if (!UrlUtils.isHttpUrl(url)) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            onDownloadFailed();
            return;
        }

        // This step sets imagePath, which the response callback below reads.
        if (!prepareImageFile()) {
            onDownloadFailed();
            return;
        }

        Request request = new Request.Builder().url(url).build();
        HttpManager.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-successful status goes to onDownloadFailed. An exception while copying is
                // only printed, so neither onDownloadComplete nor onDownloadFailed runs.
                if (response.isSuccessful()) {
                    BufferedSink bufferedSink = null;
                    InputStream is = null;
                    try {
                        File fileImage = new File(imagePath);
                        // createNewFile returns false if the file already exists; Okio.sink then
                        // overwrites it either way.
                        fileImage.createNewFile();
                        bufferedSink = Okio.buffer(Okio.sink(fileImage));
                        is = response.body().byteStream();
                        byte[] buffer = new byte[4096];
                        int len = 0;
                        // The body is copied in chunks of up to 4096 bytes until read returns -1
                        // at end of stream.
                        while ((len = is.read(buffer)) != -1) {
                            bufferedSink.write(buffer, 0, len);
                        }
                        // Flushing before onDownloadComplete ensures the shared file holds every
                        // byte. The finally block closes both streams on success and on error.
                        bufferedSink.flush();
                        onDownloadComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        IoUtils.close(bufferedSink);
                        IoUtils.close(is);
                    }
                } else {
                    onDownloadFailed();
                }
            }
        });

    }

    private boolean prepareImageFile() {
        boolean result = false;
        // "mounted" is the value of Environment.MEDIA_MOUNTED. Any other storage state leaves
        // imagePath unset and returns false.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            StringBuilder imageDir = new StringBuilder(128);
            imageDir.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(SHARE_IMAGE_DIR);
            File dirFile = new File(imageDir.toString());
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            // The file name is the current epoch milliseconds plus ".jpg", e.g.
            // ".../umeweb/shareimage/<millis>.jpg". Two calls in the same millisecond get the same
            // path.
            imageDir.append(new Date().getTime()).append(".jpg");
            imagePath = imageDir.toString();
            result = true;
        }
        return result;
    }


    /**
     * This runs on OkHttp's worker thread. The share chooser opens only if the file exists, and
     * the dialog dismissal is posted through UiHandler rather than called here.
     */
    private void onDownloadComplete() {
        if (!TextUtils.isEmpty(imagePath)) {
            File imageFile = new File(imagePath);
            if (imageFile.exists()) {
                ShareHelper.shareImage(context, imagePath, context.getString(R.string.share_link_chooser_title));
            }
        }
        UiHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    private void onDownloadFailed() {
    }

    /**
     * autoDismiss(false) keeps the dialog open until dismissProgressDialog is called.
     */
    private void showProgressDialog() {
        progressDialog = new MaterialDialog.Builder(context)
                .title((CharSequence) "请稍候")
                .content("正在分享中")
                .progress(true, 0)
                .cancelable(false)
                .canceledOnTouchOutside(true)
                .autoDismiss(false)
                .show();
    }

    /**
     * The null check makes dismissal harmless when no dialog was ever created.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
