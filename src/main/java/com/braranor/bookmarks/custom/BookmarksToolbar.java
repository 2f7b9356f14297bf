/*
 * Toolbar subclass that stores the Context it was built with and acts as a click listener whose
 * handler does nothing. The shorter constructors chain into the three-argument one, passing a null
 * AttributeSet and a defStyleAttr of 0.
 */
package com.braranor.bookmarks.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

public class BookmarksToolbar extends Toolbar implements View.OnClickListener {

    private Context context;

    public BookmarksToolbar(Context context) {
        this(context, null);
    }

    public BookmarksToolbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookmarksToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
    }


}
