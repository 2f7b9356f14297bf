package com.braranor.sumebrowser.flipboarddemo.activity.detailUI;

import android.content.Intent;
import android.os.Bundle;

import com.demo.gudd.liaoduo.R;
import com.braranor.sumebrowser.flipboarddemo.view.BottombarDetailView;
import com.braranor.sumebrowser.request.module.comment.CommentsDataManager;

/**
 * The message board of a news item, opened from BottombarDetailView with the item's newsUrl,
 * newsTitle, newsShareImgPath and commentCount: the item's comments, newest first, above its bottom
 * bar in the comment-list kind, whose first button leads back to the article. The bar's send posts
 * a comment; the count on the bar follows what is posted and deleted.
 */
public class LiaoduoMessageBoardActivity extends CommentListActivity {
    private BottombarDetailView bottombar;
    private String newsUrl;
    private int commentCount;

    public LiaoduoMessageBoardActivity() {
        super(R.layout.activity_liaoduo_message_board, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate creates comments, which the submit handler and loadPage below need.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        newsUrl = intent.getStringExtra("newsUrl");
        // The count is kept here from this extra and is never read from the server again.
        commentCount = intent.getIntExtra("commentCount", 0);
        bottombar = findViewById(R.id.detail_bottombar);
        bottombar.setNewsShareImgPath(intent.getStringExtra("newsShareImgPath"));
        bottombar.setNewsData(BottombarDetailView.BottombarType.COMMENT_LIST, commentCount, newsUrl,
                intent.getStringExtra("newsTitle"), null);
        bottombar.setCommentCount(commentCount);
        // Keyboard changes are judged on the list's layouts.
        bottombar.startKeyboardListening(this, findViewById(R.id.comment_list));
        bottombar.setOnSubmitComment(request -> comments.commentNews(newsUrl, request));
        loadPage(1);
    }

    @Override
    protected void requestPage(int page) {
        comments.getUrlComments(newsUrl, page);
    }

    @Override
    protected void onCommentsChanged(CommentsDataManager.ResponseType type) {
        // Posting adds one and clears the input. Any other change reaching here is a delete and
        // takes one off.
        if (type == CommentsDataManager.ResponseType.COMMENT) {
            bottombar.clearCommentInput();
            commentCount++;
        } else {
            commentCount--;
        }
        bottombar.setCommentCount(commentCount);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, which disposes comments.
        bottombar.stopKeyboardListening();
    }
}
