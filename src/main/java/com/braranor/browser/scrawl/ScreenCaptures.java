/*
 * Static helpers for screen capture. One starts CaptureWindow with the visible window frame and an
 * orientation code as intent extras. The other two render either the window's drawing cache or a
 * Picture into a bitmap, which is stored in the shared BitmapCache for later use. Failures,
 * including out-of-memory errors, are swallowed, so no new bitmap is stored.
 */
package com.braranor.browser.scrawl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

public class ScreenCaptures {

	public static void startCaptureActivity(Activity activity, String url) {
		Intent intent = new Intent(activity, CaptureWindow.class);
		Rect rectView = new Rect();
		// The visible display frame is the window area not covered by system windows; its four
		// edges, in pixels, become the extras.
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectView);
		int TopHeight;
		int LeftWidth;
		int BottomHeight;
		int RightWidth;
		if (isOnSecondaryDisplay(activity)) { 
			float density = getDensity(activity);
			TopHeight = 0;
			// On a secondary display the edges are divided by density and the top is forced to 0.
			// For example, a bottom of 1600 with density 2.0 gives 800.
			BottomHeight = (int) (rectView.bottom / density);
			LeftWidth = (int) (rectView.left / density);
			RightWidth = (int) (rectView.right / density);
		} else {
			TopHeight = rectView.top;
			BottomHeight = rectView.bottom;
			LeftWidth = rectView.left;
			RightWidth = rectView.right;
		}
		// This sends the code 0, 1, 8 or 9 computed by getOrientation.
		int Orientation = getOrientation(activity); 
		intent.putExtra("Orientation", Orientation);
		intent.putExtra("TopHeight", TopHeight);
		intent.putExtra("BottomHeight", BottomHeight);
		intent.putExtra("LeftWidth", LeftWidth);
		intent.putExtra("RightWidth", RightWidth);
		// fromTag is put only for a non-empty url, so otherwise the receiver finds no such extra.
		if (!TextUtils.isEmpty(url)) {
			intent.putExtra("fromTag", url);
		}
		activity.startActivity(intent);
	}
	
	public static void captureScreen(Activity activity, int heightDiff) {
		Bitmap fullscreenBitmap = null;
		Bitmap output = null;
		
		try {
			View rootView = activity.getWindow().getDecorView();
			// Building the drawing cache renders the whole decor view into a bitmap held by the
			// view.
			rootView.setDrawingCacheEnabled(true);
			rootView.buildDrawingCache();
			fullscreenBitmap = rootView.getDrawingCache();
			
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			Rect frame = new Rect();
			rootView.getWindowVisibleDisplayFrame(frame);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			// The visible frame's top is the number of rows skipped at the top of the crop.
			int statusHeight = frame.top; 
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				Display display = rootView.getDisplay();
			    if (display != null && display.getDisplayId() != Display.DEFAULT_DISPLAY) {
					DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
					if (displayMetrics != null) {
							// On a secondary display the crop starts at the top; heightDiff is in
							// pixels, as on the default display.
							output = Bitmap.createBitmap(fullscreenBitmap, 0, 0, width, height - heightDiff);
					}
			    } else {
			    	// Example: with 1080x1920 metrics, a top of 63 and a heightDiff of 120, the
			    	// crop starts at row 63 and is 1080x1737.
			    	output = Bitmap.createBitmap(fullscreenBitmap, 0, statusHeight, width, height - statusHeight - heightDiff);
			    }
			} else {
				// Below API 17 the display id is not checked, so the default-display crop is
				// always used.
				output = Bitmap.createBitmap(fullscreenBitmap, 0, statusHeight, width, height - statusHeight - heightDiff);
			}
			// The view's drawing cache is dropped once the crop has been made.
			rootView.destroyDrawingCache();
			
			// Any previous capture is cleared before the new one is stored in the public bitmap
			// field.
			BitmapCache.getInstance().clear();
			BitmapCache.getInstance().bitmap = output;
		} catch (OutOfMemoryError e) {
			// Do nothing.
		} catch (Exception e) {
			// Do nothing.
		} finally {
		    // Runs on every path, so the full-screen source bitmap is recycled whether or not the
		    // crop succeeded.
		    if (fullscreenBitmap != null && !fullscreenBitmap.isRecycled()) {
                fullscreenBitmap.recycle();
            }
		}

	}

	public static void captureFromPicture(Picture picture) {
		if (picture != null) {
			// The cache is cleared before the size check, so a zero-size or failed render leaves
			// nothing new stored.
			BitmapCache.getInstance().clear();
			int w = picture.getWidth();
			int h = picture.getHeight();
			if (w > 0 && h > 0) {
				try {
					// Sized to the Picture's full recorded dimensions, with alpha kept; an
					// out-of-memory error here is swallowed.
					Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					Canvas c = new Canvas(bitmap);
					picture.draw(c);
					BitmapCache.getInstance().bitmap = bitmap;
				} catch (OutOfMemoryError e) {
					// Do nothing
				} catch (Exception e) {
					//Do nothing
				}
			}
		}
	}

	/**
	 * Maps the configuration orientation and the display rotation to a code: landscape gives 0 or
	 * 8, portrait gives 1 or 9, and anything else gives 1. For example, portrait with rotation 2
	 * gives 9.
	 */
	private static int getOrientation(Activity activity) {
		int nOrientation = 1;
		switch (activity.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			// Before API 8 the rotation is not checked
			if (Build.VERSION.SDK_INT < 8) {
				nOrientation = 0;
				break;
			}
			int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
			// Rotations 0 and 1 are landscape, the rest reverse landscape
			if (rotation == 0 || rotation == 1) {
				nOrientation = 0;
			} else {
				nOrientation = 8;
			}

			break;

		case Configuration.ORIENTATION_PORTRAIT:
			// Before API 8 the rotation is not checked
			if (Build.VERSION.SDK_INT < 8) {
				nOrientation = 1;
				break;
			}

			int rotation_ = activity.getWindowManager().getDefaultDisplay().getRotation();
			// Rotations 1 and 2 are reverse portrait, the rest portrait
			if (rotation_ == 1 || rotation_ == 2) {
				nOrientation = 9;
			} else {
				nOrientation = 1;
			}
			break;
		case Configuration.ORIENTATION_UNDEFINED:
			// Falls into default, which changes nothing, so the result stays 1.
			nOrientation = 1;
		default:
			break;
		}
		return nOrientation;
	}

	/**
	 * True when the activity's window is on any display other than the default one.
	 */
	public static boolean isOnSecondaryDisplay(Activity activity) {
		Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
		return display != null && display.getDisplayId() != Display.DEFAULT_DISPLAY;
	}
	
	/**
	 * Pixels per dp; a value of 2.0 means two pixels for each dp.
	 */
	public static float getDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();		
		return dm.density;
	}
}
