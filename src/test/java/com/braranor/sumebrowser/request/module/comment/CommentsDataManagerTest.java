package com.braranor.sumebrowser.request.module.comment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.ixvirex.sdk.core.DroiUser;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Comments on a news page through the app's Retrofit client against the app server's stand-in:
 * a comment with a word from the asset Sensitivewords.txt is refused before it is sent; a posted
 * comment is listed back, liked, counted and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsDataManagerTest {
    private static final String PHONE = "8613500135000";
    private static final String NEWS = "http://news.example/2024/story.html";

    private AppServer server;
    private Activity activity;
    /**
     * Each response callback as [type, result], in arrival order; lists holds each JSONArray
     * answer.
     */
    private final List<Object[]> replies = new ArrayList<>();
    private final List<JSONArray> lists = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = EngineTestSupport.startAppServer();
        activity = EngineTestSupport.start();
        EngineTestSupport.signIn(PHONE);
    }

    @After
    public void tearDown() {
        EngineTestSupport.stopAppServer(server);
    }

    private static CommentsRequest comment(String text) {
        CommentsRequest request = new CommentsRequest();
        request.setNews_url(NEWS);
        request.setContent(text);
        CommentsRequest.AuthorBean author = new CommentsRequest.AuthorBean();
        author.setUid(DroiUser.getCurrentUser().getObjectId());
        author.setName("reader");
        request.setAuthor(author);
        return request;
    }

    /** Asks for a list and waits for it. */
    private JSONArray list(Runnable ask) throws InterruptedException {
        // Only an answer arriving after this call counts; the newest one is returned.
        int before = lists.size();
        ask.run();
        EngineTestSupport.await(() -> lists.size() > before);
        return lists.get(lists.size() - 1);
    }

    @Test
    public void aPostedCommentIsListedLikedCountedAndDeletedAndASensitiveWordIsRefused() throws Exception {
        CommentsDataManager comments = new CommentsDataManager(activity);
        comments.setOnResponseCallback((success, result, type) -> replies.add(new Object[] {type, result}));
        comments.setOnResponseJsonArrayCallback((success, result) -> lists.add(result));

        // The refused comment gets its toast after a bare idle, and the list below shows nothing
        // was stored.
        comments.commentNews(NEWS, comment("这里有人在搞赌博"));
        EngineTestSupport.idle();
        assertEquals("含有敏感内容，评论发布失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(() -> comments.getUrlComments(NEWS, 1)).size());

        comments.commentNews(NEWS, comment("写得真好"));
        EngineTestSupport.await(() -> !replies.isEmpty());
        // The refused comment gave no reply, so the first reply belongs to this post.
        assertEquals(CommentsDataManager.ResponseType.COMMENT, replies.get(0)[0]);
        // The stored id is needed to like and to delete the comment.
        String id = ((JSONObject) replies.get(0)[1]).getString("_id");

        JSONArray listed = list(() -> comments.getUrlComments(NEWS, 1));
        assertEquals(1, listed.size());
        assertEquals("写得真好", listed.getJSONObject(0).getString("content"));
        assertEquals(id, listed.getJSONObject(0).getString("_id"));

        comments.likeCommentId(NEWS, id);
        // Waits for both the like reply and its toast, which may arrive on separate turns.
        EngineTestSupport.await(() -> replies.size() == 2 && ShadowToast.getTextOfLatestToast().equals("点赞成功"));
        assertEquals(1, ((JSONObject) replies.get(1)[1]).getIntValue("like_count"));

        // The counts come through the array callback; its first element holds both the comment and
        // the like count.
        JSONObject counts = list(() -> comments.getCommentCount(NEWS)).getJSONObject(0);
        assertEquals(1, counts.getIntValue("comment_count"));
        assertEquals(1, counts.getIntValue("like_count"));

        // Deletion takes the news id derived from the URL, not the URL itself.
        comments.deleteMyComments(CommentsTools.getNewsId(NEWS), id);
        EngineTestSupport.await(() -> replies.size() == 3);
        // Once the comment is deleted, the user's own list is empty.
        assertEquals(0, list(() -> comments.getMyComments(1)).size());
    }
}
