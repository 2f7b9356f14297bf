/*
 * Starts downloads for the browser, either directly or after a bottom dialog where the user
 * confirms or edits the file name. The public entry points all lead to showDownloadDialog or
 * downloadDirectly. These name the file through FileNameUtils.guessFileName when no name is given
 * and hand DownloadManager a DownloadBuilder carrying cookies, user agent and referer.
 * HeaderFetchTask requests the URL in the background to read Content-Length, Content-Disposition
 * and Content-Type, either to fill in the dialog's size label or to replace the caller's header
 * values before the dialog opens.
 */
package com.braranor.sumebrowser.downloadprovider.system;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.util.AnalyticsEvents;
import com.braranor.commontools.util.KeyboardUtils;
import com.braranor.commontools.view.CommonDialog;
import com.braranor.download.DownloadManager;
import com.braranor.download.DownloadManager.DownloadBuilder;
import com.braranor.sumebrowser.downloadprovider.R;
import com.braranor.sumebrowser.downloadprovider.files.FileNameUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadDialog {
    /**
     * Shared by every HeaderFetchTask, so connections and threads are reused instead of building a
     * client per download.
     */
    private static OkHttpClient httpClient = (new OkHttpClient.Builder()).build();

    /**
     * Overload for callers without a referer; passes null, which the download path then skips.
     */
    public static void downloadWithDialog(Activity activity, String savePath, String url, String userAgent,
                                          String contentDisposition, String mimetype, long contentLength) {
        downloadWithDialog(activity, savePath, url, userAgent, contentDisposition, mimetype, contentLength,
                null);
    }

    /**
     * With download true, the dialog waits for a fresh header request. On success its three values
     * replace the caller's, even when the server omits one, and a null or empty Content-Length
     * becomes 0, which makes the dialog start a second size request. On failure the original
     * values are used. With download false the dialog opens at once.
     */
    public static void downloadWithHeaderCheck(final Activity activity, final String savePath, final String url,
                                               final String userAgent,
                                               final String contentDisposition, final String mimetype, final long contentLength, final String referer,
                                               boolean download) {
        if (download) {
            new HeaderFetchTask(new HeaderFetchTask.FetchCallback() {
                @Override
                public void onSucceeded(String newContentDisposition, String newMimeType, String
                        newContentLength) {
                    long contentLengthNew = 0;
                    if (newContentLength != null && newContentLength.length() > 0) {
                        contentLengthNew = Long.parseLong(newContentLength);
                    }
                    downloadWithDialog(activity, savePath, url, userAgent, newContentDisposition,
                            newMimeType, contentLengthNew, referer);
                }

                @Override
                public void onFailed() {
                    downloadWithDialog(activity, savePath, url, userAgent, contentDisposition, mimetype,
                            contentLength, referer);
                }
            }).execute(url, CookieManager.getInstance().getCookie(url), userAgent, referer);
        } else {
            downloadWithDialog(activity, savePath, url, userAgent, contentDisposition, mimetype,
                    contentLength, referer);
        }
    }

    /**
     * Fixes the APK MIME type and passes empty strings for user agent, header and referer. tile
     * becomes the suggested name, and the zero length triggers a background size request.
     */
    public static void downloadApk(final Activity activity, final String savePath, final String url, String tile) {
        showDownloadDialog(activity, savePath, tile, url, "", "", "application/vnd.android.package-archive", 0, "");
    }

    public static void downloadWithDialog(final Activity activity, final String savePath, String saveName,
                                          final String url, final String userAgent,
                                          final String contentDisposition, final String mimetype, final long contentLength, final String referer) {
        showDownloadDialog(activity, savePath, saveName, url, userAgent, contentDisposition, mimetype,
                contentLength, referer);
    }

    public static void downloadWithDialog(final Activity activity, final String savePath, String url,
                                          final String userAgent,
                                          final String contentDisposition, final String mimetype, final long contentLength, final String referer) {
        showDownloadDialog(activity, savePath, null, url, userAgent, contentDisposition, mimetype,
                contentLength, referer);
    }

    /**
     * Themes the views for night mode, settles the suggested name, shows or fetches the size, and
     * starts the download from the positive button.
     */
    private static void showDownloadDialog(final Activity activity, final String savePath, String saveName,
                                           final String url, final String userAgent,
                                           final String contentDisposition, final String mimetype, final long contentLength, final String referer) {
        final View titlebase =
                activity.getLayoutInflater().inflate(R.layout.dialog_edit_filename, null);
        final EditText filenameET = titlebase.findViewById(R.id.download_filename_edit);
        TextView fileTipTV = titlebase.findViewById(R.id.download_filename_tip);
        TextView fileSizeTV = titlebase.findViewById(R.id.download_filesize_notice);
        final ImageButton fileEditIB = titlebase.findViewById(R.id.download_filename_edit_ib);

        TextView tipTV = titlebase.findViewById(R.id.tip_hint);
        final boolean isNight = ThemeManager.from(activity).isNightMode();
        tipTV.setTextColor(ContextCompat.getColor(activity, isNight ? R.color.gray_596067 : R
                .color.gray_B9B9B9));
        fileSizeTV.setTextColor(ContextCompat.getColor(activity, isNight ? R.color
                .download_ui_item_opponent_hint : R.color.download_ui_item_hint));
        fileTipTV.setTextColor(ContextCompat.getColor(activity, isNight ? R.color
                .download_ui_item_opponent_hint : R.color.download_ui_item_hint));
        filenameET.setTextColor(ContextCompat.getColor(activity, isNight ? R.color
                .dialog_notice_msg_opponent : R.color.dialog_notice_msg));
        fileEditIB.setImageDrawable(ContextCompat.getDrawable(activity, isNight ? R
                .drawable.download_filename_edit_icon_night : R.drawable
                .download_filename_edit_icon_day));
        Logger.d("startDownload with saveName %s ", saveName);

        if (saveName == null || "".equals(saveName)) {
            saveName = FileNameUtils.guessFileName(url, contentDisposition, mimetype);
        }
        // seleStart is taken before trimming, which only removes text after it, so it still marks
        // the extension dot for the edit button. Example: "video.mp4&token=1@x" has both '&' and
        // '@' after the dot and is cut at the earlier one, giving "video.mp4". A dot at index 0
        // disables the trimming.
        final int seleStart = saveName.lastIndexOf(".");
        // Cut off anything after '&' or '@' that follows the extension dot
        if (seleStart > 0) {
            int mails = saveName.indexOf("&", seleStart);
            int headers = saveName.indexOf("@", seleStart);
            if (mails > 0 && headers > 0) {
                saveName = saveName.substring(0, Math.min(mails, headers));
            } else if (mails > 0) {
                saveName = saveName.substring(0, mails);
            } else if (headers > 0) {
                saveName = saveName.substring(0, headers);
            }
        }


        filenameET.setText(saveName);
        final String name = saveName;
        fileEditIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filenameET.requestFocus();
                // Puts the cursor just before the extension dot so the user edits the base name,
                // or at the end when the name has no dot.
                filenameET.setSelection(seleStart > 0 ? seleStart : name.length());
                KeyboardUtils.showKeyboard(filenameET);
            }
        });

        String lengthNotice = activity.getResources().getString(R.string.unknown_size_notice);
        long contentLengthNew = 0;
        // Only a positive length is shown; zero or a negative value keeps the unknown-size text
        // until the background request reports.
        if (contentLength > 0) {
            contentLengthNew = contentLength;
            lengthNotice = Formatter.formatFileSize(activity, contentLength);
        }

        final HeaderFetchTask downloadTask;
        final boolean needRemove;
        // needRemove records whether a label-mode HeaderFetchTask is running so either button can
        // cancel it; when the size is already known no request is made and downloadTask stays
        // null.
        if (contentLengthNew > 0) {
            downloadTask = null;
            needRemove = false;
        } else {
            downloadTask = new HeaderFetchTask(fileSizeTV);
            // Arguments must stay in the order url, cookie, user agent, referer, because
            // fetchHeaders reads them by index; the same order is used in downloadWithHeaderCheck.
            downloadTask.execute(url, CookieManager.getInstance().getCookie(url), userAgent, referer);
            needRemove = true;
        }
        fileSizeTV.setText(String.format(activity.getResources().getString(R.string.file_size_notice), lengthNotice));
        CommonDialog download = new CommonDialog(activity, isNight);
        download.setTitleText("");
        download.setButtonTextColor(R.color.blue_00acea);
        download.setCustomView(titlebase);
        download.setGravity(Gravity.BOTTOM);
        download.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
            @Override
            public void onPositiveClick() {
                try {
                    // Cancelling means AsyncTask calls onCancelled instead of onPostExecute, so a
                    // late result no longer writes into the label.
                    if (needRemove) {
                        downloadTask.cancel(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    AnalyticsEvents.trackEvent(activity.getApplicationContext(), "start_download");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String filename = filenameET.getText().toString();
                // An empty name skips both the download and the dismiss, so the dialog stays open
                // for the user to type one.
                if (TextUtils.isEmpty(filename)) {
                    // Nothing to download without a file name
                } else {
                    DownloadBuilder downloadBuilder = new DownloadBuilder(url, filename, savePath);
                    try {
                        // Cookies are read from the WebView CookieManager at click time, so
                        // cookies set while the dialog was open are included.
                        downloadBuilder.setCookieData(CookieManager.getInstance().getCookie(url));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    downloadBuilder.setUserAgent(userAgent);
                    if (referer != null) {
                        downloadBuilder.setReferer(referer);
                    }
                    try {
                        DownloadManager.getInstance().startDownload(activity, downloadBuilder);
                    } catch (Exception e) {
                        e.printStackTrace();
                        download.dismiss();
                    }
                    download.dismiss();
                }
            }

            @Override
            public void onNegativeClick() {
                try {
                    if (needRemove) {
                        downloadTask.cancel(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        download.show();

        // The keyboard is requested 200 ms after show() rather than immediately.
        filenameET.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboardDelayed(filenameET);
            }
        }, 200);
    }

    public static void downloadDirectly(Activity activity, String savePath, String url, String userAgent,
                                        String contentDisposition,
                                        String mimetype, long contentLength, String referer) {
        downloadDirectly(activity, savePath, url, null, userAgent, contentDisposition, mimetype,
                contentLength, referer);
    }

    /**
     * Skips the dialog: a null name is guessed, an empty one becomes "nameUnknown", and no '&' or
     * '@' trimming is done. Only the analytics call is guarded, so exceptions from the cookie
     * lookup or startDownload reach the caller.
     */
    public static void downloadDirectly(Activity activity, String savePath, String url, String saveName,
                                        String userAgent,
                                        String contentDisposition, String mimetype, long contentLength, String referer) {
        try {
            AnalyticsEvents.trackEvent(activity.getApplicationContext(), "start_download");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (saveName == null) {
            saveName = FileNameUtils.guessFileName(url, contentDisposition, mimetype);
        }

        String name = TextUtils.isEmpty(saveName) ? "nameUnknown" : saveName;
        DownloadBuilder downloadBuilder = new DownloadBuilder(url, name, savePath);
        downloadBuilder.setCookieData(CookieManager.getInstance().getCookie(url));
        downloadBuilder.setUserAgent(userAgent);
        if (referer != null) {
            downloadBuilder.setReferer(referer);
        }
        DownloadManager.getInstance().startDownload(activity, downloadBuilder);
    }

    /**
     * Any failure to open the list, such as no activity matching the intent, is logged and
     * ignored.
     */
    public static void showDownloadList(Context context) {
        try {
            context.startActivity(DownloadManager.getInstance().createListIntent(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the raw header strings, any of which is null when the server omits that header; the
     * length stays a string for the receiver to parse.
     */
    private static class HeaderResult {
        private String contentDisposition;
        private String mimeType;
        private String contentLength;

        HeaderResult(String contentDisposition, String mimeType, String contentLength) {
            this.contentDisposition = contentDisposition;
            this.mimeType = mimeType;
            this.contentLength = contentLength;
        }
    }

    /**
     * Works in one of two modes chosen by the constructor: with a TextView it updates the size
     * label, with a FetchCallback it reports the headers. The other field stays null, and
     * applyResult branches on whether callback is set.
     */
    private static class HeaderFetchTask extends AsyncTask<String, Void, HeaderResult> {
        private TextView sizeTextView;
        private FetchCallback callback;

        HeaderFetchTask(TextView textView) {
            sizeTextView = textView;
        }

        HeaderFetchTask(FetchCallback callback) {
            this.callback = callback;
        }

        @Override
        protected HeaderResult doInBackground(String... strings) {
            return fetchHeaders(strings);
        }

        @Override
        protected void onPostExecute(HeaderResult headerResult) {
            applyResult(headerResult);
        }

        /**
         * Sends a GET, OkHttp's default method, with optional cookie, User-Agent and Referer
         * headers plus Connection: close. It reads the three headers and cancels the call without
         * reading the body. Any failure, including a failed execute, ends in a null result.
         */
        protected HeaderResult fetchHeaders(String... strings) {
            HeaderResult headerResult = null;
            try {
                String url = strings[0];
                String cookies = strings[1];
                String userAgent = strings[2];
                String referer = strings[3];
                Request.Builder requestBuilder = new Request.Builder();
                if (cookies != null) {
                    requestBuilder.addHeader("cookie", cookies);
                }
                if (userAgent != null) {
                    requestBuilder.addHeader("User-Agent", userAgent);
                }
                if (referer != null) {
                    requestBuilder.addHeader("Referer", referer);
                }
                requestBuilder.addHeader("connection", "close");
                requestBuilder.url(url);
                Request request = requestBuilder.build();
                Call call = httpClient.newCall(request);

                Response response = null;
                try {
                    response = call.execute();
                } catch (IOException e) {
                    call.cancel();
                }

                String lengthStr = response.header("Content-Length");
                String contentDisposition = response.header("Content-disposition");
                String mimeType = response.header("Content-Type");
                int code = response.code();
                Logger.d(code + " download web :lengStr > " + lengthStr +
                        " contentDisposition > " + contentDisposition + " mimetype > " + mimeType);
                headerResult = new HeaderResult(contentDisposition, mimeType, lengthStr);
                call.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return headerResult;
        }

        /**
         * Runs on the main thread through onPostExecute. In callback mode a null result means
         * failure. In label mode a null result leaves the label unchanged, a missing or
         * non-positive length shows the unknown-size text, and an unparsable length is caught and
         * logged.
         */
        protected void applyResult(HeaderResult headerResult) {
            if (callback != null) {
                if (headerResult == null) {
                    callback.onFailed();
                } else {
                    callback.onSucceeded(headerResult.contentDisposition, headerResult.mimeType,
                            headerResult.contentLength);
                }
            } else {
                try {
                    if (headerResult != null && sizeTextView != null) {
                        String lengStr = headerResult.contentLength;
                        Long contentLength = null;
                        if (lengStr != null && lengStr.length() > 0) {
                            contentLength = Long.parseLong(lengStr);
                        }

                        String lengthNotice = sizeTextView.getResources().getString(R.string.unknown_size_notice);
                        if (contentLength != null && contentLength > 0) {
                            lengthNotice = Formatter.formatFileSize(sizeTextView.getContext(), contentLength);
                        }
                        sizeTextView.setText(String.format(sizeTextView.getResources().getString(R.string.file_size_notice), lengthNotice));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            sizeTextView = null;
        }

        public interface FetchCallback {
            void onSucceeded(String contentDisposition, String mimeType, String contentLength);

            void onFailed();
        }
    }
}
