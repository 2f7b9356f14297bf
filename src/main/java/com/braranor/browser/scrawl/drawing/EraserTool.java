package com.braranor.browser.scrawl.drawing;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/** Free-hand eraser: clears the stroke layer along the touched path. */
public class EraserTool extends DrawingTool {
	public EraserTool() {
		super(8);
		// CLEAR turns every pixel the stroke covers transparent, so the eraser removes earlier
		// strokes instead of painting.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	@Override
	public DrawingTool copy() {
		EraserTool tool = new EraserTool();
		// Carries this eraser's current stroke width over to the copy.
		tool.setWidth((int) paint.getStrokeWidth());
		return tool;
	}

	@Override
	public void setColor(int color) {
		// Clearing ignores color.
	}
}
