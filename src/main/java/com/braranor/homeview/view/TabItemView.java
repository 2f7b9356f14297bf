/*
 * Inflates the tab item layout once and returns that same view on every later createView call;
 * refresh does nothing and cancel only runs the BaseView cleanup.
 */
package com.braranor.homeview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.braranor.homeview.R;
import com.braranor.homeview.base.BaseView;

public class TabItemView extends BaseView {
    private Context context;
    private View contentView;

    public TabItemView(Context context) {
        this.context = context;
    }

    @Override
    public View createView() {
        // With a null parent the layout's root params are not applied until some parent adds the
        // view.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_tab_item,null);
        }
        return contentView;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void cancel() {
        super.cancel();
    }
}
