/*
 * Lets page JavaScript set the browser wallpaper from a URL. setWallpaper names the file by
 * hashing the URL; a file already in the wallpaper directory is applied on the UI handler,
 * otherwise a download is queued and its id kept. A local-broadcast receiver registered in the
 * constructor watches queue events for that id: entering the queue adds a spinner overlay to the
 * activity's content view, and leaving it removes the overlay and applies the file. The receiver
 * stays registered until unregisterDownloadReceiver is called.
 */
package com.braranor.sumebrowser.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.cache.CacheCleaner;
import com.braranor.commontools.util.HashUtils;
import com.braranor.commontools.util.StorageUtils;
import com.braranor.commontools.util.UiHandler;
import com.braranor.download.DownloadManager;
import com.braranor.sumebrowser.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class WallpaperJsInterface {

    /**
     * Application context used for receiver registration, downloads, theme lookup and toasts.
     */
    private Context appContext;
    private DownloadStateReceiver downloadReceiver;
    private String wallpaperUrl;
    private String wallpaperFileName;
    /**
     * Id of the latest queued download; only broadcasts carrying this id affect the overlay or
     * wallpaper. A newer setWallpaper download replaces it, so events for the earlier one are
     * ignored.
     */
    private long downloadId;
    private ViewGroup containerView;
    private View progressView;
    private Activity activity;

    public WallpaperJsInterface(Activity activity) {
        this.appContext = activity.getApplicationContext();
        this.activity = new WeakReference<>(activity).get();
        if (this.downloadReceiver == null) {
            this.downloadReceiver = new DownloadStateReceiver();
            IntentFilter filter = new IntentFilter();
            // The receiver acts on only these two actions and branches on them.
            filter.addAction("ume.download.action_download_in_queue");
            filter.addAction("ume.download.action_download_out_queue");
            LocalBroadcastManager.getInstance(this.appContext).registerReceiver(this.downloadReceiver, filter);
        }
    }

    /**
     * Called from page script; WebView runs such methods off the UI thread, so the view work here
     * is posted to UiHandler or driven by the broadcasts.
     */
    @JavascriptInterface
    public void setWallpaper(String url) {
        wallpaperUrl = url;
        // The same URL always hashes to the same file name, so repeating a request finds the
        // stored file instead of downloading again.
        wallpaperFileName = HashUtils.hash(wallpaperUrl.getBytes());
        String wallpaperDir = StorageUtils.getWallpaperDir();
        final File wallpaper = new File(wallpaperDir, wallpaperFileName);
        if (wallpaper.exists()) {
            UiHandler.post(new Runnable() {
                @Override
                public void run() {
                    applyWallpaper(wallpaper.getAbsolutePath());
                }
            });
        } else {
            downloadId = DownloadManager.getInstance().addDownload(appContext, wallpaperUrl, wallpaperFileName, wallpaperDir);
        }
    }

    public void unregisterDownloadReceiver() {
        if (this.downloadReceiver != null) {
            LocalBroadcastManager.getInstance(this.appContext).unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    private void applyWallpaper(String wallpaperPath) {
        ThemeManager tm = ThemeManager.getInstance(appContext);
        String curWallpaperPath = tm.getWallpaperPath();
        // Applies only when the path is non-empty and differs from the current wallpaper, so
        // choosing the current one shows no toast.
        boolean res = !TextUtils.isEmpty(wallpaperPath) ? !wallpaperPath.equals(curWallpaperPath) : false;
        if (res) {
            CacheCleaner.applyWallpaper(appContext, wallpaperPath);
            Toast.makeText(appContext, R.string.wall_papaer_setting_success, Toast.LENGTH_SHORT).show();
        }
    }

    private class DownloadStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ume.download.action_download_in_queue".equals(action)) {
                // The -1 default makes a broadcast without the extra fail the >= 0 check.
                int downloadId = intent.getIntExtra("download_id",-1);
                if (downloadId >= 0 && downloadId == WallpaperJsInterface.this.downloadId) {
                    showProgressDialog(activity);
                }
            } else if ("ume.download.action_download_out_queue".equals(action)) {
                int downloadId = intent.getIntExtra("download_id",-1);
                if (downloadId >= 0 && downloadId == WallpaperJsInterface.this.downloadId) {
                    hideProgressDialog();
                    // Rebuilds the path setWallpaper downloaded to, from the wallpaper directory
                    // and the hashed name.
                    applyWallpaper(StorageUtils.getWallpaperDir() + File.separator + wallpaperFileName);
                }
            }
        }
    }

    /**
     * Stores the overlay and its parent so hideProgressDialog can remove it; the stored references
     * point at the most recently added overlay.
     */
    public void showProgressDialog(Activity activity) {

        progressView = activity.getLayoutInflater().inflate(R.layout.progress_dialog_layout, null);
        View progressDiloagView = progressView.findViewById(R.id.progress_dialog_view);
        TextView tv = (TextView) progressView.findViewById(R.id.progress_txt_view);
        ImageView imgView = (ImageView) progressView.findViewById(R.id.progress_img_view);
        // The overlay is added on top of the activity's root content view rather than shown as a
        // separate dialog window.
        containerView = (ViewGroup) activity.findViewById(android.R.id.content);
        containerView.addView(progressView);
        tv.setText(R.string.wall_papaer_downlodaing);
        ThemeManager tm = ThemeManager.getInstance(activity);

        if (tm.isNightMode()) {
            imgView.setImageResource(R.drawable.rotate_closewise_dark);
            progressDiloagView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.cleardata_dialog_night));
            tv.setTextColor(activity.getResources().getColor(R.color.umedialog_title_night));
        } else {
            imgView.setImageResource(R.drawable.rotate_closewise);
            progressDiloagView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.cleardata_dialog_day));
            tv.setTextColor(activity.getResources().getColor(R.color.umedialog_title_day));
        }

        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.progress_rotate_clockwise);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        imgView.startAnimation(anim);
    }

    /**
     * Does nothing when no overlay is recorded; clears both references after removing it.
     */
    private void hideProgressDialog() {
        if(containerView != null && progressView != null){
            containerView.removeView(progressView);
            containerView = null;
            progressView = null;
        }
    }

}
