package com.braranor.browser.scrawl.drawing;

/** Creates drawing tools by shape code: 6 eraser, 7 text, 8 pen, 1 line, 2 rectangle, 3 oval, 4 arrow. */
public class DrawerFactory {
	public DrawingTool create(int shape) {
		// Only code 6 has its own class. Every other code, unknown ones included, becomes a plain
		// DrawingTool.
		if (shape == 6) {
			return new EraserTool();
		}
		return new DrawingTool(shape);
	}

	public DrawingTool copy(DrawingTool tool) {
		// Null passes through as null.
		return tool == null ? null : tool.copy();
	}
}
