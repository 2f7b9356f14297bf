package com.braranor.homeview.ui.autoswitchtext;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.braranor.configcenter.dao.ETodayRecommend;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line ticker that scrolls through a list of titles from bottom to top, showing each for
 * the still time. getCurrentId() counts every switch, so callers take it modulo the list size.
 */
public class VerticalTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> texts = new ArrayList<>();
    private float textSize = 14;
    private int textColor = Color.BLACK;
    private long stillTime = 3000;
    /**
     * -1 means no title has been shown yet. startAutoScroll then shows the first title at once
     * instead of waiting one still time.
     */
    private int currentId = -1;
    private OnItemClickListener itemClickListener;

    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            // With an empty list nothing is re-posted, so the ticker stops until startAutoScroll
            // is called again.
            if (!texts.isEmpty()) {
                // currentId counts every switch and is never reset, so the modulo keeps the index
                // inside the list even after setTextList changes its size. With 3 titles, switch 7
                // shows index 1.
                currentId++;
                setText(texts.get(currentId % texts.size()));
                // Re-posts itself, so the ticker runs until stopAutoScroll or startAutoScroll
                // removes the callback.
                handler.postDelayed(this, stillTime);
            }
        }
    };

    public VerticalTextView(Context context) {
        this(context, null);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The factory must be set before any setText or setCurrentText, because the switcher
        // builds its views from makeView.
        setFactory(this);
        setAnimTime(300);
        setOnClickListener(v -> {
            if (itemClickListener != null && !texts.isEmpty()) {
                // The position is taken modulo the current list, so it always indexes into the
                // list passed last to setTextList.
                itemClickListener.onItemClick(getCurrentId() % texts.size());
            }
        });
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // New views take the size and colour stored at that moment; the setters below also update
        // views that already exist.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setTextColor(textColor);
        textView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        return textView;
    }

    /**
     * In sp.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        // Every child comes from makeView, so the cast to TextView holds.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(textColor);
        }
    }

    public void setTextStillTime(long stillTime) {
        this.stillTime = stillTime;
    }

    public void setAnimTime(long animTime) {
        // In slides from one parent height below into place, and out slides from place to one
        // height above, so titles move bottom to top.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        in.setDuration(animTime);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1);
        out.setDuration(animTime);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setTextList(List<ETodayRecommend> recommends) {
        // currentId is kept and the ticker is not restarted; the next switch continues from the
        // same count.
        texts.clear();
        if (recommends != null) {
            for (ETodayRecommend recommend : recommends) {
                // Null entries and null titles become empty strings, so positions stay aligned
                // with the recommends list.
                texts.add(recommend == null || recommend.getTitle() == null ? "" : recommend.getTitle());
            }
        }
    }

    /**
     * Shows the first title at once when nothing is shown yet, then switches every still time.
     */
    public void startAutoScroll() {
        // Removing first means a repeated call never leaves two switch tasks posted.
        handler.removeCallbacks(switchTask);
        if (texts.isEmpty()) {
            return;
        }
        if (currentId < 0) {
            currentId = 0;
            setCurrentText(texts.get(0));
        }
        // The first switch comes one still time after the title shown now.
        handler.postDelayed(switchTask, stillTime);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(switchTask);
    }

    public int getCurrentId() {
        // Before the first title is shown this reports 0, not -1.
        return Math.max(currentId, 0);
    }
}
