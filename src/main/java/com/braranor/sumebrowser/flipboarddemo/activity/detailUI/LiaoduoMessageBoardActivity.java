package com.braranor.sumebrowser.flipboarddemo.activity.detailUI;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.braranor.sumebrowser.flipboarddemo.activity.BaseActivity;
import com.braranor.sumebrowser.flipboarddemo.view.BottombarDetailView;

/**
 * The message board of a news item, opened from BottombarDetailView with the item's newsUrl,
 * newsTitle, newsShareImgPath and commentCount: its bottom bar in the comment-list kind, whose
 * first button leads back to the article.
 */
public class LiaoduoMessageBoardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        FrameLayout root = new FrameLayout(this);
        BottombarDetailView bottombar = new BottombarDetailView(this);
        root.addView(bottombar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
        bottombar.setNewsShareImgPath(intent.getStringExtra("newsShareImgPath"));
        bottombar.setNewsData(BottombarDetailView.BottombarType.COMMENT_LIST,
                intent.getIntExtra("commentCount", 0), intent.getStringExtra("newsUrl"),
                intent.getStringExtra("newsTitle"), null);
        bottombar.setCommentCount(intent.getIntExtra("commentCount", 0));
    }
}
