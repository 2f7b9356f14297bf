/*
 * Title bar view that inflates its own layout into itself and makes the back icon trigger the
 * hosting activity's back handling.
 */
package com.braranor.selfspread.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braranor.selfspread.R;

public class SpreadTitleBar extends RelativeLayout implements View.OnClickListener{
    public SpreadTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public SpreadTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }
    private void inflateLayout(){
        // Attaching to this view makes the layout's children direct children of the bar, so the
        // findViewById in onFinishInflate can locate the back icon.
        LayoutInflater.from(getContext()).inflate(R.layout.spread_common_title, this, true);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((ImageView) findViewById(R.id.spread_header_back)).setOnClickListener(this);
    }
    /**
     * Clicks are ignored whenever the view's context is not itself an Activity, for example a
     * context wrapper around one.
     */
    @Override
    public void onClick(View v) {
        Context mContext = getContext();
        if(mContext instanceof Activity){
            Activity activity = (Activity) mContext;
            if (v.getId() == R.id.spread_header_back) {
                activity.onBackPressed();
            }
        }
    }
    
}
