/*
 * A ListView that shows popup menu labels through PopMenuAdapter and reports the text of a tapped
 * row to one MenuPickListener. The constructor builds the adapter from the given labels and sets
 * side padding from a dimension. setMenuPickListener replaces any earlier listener, and passing
 * null stops reports.
 */
package com.braranor.bookmarks.pop;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braranor.bookmarks.R;

public class SlidemenuPopMenuView extends ListView {
    Context context;
    String[] items;
    MenuPickListener pickListener;

    public SlidemenuPopMenuView(Context context, String[] items) {
        super(context);
        this.context = context;
        this.items = items;
        setupList();
        Resources res = context.getResources();
        int listmarginleft = (int) res.getDimension(R.dimen.search_engine_list_margin_left);
        setPadding(listmarginleft, 0, listmarginleft, 0);
        setFooterDividersEnabled(false);
    }

    void setupList() {
        PopMenuAdapter adapter = new PopMenuAdapter(context, items);
        setAdapter(adapter);
        // Rows are kept unfocusable so taps reach the list's item click listener.
        this.setItemsCanFocus(false);
        this.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
                PopMenuItem popitem = (PopMenuItem) SlidemenuPopMenuView.this.getAdapter().getItem(i);
                if (pickListener != null) {
                    // Listeners receive the item text rather than the position, so they tell
                    // actions apart by comparing strings.
                    pickListener.onClick(popitem.getText());
                }
            }
        });

    }

    public void setMenuPickListener(MenuPickListener listener) {
        pickListener = listener;
    }

    public static interface MenuPickListener {
        void onClick(String label);
    }

}
