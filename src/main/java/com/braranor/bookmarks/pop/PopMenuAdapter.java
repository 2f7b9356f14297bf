/*
 * Backs the popup menu list: each label string becomes a PopMenuItem in array order, and getView
 * draws it in a recycled row. Each row gets a dark background and equal padding on all sides, with
 * separate drawables for the first and last rows. SlidemenuPopMenuView casts getItem results to
 * PopMenuItem to read the picked label.
 */
package com.braranor.bookmarks.pop;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braranor.bookmarks.R;

import java.util.ArrayList;
import java.util.List;

public class PopMenuAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<PopMenuItem> items;

    /**
     * Caches the row's title view in the view tag, so recycled rows skip the findViewById call.
     */
    public final class ViewHolder {
        public TextView title;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public PopMenuAdapter(Context context, String[] values) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        loadItems(context, values);
    }

    /**
     * Adds one item per label in the same order, so an item's position equals its array index;
     * duplicate labels are kept, and a null array throws.
     */
    private void loadItems(Context context, String[] values) {
        items = new ArrayList<PopMenuItem>();
        for (int i = 0; i < values.length; i++) {
            String moveStr = values[i];
            PopMenuItem item = new PopMenuItem(moveStr);
            item.setText(moveStr);
            items.add(item);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public PopMenuItem getItemAt(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.slidemenu_bookmarks_popmenu_item, null);

            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The plain color is set again on every bind because a recycled row may still carry the
        // top or bottom drawable from its earlier position.
        convertView.setBackgroundColor(0xff222428);
        holder.title.setText(items.get(position).getText());
        Resources res = context.getResources();
        int margin = (int) res.getDimension(R.dimen.bookmrkpopmenu_list_margin);
        convertView.setPadding(margin, margin, margin, margin);
        // With a single item both checks match, and the bottom drawable wins because it is set
        // last.
        if (position == 0) {
            convertView.setBackgroundResource(R.drawable.popup_window_top_bg);
        }
        if (position == items.size() - 1) {
            convertView.setBackgroundResource(R.drawable.popup_window_bottom_bg);
        }
        return convertView;

    }
}
