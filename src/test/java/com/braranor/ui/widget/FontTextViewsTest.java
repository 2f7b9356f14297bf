package com.braranor.ui.widget;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Typeface;

import com.braranor.common.TypefaceCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontTextViewsTest {

    @Test
    public void textViewsUseTheCachedAssetFonts() {
        Application app = RuntimeEnvironment.getApplication();
        // A null attribute set must still give each view its font; a null typeface here means the
        // asset did not load.
        Typeface bold = new TitleTextView(app, null).getTypeface();
        Typeface semi = new TitleSemiTextView(app, null).getTypeface();
        Typeface body = new BodyTextView(app, null).getTypeface();
        assertNotNull(bold);
        assertNotNull(semi);
        assertNotNull(body);
        assertNotEquals(bold, body);
        // A second view of the same kind must get the identical Typeface object, so the cache
        // holds one instance per asset path.
        assertSame(bold, new TitleTextView(app, null).getTypeface());
        assertSame(body, TypefaceCache.loadTypeface(app, "fonts/SourceSansPro_Regular.ttf"));
        // A path with no asset gives null instead of throwing.
        assertNull(TypefaceCache.loadTypeface(app, "fonts/missing.ttf"));
    }
}
