/*
 * TextView that sets its typeface to the regular font file under fonts/, loaded through
 * TypefaceCache. It has only the two-argument constructor used for XML inflation.
 */
package com.braranor.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.braranor.common.TypefaceCache;

public class BodyTextView extends TextView {
  public BodyTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    Typeface typeface = TypefaceCache.loadTypeface(context, "fonts/SourceSansPro_Regular.ttf");
    setTypeface(typeface);
  }
}
