package com.braranor.browser.scrawl.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * A drawing tool for the scrawl view. Shape codes: 8 pen (free path), 1 line, 2 rectangle,
 * 3 oval, 4 arrow, 7 text. Each finished stroke is kept so the tool can replay itself.
 */
public class DrawingTool {
	protected final int shape;
	protected Paint paint;
	protected String text = "Text";
	private float startX, startY, endX, endY;
	private Path current = null;
	private final List<Path> strokes = new ArrayList<Path>();
	private final List<Paint> strokePaints = new ArrayList<Paint>();

	public DrawingTool(int shape) {
		this.shape = shape;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		paint.setStyle(shape == 7 ? Paint.Style.FILL : Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(PenSettings.getInstance().getColor());
		setWidth(PenSettings.getInstance().getWidth());
	}

	/** A new tool of the same shape with the same paint settings and no strokes. */
	public DrawingTool copy() {
		DrawingTool tool = new DrawingTool(shape);
		tool.paint = new Paint(paint);
		tool.text = text;
		return tool;
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	public void setWidth(int width) {
		paint.setStrokeWidth(width);
		paint.setTextSize(width * 3);
	}

	public Paint getPaint() {
		return paint;
	}

	public void touchDown(float x, float y, Canvas canvas) {
		startX = endX = x;
		startY = endY = y;
		current = new Path();
		current.moveTo(x, y);
	}

	public void touchMove(float x, float y, Canvas canvas) {
		if (current == null) {
			touchDown(x, y, canvas);
		}
		if (shape == 8) {
			current.quadTo(endX, endY, (x + endX) / 2, (y + endY) / 2);
		}
		endX = x;
		endY = y;
	}

	public void touchUp(float x, float y, Canvas canvas) {
		if (current == null) {
			return;
		}
		endX = x;
		endY = y;
		Path path = buildPath();
		strokes.add(path);
		Paint p = new Paint(paint);
		strokePaints.add(p);
		paint(canvas, path, p);
		current = null;
	}

	/** Draws the stroke in progress (preview). */
	public void draw(Canvas canvas) {
		if (current != null) {
			paint(canvas, buildPath(), paint);
		}
	}

	/** Drops the last finished stroke; false when there was none. */
	public boolean undoStroke() {
		if (strokes.isEmpty()) {
			return false;
		}
		strokes.remove(strokes.size() - 1);
		strokePaints.remove(strokePaints.size() - 1);
		return true;
	}

	/** Replays every finished stroke onto the canvas. */
	public void drawInBitmap(Canvas canvas) {
		for (int i = 0; i < strokes.size(); i++) {
			paint(canvas, strokes.get(i), strokePaints.get(i));
		}
	}

	private void paint(Canvas canvas, Path path, Paint p) {
		if (canvas == null) {
			return;
		}
		if (shape == 7) {
			android.graphics.RectF at = new android.graphics.RectF();
			path.computeBounds(at, true);
			canvas.drawText(text, at.left, at.top, p);
		} else {
			canvas.drawPath(path, p);
		}
	}

	private Path buildPath() {
		Path path = new Path();
		float l = Math.min(startX, endX), t = Math.min(startY, endY);
		float r = Math.max(startX, endX), b = Math.max(startY, endY);
		switch (shape) {
		case 1:
			path.moveTo(startX, startY);
			path.lineTo(endX, endY);
			break;
		case 2:
			path.addRect(l, t, r, b, Path.Direction.CW);
			break;
		case 3:
			path.addOval(new android.graphics.RectF(l, t, r, b), Path.Direction.CW);
			break;
		case 4:
			path.moveTo(startX, startY);
			path.lineTo(endX, endY);
			double angle = Math.atan2(endY - startY, endX - startX);
			float head = Math.max(paint.getStrokeWidth() * 3, 20);
			for (double side : new double[] {Math.PI / 6, -Math.PI / 6}) {
				path.moveTo(endX, endY);
				path.lineTo((float) (endX - head * Math.cos(angle + side)), (float) (endY - head * Math.sin(angle + side)));
			}
			break;
		case 7:
			path.moveTo(endX, endY);
			break;
		default:
			path.set(current);
			path.lineTo(endX, endY);
			break;
		}
		return path;
	}
}
