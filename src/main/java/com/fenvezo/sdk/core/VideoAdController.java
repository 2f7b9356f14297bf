/*
 * Plays a cached video ad inside an AdView, layering a countdown, a close button, a sound toggle
 * and a placeholder image over a SurfaceView. prepareVideo either asks a background service to
 * download the file and reports an error, or calls initPlayer. initPlayer builds the layout, wires
 * the surface and MediaPlayer callbacks, and attaches the AdView invisibly to the Activity's decor
 * view so playback can begin. When the surface is first created, the view is detached, made
 * visible and onAdShown is reported once. On completion the video restarts through playFromCache.
 * CountdownThread lowers remainingSeconds once per second and posts the text update to the main
 * handler.
 */
package com.fenvezo.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.fenvezo.sdk.AdView;
import com.fenvezo.sdk.util.AdLog;
import com.fenvezo.sdk.util.AdRequestParams;
import com.fenvezo.sdk.util.AdUtil;
import com.fenvezo.sdk.util.StorageUtil;

import java.io.IOException;
import java.io.InputStream;

public class VideoAdController {
	Context context;
	AdView adView;
	SurfaceView surfaceView;
	
	MediaPlayer mediaPlayer;
	/**
	 * Saved by destroy as the download breakpoint under the md5 of videoUrl.
	 */
	long playbackPosition;
	/**
	 * Set in onPrepared from the duration in whole seconds and lowered by CountdownThread; at -1
	 * the countdown loop exits without posting.
	 */
	int remainingSeconds = -1;
	TextView countdownText;
	public RelativeLayout adLayout;
	private Thread countdownThread;
	String videoUrl;
	boolean ready = false;
	
	private boolean closable = true;
	boolean soundOn = false;//默认不打开声音
	/**
	 * Makes onAdShown fire only once, even if the surface is created again.
	 */
	boolean impressionSent = false;
	/**
	 * While true, playVideo ignores new calls; it is cleared on completion, on pause and when
	 * playFromCache fails.
	 */
	public boolean playing = false;
	ImageView soundImage;
	private Thread preloadThread;
	private int adType = 0;//1, native,   2, splash
	
	private ImageView firstFrameView;
	/**
	 * Top-left mute or sound GIF; each toggle replaces it with a new view instead of changing its
	 * image.
	 */
	GifImageView soundIndicator;
	
	//for animation
	private Animation scaleAnimation;
	
	/**
	 * adType 1 or 2 selects videoUrl; any other value reports an error through the listener at
	 * once, so the AdView must already have a listener.
	 */
	public VideoAdController(Context context,AdView adView, boolean closable, int adType) {
		this.context = context;
		this.adView = adView;
		this.closable = closable;
		this.adType = adType;
	
		if(adType==1)
			this.videoUrl = "";
		else if(adType==2)
			this.videoUrl = "";
		else
			
			this.adView.getListener().onError("video ad type is error between native 1 or splash 2!!!!");
	};
	
	public void prepareVideo(){
		// The md5 of videoUrl is the cache key; nothing plays on this call if the file is
		// incomplete, so the caller must call prepareVideo again later.
		if(!StorageUtil.isDownloadComplete(context, StorageUtil.md5(videoUrl))){
			Intent intent = new Intent();
			intent.setClassName(context, "com.fenvezo.sdk.FenveZoService");
			intent.putExtra("CMD", "CMD_NEW");
			intent.putExtra("video_url", videoUrl);
			context.startService(intent);
			AdLog.debug("download video file ");
			adView.getListener().onError("Ad resources are not ready,it will be downloaded in the WiFi state");
		}else{
			initPlayer();
		}
	}
	
