/*
 * Shows a web page's custom video view in fullscreen and restores the page afterwards.
 * enterFullscreen wraps the view in a black, touch-absorbing container attached to the window's
 * decor view, sets FLAG_FULLSCREEN and forces landscape when needed; exitFullscreen reverses each
 * step and tells the page through its callback. customView and fullscreenActive together mark an
 * active session, which blocks a second entry and makes exit a no-op otherwise. When the custom
 * view's focused child is a VideoView, playback completion also ends fullscreen.
 */
package com.braranor.sumebrowser.core.impl.client;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.braranor.sumebrowser.core.R;

/**
 * Video player Helper class for the fullscreen support
 */
public class VideoFullscreenHelper {

    private final Activity activity;

    private VideoView videoView;
    private View placeholderView = null;
    private Bitmap posterBitmap = null;

    private View customView = null;
    private WebChromeClient.CustomViewCallback customViewCallback = null;
    private FullscreenContainer fullscreenContainer = null;
    private int savedOrientation;
    private boolean fullscreenActive = false;
    private boolean orientationLocked = false;

    public VideoFullscreenHelper(Activity activity) {
        this.activity = activity;
    }

    public void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
        try {
            // While a view is already shown, a new request is refused by telling its callback the
            // view is hidden.
            if (customView != null && callback != null) {
                callback.onCustomViewHidden();
                return;
            }

            // setFullscreenFlag records the same value again, since nothing changes the
            // orientation in between.
            savedOrientation = activity.getRequestedOrientation();

            // The container is kept across sessions and reattached to the decor view on each
            // entry.
            if (fullscreenContainer == null)
                fullscreenContainer = new FullscreenContainer(activity);

            FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            fullscreenContainer.setVisibility(View.VISIBLE);
            fullscreenContainer.bringToFront();

            fullscreenContainer.addView(view, layoutParameters);

            FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
            decor.addView(fullscreenContainer, layoutParameters);

            // Called before customView is assigned, so the enable path does not touch the view.
            setFullscreenFlag(true);

            customView = view;
            customViewCallback = callback;

            // Try to get the video view if it is playing any video
            if (customView instanceof FrameLayout &&
                    (((FrameLayout) customView).getFocusedChild() instanceof VideoView)) {
                videoView = (VideoView) ((FrameLayout) customView).getFocusedChild();
                videoView.setOnErrorListener(new VideoPlaybackListener());
                videoView.setOnCompletionListener(new VideoPlaybackListener());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exitFullscreen() {
        try {
            // Without an active session nothing happens, so a repeated call or a call from the
            // completion listener after a manual exit is harmless.
            if (customView != null && fullscreenActive) {
                // Must run before customView is cleared so the system UI visibility reset in
                // setFullscreenFlag reaches the view.
                setFullscreenFlag(false);
                FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
                if (decor != null) {
                    decor.removeView(fullscreenContainer);
                }
                // Tells the page that its view was hidden, so it can restore its inline player.
                customViewCallback.onCustomViewHidden();
                fullscreenContainer.removeView(customView);
                fullscreenContainer.setVisibility(View.GONE);
                customView = null;
                if (videoView != null) {
                    videoView.setOnErrorListener(null);
                    videoView.setOnCompletionListener(null);
                    videoView = null;
                }
                // Applied after setFullscreenFlag may have forced portrait. Example: saved
                // unspecified and entered in portrait, so landscape was forced; exit sets
                // portrait, then unspecified.
                activity.setRequestedOrientation(savedOrientation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Return the Bitmap to be used as the poster when a video
     * does not have a poster specified.
     *
     * @return the default video poster, or null if it could not be decoded
     */
    public Bitmap getPosterBitmap() {
        // Cached after the first successful decode; after an out-of-memory error the field stays
        // null and the next call tries again.
        if (posterBitmap == null) {
            try {
                posterBitmap = BitmapFactory.decodeResource(activity.getResources(),
                        R.mipmap.ic_default_video_poster);
            } catch (OutOfMemoryError e) {
                // Ignore any memory error
            }
        }
        return posterBitmap;
    }

    /**
     * Get a View that will be shown as the loading progress bar.
     * For these helpers here we just return null
     *
     * @return the desired video loading view
     */
    public View getVideoLoadingView() {
        return null;
    }

    /**
     * Updates the window attribute bits and only commits them with setAttributes at the end.
     */
    private void setFullscreenFlag(boolean enable) {
        fullscreenActive = enable;
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        if (enable) {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            savedOrientation = activity.getRequestedOrientation();
            // Landscape is forced only when the device is not already in landscape, and
            // orientationLocked remembers this for the exit path.
            if(activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                orientationLocked = true;
            } else {
                orientationLocked = false;
            }
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // Portrait is restored only when entry forced landscape; exitFullscreen then applies
            // the saved orientation.
            if(orientationLocked) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            if(customView != null) {
                customView.setSystemUiVisibility(0);
            }
        }

        window.setAttributes(params);
    }

    /**
     * Container class for the video content in fullscreen
     */
    private static class FullscreenContainer extends FrameLayout {

        public FullscreenContainer(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Consumes every touch that reaches the container, so taps do not fall through to the
            // page beneath the video.
            return true;
        }

    }

    /**
     * Leaves fullscreen when playback completes
     */
    private class VideoPlaybackListener implements MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // False leaves the playback error to the player's default handling.
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Ends fullscreen when the video finishes; this does nothing if fullscreen has already
            // been left.
            exitFullscreen();
        }

    }
}
