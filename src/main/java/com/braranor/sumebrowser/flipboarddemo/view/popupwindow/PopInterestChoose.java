/*
 * Popup that asks for feedback on one home-page item and can record a dislike of its category. The
 * constructor copies the resource's category and tags into a two-slot array, inflates the layout,
 * and passes that array to a ViewHolder whose views are bound by ButterKnife. The holder shows
 * four options that toggle on and off. On commit, if the third option is selected, it calls
 * HomeDataManager.updateUserInterest with the category, the tags and false, then dismisses the
 * popup.
 */
package com.braranor.sumebrowser.flipboarddemo.view.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.demo.gudd.liaoduo.R;
import com.braranor.HomeDataManager;
import com.braranor.sumebrowser.flipboarddemo.data.HomeResource;

public class PopInterestChoose extends PopupWindow {
    private ViewHolder holder;

    /**
     * Always two slots: the category at index 0 and the tags at index 1. Both stay null when the
     * resource is null.
     */
    private String[] categoryAndTags;

    public PopInterestChoose(Context context, HomeResource resource) {
        super(context);
        // bindResource must run before initWindow, because building the holder reads
        // categoryAndTags.
        bindResource(resource);
        initWindow(context);
    }

    private void bindResource(HomeResource resource) {
        categoryAndTags = new String[2];
        if (resource != null) {
            categoryAndTags[0] = resource.getCategory();
            categoryAndTags[1] = resource.getTags();
        }
    }

    private View createContentView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_setperson, null);
        // The guard creates the holder only once. initWindow runs only from the constructor, so
        // each popup has exactly one holder.
        if (holder == null) {
            holder = new ViewHolder(context, contentView, categoryAndTags);
        }

        return contentView;
    }

    private void initWindow(Context context) {
        this.setContentView(createContentView(context));
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and touchable outside lets the popup take focus and be dismissed by a
        // tap outside it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.popInterestViewEnterExit);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    class ViewHolder {
        @BindView(R.id.pop_title)
        TextView mTitle;
        @BindView(R.id.commit)
        TextView mCommit;
        @BindViews({R.id.interest_0, R.id.interest_1, R.id.interest_2, R.id.interest_3 })
        TextView[] interest;

        /**
         * The popup's category and tags array, shared by reference, not copied.
         */
        private String[] tags;
        private Context context;

        public ViewHolder(Context context, View rootView, String[] tags) {
            // Binding must come first, because bindTexts and toggleSelected use the bound views.
            ButterKnife.bind(this, rootView);
            this.tags = tags;
            this.context = context;
            bindTexts();
        }

        private void bindTexts() {
            mTitle.setText("反馈内容，优化主页");
            // With the array PopInterestChoose passes, this check always holds, since bindResource
            // always makes two slots. Only option 2 takes data, the tags value at index 1.
            if (tags != null && tags.length == 2) {
                interest[0].setText("这篇文章不错，点赞！");
                interest[1].setText("看过了");
                interest[2].setText(String.format("不喜欢%s类的内容", tags[1]));
                interest[3].setText("这篇内容质量差");
            }
            mCommit.setText("提交");
            // Flips option 0, so the popup opens with the first option highlighted if the layout
            // starts it unselected.
            toggleSelected(interest[0]);
        }

        @OnClick({ R.id.interest_0, R.id.interest_1, R.id.interest_2, R.id.interest_3, R.id.commit })
        public void onClick(View v) {
            // Each option toggles on its own, so several can be selected at once. Only commit
            // reads the selection.
            int id = v.getId();
            if (id == R.id.interest_0) {
                toggleSelected(interest[0]);
            } else if (id == R.id.interest_1) {
                toggleSelected(interest[1]);
            } else if (id == R.id.interest_2){
                toggleSelected(interest[2]);
            } else if (id == R.id.interest_3) {
                toggleSelected(interest[3]);
            } else if (id == R.id.commit) {
                // do person interest change here
                if (interest[2].isSelected()) {
                    HomeDataManager.getInstance(context).updateUserInterest(tags[0], tags[1], false);
                }
                PopInterestChoose.this.dismiss();
            }
        }

        /**
         * Flips the selected state, then picks the text color and background from the new state.
         * Selected gets the f7974f color and stroke; unselected gets the 686868 text and the
         * d0d0d0 stroke.
         */
        private void toggleSelected(TextView tv) {
            tv.setSelected(!tv.isSelected());
            tv.setTextColor(tv.isSelected() ?
                    ContextCompat.getColor(context, R.color._f7974f) : ContextCompat.getColor(context, R.color._686868));
            tv.setBackground(tv.isSelected() ?
                    ContextCompat.getDrawable(context, R.drawable.shape_text_button_bg_strokef7974f) :
                    ContextCompat.getDrawable(context, R.drawable.shape_text_button_bg_stroked0d0d0));
        }

    }
}
