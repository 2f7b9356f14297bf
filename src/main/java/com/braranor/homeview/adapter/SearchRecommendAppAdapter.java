/*
 * Binds each recommended app into an item_recommend_app row: icon, title, detail text and a
 * download button, each colored for day or night theme. BaseQuickAdapter calls convert for every
 * row, which hands off to bindApp. Night mode is read only once, in the constructor, so a theme
 * change takes effect only in a newly created adapter.
 */
package com.braranor.homeview.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.braranor.commontools.image.ImageLoader;
import com.braranor.configcenter.dao.ESuggestApp;
import com.braranor.homeview.R;
import com.braranor.sumebrowser.core.WebEngine;

import java.util.List;

public class SearchRecommendAppAdapter extends BaseQuickAdapter<ESuggestApp> {
    private boolean nightMode;
    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, ESuggestApp item) {
        bindApp(helper, item);
    }

    public SearchRecommendAppAdapter(@NonNull List<ESuggestApp> data, Context context) {
        super(R.layout.item_recommend_app, data);
        this.context = context;
        nightMode = WebEngine.getInstance().getSettingsModel().isNightMode();
    }

    protected void bindApp(BaseViewHolder holder, ESuggestApp item) {
        ImageView appIcon = holder.getView(R.id.image_recommend_app);
        ImageLoader.loadImage(context, item.getIcon(), holder.getView(R.id.image_recommend_app));
        holder.setText(R.id.txt_recommend_name, item.getTitle());
        // A null or empty detail is replaced by an empty string before it is set.
        holder.setText(R.id.txt_recommend_text, !TextUtils.isEmpty(item.getDetail()) ? item.getDetail() : "");
        // Only entries whose type is not 2 show the download button.
        holder.setVisible(R.id.tv_download_btn,item.getType() != 2);
        int nameDayColor = ContextCompat.getColor(context,R.color._2f2f2f);
        int txtDayColor = ContextCompat.getColor(context,R.color._787878);
        int txtNieghtColor = ContextCompat.getColor(context,R.color._44494f);
        int nameNightColor = ContextCompat.getColor(context,R.color._596067);
        if (nightMode) {
            // ImageView.setAlpha(int) takes 0–255, so night mode dims the icon to about 39%
            // opacity (100/255) and day mode restores it to full opacity.
            appIcon.setAlpha(100);
            holder.setTextColor(R.id.txt_recommend_name,nameNightColor);
            holder.setTextColor(R.id.txt_recommend_text,txtNieghtColor);
            holder.setTextColor(R.id.tv_download_btn,ContextCompat.getColor(context,R.color._3e7292));
            holder.setBackgroundRes(R.id.tv_download_btn,R.drawable.shape_download_btn_bg_night);
        } else {
            appIcon.setAlpha(255);
            holder.setTextColor(R.id.txt_recommend_name,nameDayColor);
            holder.setTextColor(R.id.txt_recommend_text,txtDayColor);
            holder.setTextColor(R.id.tv_download_btn,ContextCompat.getColor(context,R.color._00aef0));
            holder.setBackgroundRes(R.id.tv_download_btn,R.drawable.shape_download_btn_bg_day);
        }
        // Registers the download button for the adapter's child-click callback, so whoever owns
        // this adapter handles the download action.
        holder.addOnClickListener(R.id.tv_download_btn);
    }
}
