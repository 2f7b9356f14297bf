package com.braranor.sumebrowser.flipboarddemo.adapter.homePageViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.demo.gudd.liaoduo.R;

/**
 * The last page of the flip list while more pages can be loaded.
 */
public class LoadingVH extends RecyclerView.ViewHolder {

    /**
     * ButterKnife.bind fills these by view id, so they stay non-private, and the ids must exist in
     * the inflated layout.
     */
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.text)
    TextView textView;

    public LoadingVH(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
