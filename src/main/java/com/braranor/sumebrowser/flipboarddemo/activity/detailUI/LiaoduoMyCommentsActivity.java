package com.braranor.sumebrowser.flipboarddemo.activity.detailUI;

import android.os.Bundle;

import com.demo.gudd.liaoduo.R;

/**
 * The signed-in user's comments (action com.braranor.liaoduoduo.LiaoduoMyCommentsActivity, started
 * from the reward pages), newest first, each with the page it was written on and a delete button.
 * A signed-out user is sent to the login screen instead.
 */
public class LiaoduoMyCommentsActivity extends CommentListActivity {

    public LiaoduoMyCommentsActivity() {
        super(R.layout.activity_liaoduo_my_comments, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireSignIn has already opened the login screen. Finishing and returning keeps
        // loadPage from running for a signed-out user.
        if (!requireSignIn()) {
            finish();
            return;
        }
        loadPage(1);
    }

    @Override
    protected void requestPage(int page) {
        comments.getMyComments(page);
    }
}
