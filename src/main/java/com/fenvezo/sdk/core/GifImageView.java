/*
 * An ImageView that plays an animated image read from the classpath under "/assets/", using
 * android.graphics.Movie, or shows it as a still bitmap when Movie cannot decode it. loadAsset
 * opens the resource again for each decode. When the Movie succeeds, a separate bitmap decode
 * gives the size that onMeasure then forces. onDraw picks the frame from the time elapsed since
 * the cycle began and at once requests another draw, so the animation loops for as long as the
 * view is drawn.
 */
package com.fenvezo.sdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.fenvezo.sdk.util.AdLog;

import java.io.InputStream;


public class GifImageView extends ImageView {

	private Movie 		movie;             
	
	private int 		movieWidth;        
	
	private int 		movieHeight;      
	
	/**
	 * Zero means no frame has been drawn in the current cycle. drawMovieFrame stores the first
	 * draw time here.
	 */
	private long 		startTime;        

    Handler handler = new Handler();

	private Runnable invalidateTask = new Runnable() {
		public void run() {
			postInvalidate();
		}
	};

	public GifImageView(Context context,String filePath) {
		super(context);

		loadAsset(filePath);
	}

	private void loadAsset(String filePath) {
		// Each decode opens a new stream, because decodeStream reads its stream to the end.
		InputStream stream = GifImageView.class.getResourceAsStream("/assets/"+filePath);
		movie = Movie.decodeStream(stream);
		if (movie != null) {		
			Bitmap bitmap = BitmapFactory.decodeStream(GifImageView.class.getResourceAsStream("/assets/"+filePath));
			if (bitmap == null) {
				AdLog.debug("bitmap is null!!!!!");
			}
			// The measured size is the pixel width and height of the decoded bitmap.
			movieWidth = bitmap.getWidth();
		    movieHeight = bitmap.getHeight();
		    bitmap.recycle();	
		}else {
			setImageBitmap(BitmapFactory.decodeStream(GifImageView.class.getResourceAsStream("/assets/"+filePath)));
		}
		// Forces software rendering for this view from API 11, where layer types exist.
		if (android.os.Build.VERSION.SDK_INT >= 11)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (movie == null) {
			super.onDraw(canvas);
		} else {
			drawMovieFrame(canvas);
            	// Asking for another draw from inside onDraw keeps the frames advancing without a
            	// timer.
            	if (android.os.Build.VERSION.SDK_INT >= 16) {
            		postInvalidate();
    			} else {
    				invalidate();
    			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (movie != null) {
			// The measure specs are ignored, so the view is the image's exact pixel size whatever
			// its layout params say.
			setMeasuredDimension(movieWidth, movieHeight);
		}
	}

	private boolean drawMovieFrame(Canvas canvas) {
		long curTime = SystemClock.uptimeMillis();
		if (startTime == 0) {
		    startTime = curTime;
		}
		int relTime;
		int duration = movie.duration();
		// A zero duration is treated as 1000 ms, which also keeps the modulo below from dividing
		// by zero.
		if (duration == 0) {
		    duration = 1000;
		}
		// For a start of 5000, a time of 6300 and a duration of 1000, the frame time is 300.
		relTime = (int) ((curTime - startTime) % duration);
		movie.setTime(relTime);
		movie.draw(canvas, 0, 0);

		// Once a full duration has passed, startTime is cleared, so the next draw restarts the
		// timing at frame 0.
		if (curTime - startTime >= duration) {
		    startTime = 0;
		    return true;
		}
		return false;
	}
}
