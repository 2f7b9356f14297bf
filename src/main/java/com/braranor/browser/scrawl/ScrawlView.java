/*
 * A touch-drawing view layered over a captured picture. The picture is fitted onto an opaque
 * background bitmap, while strokes go into a separate transparent stroke layer. onDraw paints the
 * background, then the stroke layer, then a live preview from the current tool. setBitmap must
 * come before the view first gets a non-zero size, because onSizeChanged builds both layers then,
 * once. Touches go to the current DrawingTool with the stroke canvas, and on release the tool
 * joins the history. Undo rebuilds the stroke layer by replaying that history, and saveImage
 * flattens the strokes onto the background and writes it as JPEG.
 */
package com.braranor.browser.scrawl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.braranor.browser.scrawl.drawing.DrawingTool;
import com.braranor.browser.scrawl.drawing.EraserTool;
import com.braranor.sume.screencapture.R;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScrawlView extends View {
	private Bitmap pictureBitmap; // The captured source picture
	private Canvas drawCanvas;
	private Context context;
	/**
	 * When false, onTouchEvent returns false at once, so no tool is called and the listener hears
	 * nothing.
	 */
	boolean touchable;
	private int screenWidth;// View width
	private int screenHeight;// View height
	private float lastX;// x coordinate of the last move point
	private float lastY;// y coordinate of the last move point
	private Bitmap strokeBitmap; // Top layer holding the strokes
	private Bitmap backgroundBitmap; // The background picture
	/**
	 * Receives every touch; it must be set before the first touch, since the touch handlers call
	 * it without a null check.
	 */
	private DrawingTool currentDrawing = null;
	/**
	 * Stays true until the first positive size, so the layers are built once; later size changes
	 * keep the first dimensions.
	 */
	private boolean needsInit;
	private boolean isDrawing = false;// True while a stroke is being dragged
	private OnDrawedListener drawedListener;
	/**
	 * One entry covers a run of consecutive strokes made with the same tool object; a tool used
	 * again after another tool is added again.
	 */
	private List<DrawingTool> history = new ArrayList<DrawingTool> ();

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	 public ScrawlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		needsInit = true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// needsInit is cleared before the work, so a failure here is not retried. The layers then
		// stay null, and onDraw treats that as nothing to draw.
		if (needsInit && w > 0 && h > 0) {
			try {
				needsInit = false;
				screenWidth = w;
				screenHeight = h;
				composeBackground(pictureBitmap);
				createStrokeLayer();
			} catch (OutOfMemoryError e) {
				Toast.makeText(context, context.getText(R.string.too_large_capture_pic), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				// Do nothing
			}
		}
	}

	public void setOnDrawedListener(OnDrawedListener onDrawedListener) {
		this.drawedListener = onDrawedListener;
	}

	private void createStrokeLayer() { 
		
		// ARGB_8888 keeps untouched pixels transparent, so the background shows through where
		// nothing was drawn.
		strokeBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Config.ARGB_8888);
		strokeBitmap.setDensity(getResources().getDisplayMetrics().densityDpi);
		drawCanvas = new Canvas(strokeBitmap);
		drawCanvas.drawColor(Color.TRANSPARENT);
		// Resetting this hides any live preview until the next move.
		isDrawing = false;
	}

	public void composeBackground(Bitmap bitmap) {
		Log.i("ScrawlLog", "\u521d\u59cb\u65f6\u83b7\u53d6\u7684\u5c4f\u5e55view\u7684\u503c mScreenWidth\uff1a" + screenWidth + "   mScreenHeight\uff1a " + screenHeight);
		// RGB_565 has no alpha, so the background is fully opaque; it is first filled black, and
		// that shows as bars around a picture of a different shape.
		Bitmap colorBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Config.RGB_565);
		colorBitmap.setDensity(getResources().getDisplayMetrics().densityDpi);
		backgroundBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Config.RGB_565);
		backgroundBitmap.setDensity(getResources().getDisplayMetrics().densityDpi);
		Canvas canvas = new Canvas(backgroundBitmap);
		canvas.drawBitmap(colorBitmap, 0, 0, null);
		canvas.drawColor(Color.BLACK);
		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();
		Log.i("ScrawlLog", "bitmap\u7684\u5bbd\u9ad8 srcWidth\uff1a" + srcWidth + "   srcHeight\uff1a " + srcHeight);
		// Scales down only when the picture is larger in either dimension. Example: a 1000x1000
		// view and a 2000x1000 picture give rate min(0.5, 1.0) = 0.5, so the picture is drawn as
		// 1000x500 at left 0 and top 250.
		if (colorBitmap.getWidth() < srcWidth || colorBitmap.getHeight() < srcHeight) {
			float rate = Math.min((float) colorBitmap.getWidth() / srcWidth,
					(float) colorBitmap.getHeight() / srcHeight);
			Log.i("ScrawlLog", "Background and bitmap The proportion is : " + rate);
			RectF rectF = new RectF();
			rectF.left = (colorBitmap.getWidth() - srcWidth * rate) / 2;
			rectF.top = (colorBitmap.getHeight() - srcHeight * rate) / 2;
			rectF.right = rectF.left + srcWidth * rate;
			rectF.bottom = rectF.top + srcHeight * rate;
			Log.i("ScrawlLog", "The rectF info : " + rectF.toString());
			bitmap.setDensity(getResources().getDisplayMetrics().densityDpi);
			canvas.drawBitmap(bitmap, null, rectF, null);
		} else {
			try {
				// A smaller picture is centered unscaled with integer halving; for example,
				// 1000x1800 in a 1080x1920 view is drawn at offset (40, 60).
				canvas.drawBitmap(bitmap, (colorBitmap.getWidth() - srcWidth) / 2, (colorBitmap.getHeight() - srcHeight) / 2, null);
			} catch (Exception e) {
				// Do nothing
			}
		}
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		// Once the picture has been copied into backgroundBitmap, the shared cache is cleared and
		// the temporary bitmap is recycled.
		BitmapCache.getInstance().clear();
		colorBitmap.recycle();		
	}

	@Override 
	public void onDraw(Canvas canvas) {
		// Nothing is drawn until onSizeChanged has built both layers.
		if (backgroundBitmap == null || strokeBitmap == null || screenWidth <= 0 || screenWidth <= 0) {
			return;
		}
		if (!backgroundBitmap.isRecycled() && !strokeBitmap.isRecycled()) {
			try {				
				canvas.drawBitmap(backgroundBitmap, 0, 0, null);
				canvas.drawBitmap(strokeBitmap, 0, 0, null);
			} catch (Exception e) {
				// Do nothing
			}
		}
		
		// During a drag, the tool also draws straight onto the view canvas as a preview; the
		// eraser gets no preview and only changes the stroke layer.
		if (currentDrawing != null && isDrawing) {
			if (!(currentDrawing instanceof EraserTool)) {
				currentDrawing.draw(canvas);
			}
		}
	}

	public interface OnDrawedListener {
		public void SetDrawed(boolean drawed);
	}

	/**
	 * This only affects layers built later, either by the first onSizeChanged or by
	 * createStrokeLayer during undo.
	 */
	public void setScreenSize(int w, int h) {
		screenWidth = w;
		screenHeight = h;
	}	

	/**
	 * The picture takes the display's density so that it scales the same way as the layers.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.pictureBitmap = bitmap;
		this.pictureBitmap.setDensity(getResources().getDisplayMetrics().densityDpi);
	}

	public void setDrawing(DrawingTool drawing) {
		currentDrawing = drawing;
	}

	/**
	 * Sends SetDrawed(false) once the history is empty, unless the current tool is the eraser;
	 * this needs a listener to be set.
	 */
	public void undo() {
		// Drop the last stroke, then redraw the rest
		if (history.size() > 0) {
			// For example, with history [pen, eraser], if the eraser's undoStroke returns false it
			// is removed, and the pen then gives up one stroke.
			trimTrailingEmpty();
			redrawAll();
		}
		// The listener is told false only when no history is left.
		if (history.isEmpty()) {
			if (!(currentDrawing instanceof EraserTool)) {
				drawedListener.SetDrawed(false);
			}
		}
	}

	// Takes the last stroke back; tools left without strokes are removed on the way
	private void trimTrailingEmpty() {
		// Recurses until a tool gave up a stroke or the list is empty.
		if (history.size() > 0 && !history.get(history.size() - 1).undoStroke()) {
			// An entry whose undoStroke returns false is dropped, and the recursion goes on to the
			// previous entry.
			history.remove(history.size() - 1);
			trimTrailingEmpty();
		}
	}

	//Redraw the previous brush	
	private void redrawAll() {
		// Starts from a fresh, empty stroke layer and replays each remaining entry in order.
		createStrokeLayer();		
		int size = history.size();
		for (int i = 0; i < size; i++) {
			history.get(i).drawInBitmap(drawCanvas);
		}
		invalidate();
	}

	private void onTouchDown(float x, float y) {
		// isDrawing stays false until the first move, so a single tap shows no preview.
		isDrawing = false;
		currentDrawing.touchDown(x, y, drawCanvas);
	}

	private void onTouchMove(float x, float y) {
		lastX = x;
		lastY = y;
		isDrawing = true;
		currentDrawing.touchMove(x, y, drawCanvas);
	}

	private void onTouchUp(float x, float y) {
		lastX = 0;
		lastY = 0;
		currentDrawing.touchUp(x, y, drawCanvas);
		isDrawing = false;
	}	
	
	@Override 
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		if (!touchable) {
			return false;
		} else {
			// Any tool but the eraser marks the picture as drawn
			if (!(currentDrawing instanceof EraserTool)) {
				// Every event, including each move, reports true to the listener unless the eraser
				// is active.
				drawedListener.SetDrawed(true);
			}
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onTouchDown(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				onTouchMove(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// Add the current tool unless it is already the last history entry
				if (history.size() == 0 || history.get(history.size() - 1) != currentDrawing) {
					history.add(currentDrawing);
				}
				// The tool is added to history before touchUp is forwarded, so it is recorded even
				// if touchUp changes nothing.
				onTouchUp(x, y);
				invalidate();
				break;
			}
		}
		return result;
	}

	/**
	 * Draws the stroke layer onto the background picture and recycles the stroke layer.
	 **/
	private void getPaintedBitmap() {
		Canvas canvas = null;
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			canvas = new Canvas(backgroundBitmap);
		}
		
		// After this the stroke layer is recycled, and onDraw skips drawing while it is recycled.
		if (strokeBitmap != null && !strokeBitmap.isRecycled()) {
			canvas.drawBitmap(strokeBitmap, 0, 0, null);
			//Recycle the stroke layer
			strokeBitmap.recycle();
		}
	}

	//Save pictures
	public String saveImage(String fileName, String mFileStorageDir) {
		String path = null;
		// Merges the strokes into backgroundBitmap first, so the file holds the picture with the
		// strokes on it.
		getPaintedBitmap();
		// Confirm the directory exists
		try {
			if (!SavedImageHandler.SAVE_DIR.exists()) {
				SavedImageHandler.SAVE_DIR.mkdirs();
			}
		} catch (Exception e) {            
			e.printStackTrace();            
		}
		// The file goes into mFileStorageDir, which is a separate directory from SAVE_DIR, the one
		// that was checked above.
		path = mFileStorageDir + "/" + fileName;
		BufferedOutputStream bs = null;
		try {
			bs = new BufferedOutputStream(new FileOutputStream(path));
			// JPEG at quality 100. The background is recycled once it is written, so this view
			// cannot draw again after a save.
			backgroundBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bs);
			backgroundBitmap.recycle();
			// Before this path is returned, the finally block flushes and closes the stream.
			return path;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bs != null) {
				try {
					bs.flush();
					bs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after an exception; callers get null instead of a path.
		return null;
	}

	public void release() {
		// Hands all three bitmaps to the shared cache and then drops the history list.
		BitmapCache.getInstance().put(pictureBitmap);
		BitmapCache.getInstance().put(strokeBitmap);
		BitmapCache.getInstance().put(backgroundBitmap);
		history = null;
	} 
}