	public void initPlayer(){
		// Must run first: surfaceView, soundIndicator and firstFrameView are created here and used
		// by the listeners below.
		buildLayout(context);
		surfaceView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The first tap unmutes, swaps in the sound GIF and hides the pulsing speaker
				// hint; the next tap mutes and swaps the no-sound GIF back in.
				if(soundIndicator.getVisibility()!=View.GONE && 
						mediaPlayer!=null && soundIndicator!=null){
					if(mediaPlayer!=null){
						if(soundOn==false){
							mediaPlayer.setVolume(1, 1);
							soundOn=true;
							addSoundIcon(context);
							if(soundImage!=null && soundImage.getVisibility()==View.VISIBLE){
								soundImage.clearAnimation();
								soundImage.setVisibility(View.GONE);
							}
						}else{
							mediaPlayer.setVolume(0, 0);
							addNoSoundIcon(context);
							soundOn=false;
						}
						
					}
				}
			}
		});
		// Created before attachToWindow, because that method calls playFromCache, which needs the
		// player.
		mediaPlayer = new MediaPlayer();
		
		surfaceView.getHolder().setKeepScreenOn(true);
		surfaceView.getHolder().addCallback(new SurfaceCallback(){

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				
				super.surfaceCreated(holder);
				// Posted to the main thread: removeFromWindow pauses playback, detaches adView
				// from the decor view and makes it visible, then the shown event is sent once.
				AdView.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if(!impressionSent){
							removeFromWindow();
							adView.getListener().onAdShown();
							impressionSent=true;
						}
					}
				});
			}});
		
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				AdLog.debug("video ad OnCompletionListener!!!");
				// Cleared before playFromCache, since playVideo does nothing while playing is
				// true; this is what lets the video loop.
				playing = false;
				try {
					if (countdownThread != null)
						countdownThread.interrupt();
				} catch (Exception e) {
					e.printStackTrace();
				}
				AdLog.debug("play at OnCompletionListener on Video!!!");
				if(isSplash())
					adView.getListener().onVideoEnd();
				// Covers the surface with the placeholder until the restarted video is prepared
				// again.
				firstFrameView.setVisibility(View.VISIBLE);
				playFromCache();
			}
		});
		attachToWindow();
	}

	private  void attachToWindow() {
		
		// The context must be an Activity, or this cast throws.
		ViewGroup contentArea = (ViewGroup) ((Activity)context).getWindow().getDecorView();
		//设置video 图片尺寸
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		lp.gravity = Gravity.CENTER;
		adView.setFocusable(true);
		adView.setFocusableInTouchMode(true);
		contentArea.addView(adView, lp);
		// Kept invisible while attached here; removeFromWindow later turns it visible.
		adView.setVisibility(View.INVISIBLE);
		playFromCache();
		AdLog.debug("create small video ad  success!!!!");
	}


	/**
	 * Any failure while pausing or detaching is only logged, and the view is still made visible
	 * afterwards.
	 */
	final void removeFromWindow() {
		try {
			pausePlayback();
			
			if(adView.getParent()!=null)
				((ViewGroup)adView.getParent()).removeView(adView);
			
			AdLog.debug("small video ad remove success!!!!");
		} catch (Exception e) {
			AdLog.error(e);
		}
		adView.setVisibility(View.VISIBLE);
	}

	/**
	 * Stops any running countdown, then plays the cached file for the same md5 key; an IOException
	 * or other error from playVideo resets playing and reports onError.
	 */
	public void  playFromCache(){
		try {
			if (countdownThread != null)
				countdownThread.interrupt();
			String fileName = StorageUtil.getFilePath(context, StorageUtil.md5(videoUrl));
			playVideo(fileName);
		} catch (Exception e) {
			playing = false;
			adView.getListener().onError("video ad play failed: " + e);
		}
	}
	
	
	/**
	 * Sets the stream, source, display and volume in that order after reset; prepare() runs
	 * synchronously and can throw to playFromCache.
	 */
	private void playVideo(String filePath) throws IOException {
		
		AdLog.debug("play video ad!!!!");
		if(playing==false){
			playing=true;
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.setDisplay(surfaceView.getHolder());
			if(soundOn)
				mediaPlayer.setVolume(1, 1);
			else
				mediaPlayer.setVolume(0, 0);
			mediaPlayer.prepare();
	
			mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Runs on the main thread: it starts playback, reports onVideoStart, pulses
					// the speaker hint, starts a fresh countdown and hides the placeholder half a
					// second later.
					AdView.mainHandler.post(new Runnable() {
						@Override
						public void run() {
							mediaPlayer.start();
							adView.getListener().onVideoStart();
							if(scaleAnimation!=null)
								soundImage.startAnimation(scaleAnimation);
							// For example, a 15400 ms video gives 15, so the countdown posts 15
							// down to 0, which is sixteen updates, before it ends at -1.
							remainingSeconds = mediaPlayer.getDuration()/1000;
							AdLog.debug("video ad width= "+mediaPlayer.getVideoWidth()+ "  height= "+mediaPlayer.getVideoHeight());
							
							if(firstFrameView!=null&&firstFrameView.getVisibility()==View.VISIBLE){
								adView.getHandler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										firstFrameView.setVisibility(View.GONE);
									}
								}, 500);
								AdLog.debug("set first frame image gone!!!");
							}
							countdownThread = new CountdownThread();
							countdownThread.start();
						}
					});
				}
			});
		}
	}
	

	/**
	 * Interrupting the countdown ends its sleep with an InterruptedException, which the thread
	 * catches before exiting its loop.
	 */
	public void pausePlayback() {
		if(mediaPlayer.isPlaying())
		mediaPlayer.pause();
		playing = false;
		try {
			if (countdownThread != null)
				countdownThread.interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Shows the placeholder over the paused surface.
		firstFrameView.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Views stack in the order they are added: surface, close button, countdown, mute icon,
	 * speaker hint, then the full-size placeholder on top.
	 */
	private void buildLayout(Context context) {
		adLayout = new RelativeLayout(context);
		surfaceView = new SurfaceView(context);
		LayoutParams suLp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		adLayout.addView(surfaceView, suLp);
		ImageView closeView = new ImageView(context);
		closeView.setImageBitmap(AdUtil.loadResourceBitmap("lp_close_btn.png"));
		closeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If adLayout sits directly in an AdView, that AdView is removed from its own
				// parent first; then the player is stopped, released and set to null.
				if(closable){
					try {
						ViewGroup vp = ((ViewGroup) adLayout.getParent());
						if(vp instanceof AdView){
							((ViewGroup)vp.getParent()).removeView(vp);
						}
						vp.removeView(adLayout);
						adLayout.removeAllViews();
						if(mediaPlayer!=null){
							if(mediaPlayer.isPlaying())
								mediaPlayer.stop();
							AdLog.debug("video close has done,mplayer release!!!!!");
							mediaPlayer.release();
							mediaPlayer = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		// The size is in dp: with density 2.0 the button is 60 by 60 pixels.
		LayoutParams closeLp = new LayoutParams((int)(30 * AdRequestParams.getDisplayMetrics(context).density),
				(int)(30 * AdRequestParams.getDisplayMetrics(context).density));
		closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		if(closable)
		adLayout.addView(closeView, closeLp);
		countdownText = new TextView(context);
		countdownText.setTextColor(Color.WHITE);
		LayoutParams lpCountdown = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpCountdown.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpCountdown.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adLayout.addView(countdownText, lpCountdown);
		// Only splash ads show the countdown; for native ads it still takes up space but stays
		// invisible.
		if(!isSplash())
			countdownText.setVisibility(View.INVISIBLE);
		
		
		addNoSoundIcon(context);
		soundImage = new ImageView(context);
		Bitmap soundBitmap = AdUtil.loadResourceBitmap("video_sound.png");
		soundImage.setImageBitmap(soundBitmap);
		LayoutParams soundLp = new RelativeLayout.LayoutParams(
				(int)(50 * AdRequestParams.getDisplayMetrics(context).density),
				(int)(50 * AdRequestParams.getDisplayMetrics(context).density));
		soundLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		adLayout.addView(soundImage, soundLp);
		
		// Grows the hint from 1x to 1.5x around its centre; repeat count 2 gives three runs of
		// 1200 ms, 3600 ms in all, and the hint is then removed.
		scaleAnimation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setRepeatCount(2);
		scaleAnimation.setDuration(1200);
		scaleAnimation.setFillAfter(false);
		scaleAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				adLayout.removeView(soundImage);
			}
		});
		
		LayoutParams ivfLp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		firstFrameView = new ImageView(context);
		// For any other adType, bm stays null and the placeholder shows no image.
		Bitmap bm = null;
		if(adType==1)
			bm = AdUtil.loadResourceBitmap("native_first_frame.jpg");
		else  if(adType==2)
			bm = AdUtil.loadResourceBitmap("splash_first_frame.jpg");
		firstFrameView.setImageBitmap(bm);
		firstFrameView.setScaleType(ScaleType.FIT_XY);
		adLayout.addView(firstFrameView, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		adLayout.bringToFront();
		// ivfLp fills the AdView, so adLayout covers it fully.
		adView.addView(adLayout, ivfLp);
	}

	/**
	 * 是否是splash类型
	 */
	private boolean isSplash() {
		return adType==2;
	}

	/**
	 * Removes the previous indicator first, so only one is ever in the layout; adLayout must
	 * already exist for addView to work.
	 */
	final void addNoSoundIcon(Context context){
		if (adLayout != null && soundIndicator != null)
			adLayout.removeView(soundIndicator);
		soundIndicator = new GifImageView(context,"no_sound.gif");
		RelativeLayout.LayoutParams soundParams = new RelativeLayout.LayoutParams(
				(int)(30 * AdRequestParams.getDisplayMetrics(context).density),
				(int)(12 * AdRequestParams.getDisplayMetrics(context).density));
		soundParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		soundParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// A 30 by 12 dp icon, 5 dp in from the top-left corner.
		soundParams.topMargin = AdUtil.dipToPx(context, 5);
		soundParams.leftMargin = AdUtil.dipToPx(context, 5);
		
		adLayout.addView(soundIndicator, soundParams);
	}
	

	/**
	 * Same placement as addNoSoundIcon, but with the sound GIF.
	 */
	final void addSoundIcon(Context context) {
		if (adLayout != null && soundIndicator != null)
			adLayout.removeView(soundIndicator);
		InputStream is =VideoAdController.class.getResourceAsStream("/assets/has_sound.gif");
		soundIndicator = new GifImageView(context, "has_sound.gif");
		RelativeLayout.LayoutParams soundParams = new RelativeLayout.LayoutParams(
				(int)(30 * AdRequestParams.getDisplayMetrics(context).density),
				(int)(12 * AdRequestParams.getDisplayMetrics(context).density));
		soundParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		soundParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		soundParams.topMargin = AdUtil.dipToPx(context, 5);
		soundParams.leftMargin = AdUtil.dipToPx(context, 5);
		adLayout.addView(soundIndicator, soundParams);
	}

	/**
	 * The base methods only log; initPlayer overrides surfaceCreated and calls super.
	 */
	class SurfaceCallback implements
			android.view.SurfaceHolder.Callback {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			AdLog.debug("surface view surfaceCreated!!!");
			
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			
			AdLog.debug("surface view surfaceChanged!!!");
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
		
	}
	
	private class CountdownThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				// Reads the shared remainingSeconds, which onPrepared sets on the main thread
				// before it starts this thread.
				while (remainingSeconds >= 0) {
					AdView.mainHandler.post(countdownUpdater);
					Thread.sleep(1000);
					remainingSeconds--;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	}

	/**
	 * The text is read when the handler runs the posted update, so it shows the current value, not
	 * the value at the time of posting.
	 */
	Runnable countdownUpdater = new Runnable() {
		@Override
		public void run() {
			if(countdownText!=null)
			countdownText.setText(remainingSeconds + " sec");
		}
	};


	/**
	 * Releases the player if one is still held; a close tap may already have released it and set
	 * it to null.
	 */
	public void destroy() {
		 try {
			 	if(mediaPlayer!=null){
			 		if(mediaPlayer.isPlaying())
			 			mediaPlayer.stop();
			 		AdLog.debug("destroy ad,mplayer release!!!!!");
					mediaPlayer.release();
			 	}
				if (preloadThread != null) {
					preloadThread.interrupt();
					preloadThread = null;
					StorageUtil.saveBreakpoint(context,
							StorageUtil.md5(videoUrl), playbackPosition);
				}
			} catch (Exception e) {
				AdLog.error(e);
			}
	}
	
}
