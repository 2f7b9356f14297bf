package com.braranor.sumebrowser.flipboarddemo.activity.detailUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.braranor.sumebrowser.request.module.comment.CommentsDataManager;
import com.braranor.sumebrowser.request.module.comment.CommentsRequest;
import com.demo.gudd.liaoduo.R;
import com.ixvirex.sdk.core.DroiUser;


import appserver.AppServer;
import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The news detail page, its message board and the user's comments, as the user reaches them (the
 * detail page by its action, the board from the bar's comments icon), against the app server
 * stand-in, signed in with a phone code.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsCommentsTest {
    private static final String PHONE = "8613500135001";
    private static final String NEWS = "http://news.example/2024/board.html";

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = EngineTestSupport.startAppServer();
        EngineTestSupport.start();
        // Every test starts signed in as PHONE; comments are posted under this user's object id.
        EngineTestSupport.signIn(PHONE);
    }

    @After
    public void tearDown() {
        // Stopped after each test; setUp starts a new server for the next one.
        EngineTestSupport.stopAppServer(server);
    }

    /**
     * Resolves the action through the package manager as the system would, so a test also fails if
     * the action is not declared for the expected activity.
     */
    private static Activity start(Intent intent) {
        Class<?> type;
        try {
            type = Class.forName(RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).activityInfo.name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // setup() drives the activity through create, start and resume, so its views exist when
        // they are looked up.
        return (Activity) Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
    }

    private static Activity detailPage() {
        // The "url" extra names the news page whose comments the page and its board work on.
        Activity page = start(new Intent("com.braranor.liaoduoduo.LiaoduoDetailPageActivity").putExtra("url", NEWS));
        assertEquals(LiaoduoDetailPageActivity.class, page.getClass());
        return page;
    }

    private static void tap(View view) {
        // ButterKnife's click debouncer re-enables itself through a post an earlier click may not have run yet.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // performClick returns true only when a click listener is attached, so a view that ignores
        // taps fails here.
        assertTrue(view.performClick());
        // Idling after each tap lets the click's requests and view updates run before the caller
        // checks them.
        EngineTestSupport.idle();
    }

    /** Opens the bar's comment box, types the text and sends it. */
    private static void send(Activity screen, String text) {
        // The bar's "et_comment" view opens the box; the text goes into a different view,
        // "et_comments".
        tap(screen.findViewById(R.id.et_comment));
        // the field takes the focus and asks for the keyboard; the bar shows its box when the keyboard is up,
        // which the host never reports
        EditText field = screen.findViewById(R.id.et_comments);
        assertTrue(field.isFocused());
        assertTrue(shadowOf(screen.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        field.setText(text);
        tap(screen.findViewById(R.id.tv_send));
    }

    /**
     * A hidden count reads as "", so waiting for "1" waits until the count is both shown and
     * updated.
     */
    private static String countOnBar(Activity screen) {
        TextView count = screen.findViewById(R.id.detail_bottombar_comment_count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    private static ListView list(Activity screen) {
        return screen.findViewById(R.id.comment_list);
    }

    /**
     * Takes an adapter position; ListView has children only for laid-out rows, so it is shifted by
     * the first visible position and is null until the row is laid out, hence the awaits on
     * row(...) != null.
     */
    private static View row(Activity screen, int position) {
        ListView list = list(screen);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Activity openBoard(Activity detail) {
        tap(detail.findViewById(R.id.detail_bottombar_comments_icon));
        // Robolectric only records the started intent, so the board is built from that intent with
        // its extras.
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(LiaoduoMessageBoardActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(LiaoduoMessageBoardActivity.class, opened).setup().get();
    }

    @Test
    public void aCommentSentFromTheDetailPageShowsOnTheBoard() throws Exception {
        Activity detail = detailPage();
        send(detail, "写得真好");
        // Posting is asynchronous; the count turning "1" marks the post as done, after which the
        // field must be cleared.
        EngineTestSupport.await(() -> countOnBar(detail).equals("1"));
        assertEquals("", ((EditText) detail.findViewById(R.id.et_comments)).getText().toString());

        Activity board = openBoard(detail);
        // The board's bar shows the count as soon as it is set up, while its list rows need
        // waiting for.
        assertEquals("1", countOnBar(board));
        EngineTestSupport.await(() -> list(board).getCount() == 1 && row(board, 0) != null);
        assertEquals("写得真好", text(row(board, 0), R.id.comment_content));
        assertEquals("赞 0", text(row(board, 0), R.id.comment_like));
    }

    @Test
    public void onTheBoardACommentIsLikedUnlikedAndDeletedAndTheCountFollows() throws Exception {
        Activity board = openBoard(detailPage());
        send(board, "第一条");
        EngineTestSupport.await(() -> countOnBar(board).equals("1") && row(board, 0) != null);
        send(board, "第二条");
        EngineTestSupport.await(() -> countOnBar(board).equals("2") && list(board).getCount() == 2);
        // The list is newest first: the second comment sits at row 0.
        EngineTestSupport.await(() -> text(row(board, 0), R.id.comment_content).equals("第二条"));

        // Row 1 is the first comment; a second tap on its like undoes the like and the count goes
        // back to 0.
        tap(row(board, 1).findViewById(R.id.comment_like));
        EngineTestSupport.await(() -> text(row(board, 1), R.id.comment_like).equals("已赞 1"));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        tap(row(board, 1).findViewById(R.id.comment_like));
        EngineTestSupport.await(() -> text(row(board, 1), R.id.comment_like).equals("赞 0"));

        // Deleting row 0, the newest, leaves the first comment alone and the count at 1.
        tap(row(board, 0).findViewById(R.id.comment_delete));
        EngineTestSupport.await(() -> countOnBar(board).equals("1") && list(board).getCount() == 1);
        EngineTestSupport.await(() -> text(row(board, 0), R.id.comment_content).equals("第一条"));
    }

    @Test
    public void theBoardLoadsTheNextPageAtTheEndOfItsList() throws Exception {
        Activity detail = detailPage();
        // The 11 comments are posted through the data manager directly, each one awaited, so they
        // are stored in order.
        CommentsDataManager comments = new CommentsDataManager(detail);
        int[] posted = {0};
        comments.setOnResponseCallback((success, result, type) -> posted[0]++);
        for (int i = 1; i <= 11; i++) {
            CommentsRequest request = new CommentsRequest();
            request.setContent("评论" + i);
            CommentsRequest.AuthorBean author = new CommentsRequest.AuthorBean();
            author.setUid(DroiUser.getCurrentUser().getObjectId());
            request.setAuthor(author);
            comments.commentNews(NEWS, request);
            // Copied because the lambda may only capture an effectively final local.
            int done = i;
            EngineTestSupport.await(() -> posted[0] == done);
        }

        Activity board = openBoard(detail);
        // The first page holds 10 comments, newest first, so the 11th posted is at row 0.
        EngineTestSupport.await(() -> list(board).getCount() == 10 && row(board, 0) != null);
        assertEquals("评论11", text(row(board, 0), R.id.comment_content));
        // Selecting row 9, the last loaded one, reaches the end of the list and makes the board
        // ask for the next page, which holds the oldest comment.
        list(board).setSelection(9);
        EngineTestSupport.await(() -> list(board).getCount() == 11);
        assertEquals("评论1", ((JSONObject) list(board).getItemAtPosition(10)).getString("content"));
    }

    @Test
    public void anEmptyCommentAsksForText() {
        Activity detail = detailPage();
        send(detail, "");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCommentWithASensitiveWordIsRefusedAndNotPosted() throws Exception {
        Activity detail = detailPage();
        send(detail, "这里有人在搞赌博");
        EngineTestSupport.await(() -> "含有敏感内容，评论发布失败".equals(ShadowToast.getTextOfLatestToast()));

        Activity board = openBoard(detail);
        // The refused comment leaves the board empty, showing its empty view, and the text stays
        // in the detail page's field.
        EngineTestSupport.await(() -> board.findViewById(R.id.comment_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, list(board).getCount());
        assertEquals("这里有人在搞赌博", ((EditText) detail.findViewById(R.id.et_comments)).getText().toString());
    }

    @Test
    public void myCommentsListsTheUsersCommentsAndDeletesThem() throws Exception {
        Activity detail = detailPage();
        send(detail, "我的评论");
        EngineTestSupport.await(() -> countOnBar(detail).equals("1"));

        // Reached by its action without a news url; each row names the news page its comment
        // belongs to.
        Activity mine = start(new Intent("com.braranor.liaoduoduo.LiaoduoMyCommentsActivity"));
        assertEquals(LiaoduoMyCommentsActivity.class, mine.getClass());
        EngineTestSupport.await(() -> list(mine).getCount() == 1 && row(mine, 0) != null);
        assertEquals("我的评论", text(row(mine, 0), R.id.comment_content));
        assertEquals(NEWS, text(row(mine, 0), R.id.comment_news_url));

        tap(row(mine, 0).findViewById(R.id.comment_delete));
        EngineTestSupport.await(() -> list(mine).getCount() == 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.comment_empty).getVisibility());
    }
}
