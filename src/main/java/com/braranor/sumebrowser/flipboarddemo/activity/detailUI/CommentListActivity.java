package com.braranor.sumebrowser.flipboarddemo.activity.detailUI;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.demo.gudd.liaoduo.R;
import com.ixvirex.ume.baassdk.model.UMeUser;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.sumebrowser.flipboarddemo.activity.BaseActivity;
import com.braranor.sumebrowser.flipboarddemo.adapter.CommentListAdapter;
import com.braranor.sumebrowser.request.module.comment.CommentsDataManager;
import com.braranor.sumebrowser.usercenter.view.UserLoginActivity;

/**
 * A screen of comments (the message board, the user's comments): the list in layout R.id.comment_list,
 * loaded page by page as it is scrolled to its end, with like/unlike and delete on the user's own.
 * Subclasses ask for the first page with loadPage(1) once they are set up; after a comment is
 * posted or deleted the list is read again from its first page.
 */
public abstract class CommentListActivity extends BaseActivity implements CommentListAdapter.OnCommentActionListener {
    /** CommentsDataManager asks for ten comments a page. */
    private static final int PAGE_ROWS = 10;

    private final int layoutId;
    private final boolean showNewsUrl;
    /**
     * Created in onCreate, so subclasses may use it only after super.onCreate has run.
     */
    protected CommentsDataManager comments;
    private CommentListAdapter adapter;
    private int page;
    private boolean loading;
    private boolean hasMore;

    protected CommentListActivity(int layoutId, boolean showNewsUrl) {
        this.layoutId = layoutId;
        this.showNewsUrl = showNewsUrl;
    }

    /** Asks CommentsDataManager for one page of this screen's comments. */
    protected abstract void requestPage(int page);

    /** A comment was posted (type COMMENT) or deleted (DELETE_COMMENT). */
    protected void onCommentsChanged(CommentsDataManager.ResponseType type) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated views take the
        // day or night style.
        setTheme(ThemeManager.getInstance(this).isNightMode() ? R.style.night_news_comments : R.style.day_news_comments);
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        ListView list = findViewById(R.id.comment_list);
        list.setEmptyView(findViewById(R.id.comment_empty));
        adapter = new CommentListAdapter(this, showNewsUrl);
        list.setAdapter(adapter);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
                // This also runs at the first layout. hasMore starts false, so nothing loads
                // before the first page is in.
                if (hasMore && !loading && firstVisible + visibleCount >= totalCount) {
                    loadPage(page + 1);
                }
            }
        });

        comments = new CommentsDataManager(this);
        comments.setOnResponseJsonArrayCallback((success, result) -> {
            loading = false;
            // A full page means more may follow. A last page of exactly ten costs one more
            // request, which comes back short.
            hasMore = result.size() >= PAGE_ROWS;
            // Page 1 replaces the list, so a reload after posting or deleting starts over.
            adapter.addPage(result, page == 1);
        });
        comments.setOnResponseCallback((success, result, type) -> {
            // A like or unlike answers with the changed comment, which is updated in place. Any
            // other answer reloads from page 1.
            if (type == CommentsDataManager.ResponseType.LIKE || type == CommentsDataManager.ResponseType.UNLIKE) {
                adapter.update(result);
            } else {
                onCommentsChanged(type);
                loadPage(1);
            }
        });
    }

    protected void loadPage(int page) {
        // Set before the request, because the answer is matched to this page number.
        this.page = page;
        // Keeps the scroll listener from asking again while a page is still out.
        loading = true;
        requestPage(page);
    }

    /** True when a user is signed in; otherwise the login screen is opened. */
    protected boolean requireSignIn() {
        UMeUser user = UMeUser.getCurrentUser(UMeUser.class);
        if (user != null && user.isLoggedIn()) {
            return true;
        }
        startActivity(new Intent(this, UserLoginActivity.class));
        return false;
    }

    @Override
    public void onLikeClick(JSONObject comment) {
        if (!requireSignIn()) {
            return;
        }
        if (comment.getBooleanValue("liked")) {
            comments.unLikeCommentId(comment.getString("news_url"), comment.getString("_id"));
        } else {
            comments.likeCommentId(comment.getString("news_url"), comment.getString("_id"));
        }
    }

    @Override
    public void onDeleteClick(JSONObject comment) {
        comments.deleteMyComments(comment.getString("news_id"), comment.getString("_id"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        comments.disPosable();
    }
}
