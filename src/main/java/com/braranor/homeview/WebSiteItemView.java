/*
 * Builds one website tile from a layout and exposes setters for its icon, name, delete button and
 * badges, plus day and night themes. The view is inflated once in the constructor, and callers
 * place it through getView. Only the delete button's clicks reach the registered
 * ItemClickListener. updateBadge decides the reward and red-dot badges from a date, a rank and two
 * flags.
 */
package com.braranor.homeview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.commontools.image.ImageLoader;
import com.braranor.commontools.util.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WebSiteItemView implements View.OnClickListener {
    private static final int DEFAULT_INDEX = 0;
    private LayoutInflater inflater;
    private View itemView;
    private ImageView iconView;
    private TextView nameView;
    private ImageView rewardView;
    private View redDotView;
    private ImageView deleteView;
    /**
     * Days are compared as yyyy-MM-dd strings in the default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public interface ItemClickListener {
        void onItemClick(View view);
    }

    private ItemClickListener clickListener;

    public WebSiteItemView(LayoutInflater inflater) {
        this.inflater = inflater;
        initViews();
    }

    private void initViews() {
        // Inflated with no parent, so the root's own layout attributes are not turned into layout
        // params here.
        itemView = inflater.inflate(R.layout.web_site_item_view, null);
        iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        // Only the delete button is wired, so onClick receives that button and nothing else.
        deleteView.setOnClickListener(this);

        // The starting name size is 12dp converted to pixels; setNameSize later takes dp directly.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(nameView.getContext(), 12.0F));

        rewardView = (ImageView) itemView.findViewById(R.id.iv_reward);
        redDotView = itemView.findViewById(R.id.iv_reddot);
    }

    public void loadIcon(String iconUrl) {
        ImageLoader.loadImage(itemView.getContext().getApplicationContext(), iconUrl, R.color.white_dddddd, iconView);
    }

    public void setIconBackground(int resId) {
        iconView.setBackgroundResource(resId);
    }

    public void setName(CharSequence name) {
        nameView.setText(name);
    }

    public void setNameSize(int size) {
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        clickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onItemClick(v);
        }
    }

    public View getView() {
        return itemView;
    }

    public void setDeleteVisible(boolean visible) {
        if (visible) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }
    }

    /**
     * For today's date a badge also needs rank <= 0; on other days its flag alone decides. With
     * isNew and rank 3, the red dot shows for yesterday's date but is hidden for today's.
     */
    public void updateBadge(long date, int rank, boolean isReward, boolean isNew) {
        if (isToday(date)) {
            if (isReward && rank <= 0) {
                rewardView.setVisibility(View.VISIBLE);
            } else {
                rewardView.setVisibility(View.GONE);
            }
            if (isNew && rank <= 0) {
                redDotView.setVisibility(View.VISIBLE);
            } else {
                redDotView.setVisibility(View.GONE);
            }
        } else {
            if (isReward) {
                rewardView.setVisibility(View.VISIBLE);
            } else {
                rewardView.setVisibility(View.GONE);
            }
            if (isNew) {
                redDotView.setVisibility(View.VISIBLE);
            } else {
                redDotView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any two times on the same local calendar day give equal strings and count as today.
     */
    private boolean isToday(long date) {
        boolean isToday = false;
        String showDate = dateFormat.format(new Date(date));
        String today = dateFormat.format(new Date(System.currentTimeMillis()));
        if (showDate.equals(today)) {
            isToday = true;
        }
        return isToday;
    }

    public void loadIconImage(Context context, String imgPath) {
        ImageLoader.loadImageFromPath(context, imgPath, iconView);
    }

    /**
     * Night mode halves the icon's opacity and swaps the delete, badge and text resources; day
     * mode restores full opacity.
     */
    public void applyTheme(Context context, boolean isNightModel) {
        if (!isNightModel) {
            deleteView.setImageResource(R.mipmap.icon_top_site_delete);
            nameView.setTextColor(ContextCompat.getColor(context, R.color.black_212121));
            if (iconView != null) {
                iconView.setAlpha(1f);
            }
            rewardView.setImageResource(R.drawable.left_corner_triangle_drawable);
            redDotView.setBackgroundResource(R.drawable.right_corner_dot_drawable);
        } else {
            nameView.setTextColor(ContextCompat.getColor(context, R.color.gray_596067));
            deleteView.setImageResource(R.mipmap.icon_top_site_delete_night);
            if (iconView != null) {
                iconView.setAlpha(0.5f);
            }
            rewardView.setImageResource(R.drawable.left_corner_triangle_dark_drawable);
            redDotView.setBackgroundResource(R.drawable.right_corner_dot_dark_drawable);
        }
    }
}
