/*
 * Stands in for DeckChildView of the "deckview" card-stack library (com.brighttech.deckview, a
 * shrunk fork of DeckView), which is not served from any registry. Own code with only the members
 * the project uses: one card of a DeckView holding the content view the deck's callback made and
 * the data item bound to it.
 */
package com.brighttech.deckview.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class DeckChildView<T> extends FrameLayout {

    private final View content;
    T data;

    DeckChildView(Context context, View content) {
        super(context);
        this.content = content;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The view made by the callback's a(Context), which the callback binds its data into. */
    public View getContent() {
        return content;
    }
}
