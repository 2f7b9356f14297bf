/*
 * Bottom action bar for a news detail page or its comment list. It inflates its layout into
 * itself, binds the views and hides the comment input row. The host should call setNewsData before
 * taps occur, and can add setNewsShareImgPath, setCommentCount and the listeners. onClick sends
 * each tapped view to a handler for comment, message board, favorite, share, more or send. The
 * favorite state lives in isFavorite and is kept in step with BookmarksController. Sending a
 * comment builds a CommentsRequest and passes it to OnSubmitCommentListener. Keyboard listening
 * swaps the icon row and the comment row as the soft keyboard shows and hides.
 */
package com.braranor.sumebrowser.flipboarddemo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.demo.gudd.liaoduo.R;
import com.ixvirex.ume.baassdk.model.UMeUser;
import com.braranor.HomeDataManager;
import com.braranor.bookmark.cache.BookmarksController;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.util.AnalyticsEvents;
import com.braranor.commontools.util.KeyboardUtils;
import com.braranor.homeview.util.CanvasIconDrawer;
import com.braranor.selfspread.view.SafeguardEyesColorSettingManager1;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.KWebView;
import com.braranor.sumebrowser.core.impl.util.ThumbnailHelper;
import com.braranor.sumebrowser.flipboarddemo.support.KeyboardStateListener;
import com.braranor.commontools.view.ToastHelper;
import com.braranor.sumebrowser.flipboarddemo.activity.detailUI.LiaoduoMessageBoardActivity;
import com.braranor.sumebrowser.libumsharesdk.UMShareTools;
import com.braranor.sumebrowser.request.module.comment.CommentsRequest;
import com.braranor.sumebrowser.usercenter.view.UserLoginActivity;

public class BottombarDetailView extends FrameLayout {

    /**
     * Seeded from the bookmarks by setNewsData and toggled by onFavoriteClick. updateFavoriteIcon
     * reads it to choose the icon.
     */
    public boolean isFavorite;

    /**
     * Null until setNewsData is called. Every check compares it with COMMENT_LIST, so null behaves
     * like NEWS_DETAIL.
     */
    private BottombarType bottombarType;

    private String newsUrl;
    private String newsTitle;
    /**
     * Read only by getShareImgBit, and only for COMMENT_LIST when no web view is set.
     */
    private String newsShareImgPath;
    private int commentCount;
    private Context context;
    protected KeyboardStateListener keyboardListener;
    private KWebView webView;

    /**
     * ll_Bottombar_container is the icon row and rl_comment_container is the text-input row. The
     * keyboard listener shows one of them at a time.
     */
    @BindView(R.id.ll_comments_menu)
    LinearLayout ll_Bottombar_container;
    @BindView(R.id.et_comments)
    EditText et_comments;
    @BindView(R.id.detail_bottombar_comments_icon)
    ImageButton ib_msgBoard_btn;
    @BindView(R.id.detail_bottombar_menu_favorite)
    ImageButton ib_favorite_btn;
    @BindView(R.id.detail_bottombar_menu_share)
    ImageButton ib_share_btn;
    @BindView(R.id.detail_bottombar_menu_more)
    FrameLayout fl_more_btn;
    @BindView(R.id.detail_bottombar_comment_count)
    TextView tv_commentCount;
    @BindView(R.id.rl_comment)
    RelativeLayout rl_comment_container;
    @BindView(R.id.et_comment)
    TextView tComment_btn;
    @BindView(R.id.tv_send)
    TextView tv_send_btn;

    @BindView(R.id.line)
    View vine;

    public BottombarDetailView(@NonNull Context context) {
        this(context, null);
    }

    public BottombarDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before hideCommentContainer, because rl_comment_container is null until
     * ButterKnife.bind.
     */
    public BottombarDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
        hideCommentContainer();
    }

    private void hideCommentContainer() {
        rl_comment_container.setVisibility(View.GONE);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.bottombar_detail_view, this);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.et_comment, R.id.detail_bottombar_comments_icon, R.id.detail_bottombar_menu_favorite, R.id.detail_bottombar_menu_share, R.id.detail_bottombar_menu_more, R.id.tv_send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_comment:
                onCommentClick();
                break;
            case R.id.detail_bottombar_comments_icon:
                onMessageBoardClick();
                break;
            case R.id.detail_bottombar_menu_favorite:
                onFavoriteClick();
                break;
            case R.id.detail_bottombar_menu_share:
                onShareClick();
                break;
            case R.id.detail_bottombar_menu_more:
            {
                onMoreClick();
            }
            break;
            case R.id.tv_send:
            {
                onSendClick();
            }
            break;
        }
    }

    /**
     * A logged-in user gets the input field and keyboard. Otherwise the login screen opens, and
     * the input is not reopened afterwards by this class.
     */
    private void onCommentClick() {
        UMeUser currentUser = UMeUser.getCurrentUser(UMeUser.class);
        if (currentUser != null && currentUser.isLoggedIn()) {
            showCommentInput();
        } else {
            context.startActivity(new Intent(context, UserLoginActivity.class));
        }
    }

    /**
     * In COMMENT_LIST, tapping finishes the current activity, so the context must be an Activity.
     * Otherwise the message board opens with the news data and the file path returned by
     * CanvasIconDrawer.saveBitmap for the share image.
     */
    private void onMessageBoardClick() {
        if (bottombarType == BottombarType.COMMENT_LIST) {
            ((Activity) context).finish();
        } else {
            Intent mIntent = new Intent(context, LiaoduoMessageBoardActivity.class);
            mIntent.putExtra("newsUrl", newsUrl);
            mIntent.putExtra("newsTitle", newsTitle);
            mIntent.putExtra("newsShareImgPath", CanvasIconDrawer.saveBitmap(getShareImgBit()));
            mIntent.putExtra("commentCount", commentCount);
            context.startActivity(mIntent);
        }
    }

    private void onFavoriteClick() {
        if (isFavorite) {
            // isFavorite is cleared only if the delete succeeds, but the toast is shown either
            // way.
            if (BookmarksController.getInstance(context).deleteByUrl(newsUrl)) {
                isFavorite = false;
            }
            ToastHelper.showToast(context, "已取消");
        } else {
            // Adding can fail when the URL or title is empty. In that case isFavorite stays false
            // and no toast is shown.
            isFavorite = addBookmark();
            if (isFavorite) {
                ToastHelper.showToast(context, "已收藏");
            }
        }
        updateFavoriteIcon(ib_favorite_btn);
        // In COMMENT_LIST it also posts bus event 65 after the icon update.
        if (bottombarType == BottombarType.COMMENT_LIST) {
            EventBus.getInstance().post(new BusEventData(65));
        }
    }

    private void onShareClick() {
        // The share sheet follows the night-mode setting. The image comes from getShareImgBit.
        UMShareTools.ShareBuilder shareBuilder = new UMShareTools.ShareBuilder(context, WebEngine.getInstance().getSettingsModel().isNightMode());
        shareBuilder.withImageBitmap(getShareImgBit(), "", "");
        shareBuilder.withWebLink(newsUrl, newsTitle, "", true);
        shareBuilder.withShareType(UMShareTools.SHARE_TYPE.NEWS_DETAIL);
        shareBuilder.open();
    }

    private void onMoreClick() {
        // The object is created with the context, and no reference to it is kept.
        new SafeguardEyesColorSettingManager1(context);
    }

    private void onSendClick() {
        // Empty input shows a toast and builds no request.
        if (TextUtils.isEmpty(et_comments.getText())) {
            ToastHelper.showToast(context, "请输入内容");
        } else {
            CommentsRequest postComment = new CommentsRequest();
            postComment.setNews_url(newsUrl);
            postComment.setContent(et_comments.getText().toString());
            CommentsRequest.AuthorBean author = new CommentsRequest.AuthorBean();
            UMeUser currentUser = UMeUser.getCurrentUser(UMeUser.class);
            // The author is attached only when a user is signed in. The portrait becomes an empty
            // string when the icon or its URI is null.
            if (currentUser != null) {
                author.setName(currentUser.Nickname);
                author.setUid(String.valueOf(currentUser.getObjectId()));
                author.setPortrait(currentUser.Icon != null ? currentUser.Icon.getUri() != null ?
                        currentUser.Icon.getUri().toString() : "" : "");
                postComment.setAuthor(author);
            }
            // Without a listener nothing happens. The input is not cleared here; clearCommentInput
            // does that.
            if (submitCommentListener != null) {
                submitCommentListener.onSubmitComment(postComment);
            }
        }
    }

    /**
     * Only ib_favorite_btn or null refreshes the favorite icon; any other view skips it. In
     * COMMENT_LIST the message-board icon is replaced on every call.
     */
    public void updateFavoriteIcon(View view) {
        if (view == ib_favorite_btn || view == null) {
            if (isFavorite) {
                this.ib_favorite_btn.setImageResource(R.drawable.icon_favorite_select);
            } else {
                this.ib_favorite_btn.setImageResource(R.drawable.icon_favorite);
            }
        }
        if (bottombarType == BottombarType.COMMENT_LIST) {
            ib_msgBoard_btn.setImageResource(R.drawable.icon_original_text);
        }
    }

    public void setNewsData(BottombarType bottombarType, int commentCount, String newsUrl, String newsTitle, KWebView webView) {
        this.bottombarType = bottombarType;
        this.commentCount = commentCount;
        this.newsUrl = newsUrl;
        this.newsTitle = newsTitle;
        this.webView = webView;
        // The favorite state is read from the bookmarks for the new URL. Passing null then
        // refreshes the icon.
        isFavorite = BookmarksController.getInstance(context).hasUrl(this.newsUrl);
        updateFavoriteIcon(null);
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public interface OnSubmitCommentListener {
        void onSubmitComment(CommentsRequest commentPostObj);
    }

    private OnSubmitCommentListener submitCommentListener;

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
        // A positive count is shown and saved, with -1 passed for the like and share counts. Zero
        // or a negative count hides the label and saves nothing.
        if (commentCount > 0) {
            tv_commentCount.setVisibility(View.VISIBLE);
            tv_commentCount.setText(String.valueOf(commentCount));
            saveCommentCount(-1, -1, commentCount);
        } else {
            tv_commentCount.setVisibility(View.GONE);
        }
    }

    private void saveCommentCount(int likeCount, int shareCount, int commentCount) {
        HomeDataManager.getInstance(context).updateResourceCounts(newsUrl, likeCount, shareCount, commentCount);
        // Event 63 is posted after HomeDataManager is updated.
        EventBus.getInstance().post(new BusEventData(63));
    }

    /**
     * Returns true whenever the URL and title are non-empty, even if addBookmarkIfAbsent found an
     * existing entry. The stored time is the current time in milliseconds.
     */
    private boolean addBookmark() {
        boolean result = false;

        BookmarksController bc = BookmarksController.getInstance(context.getApplicationContext());
        if (!TextUtils.isEmpty(newsUrl) && !TextUtils.isEmpty(newsTitle)) {
            long currDate = System.currentTimeMillis();
            bc.addBookmarkIfAbsent(newsUrl, newsTitle, currDate);
            AnalyticsEvents.trackEvent(context.getApplicationContext(), "use_add_bookmark");
            result = true;
        }

        return result;
    }

    public enum BottombarType {
        NEWS_DETAIL,
        COMMENT_LIST,
    }

    public void setNewsShareImgPath(String newsShareImgPath) {
        this.newsShareImgPath = newsShareImgPath;
    }

    public void showCommentInput() {
        // The field is made focusable and focused before KeyboardUtils.show is called on it.
        et_comments.setFocusable(true);
        et_comments.requestFocus();
        KeyboardUtils.show(et_comments);
    }

    public void hideCommentInput() {
        KeyboardUtils.hide(et_comments);
    }

    public void clearCommentInput() {
        et_comments.setText("");
        KeyboardUtils.hide(et_comments);
    }

    /**
     * Forwards the keyboard state to softKeyboardStateListener first, then swaps the rows. When
     * the keyboard hides, it also calls hideCommentInput.
     */
    KeyboardStateListener.OnKeyboardChangeListener keyboardChangeListener = new KeyboardStateListener.OnKeyboardChangeListener() {
        @Override
        public void onKeyboardStateChanged(boolean isVisible, int softkeyBoardHeight) {
            if (null != softKeyboardStateListener) {
                softKeyboardStateListener.onSoftKeyboardStateChangedListener(isVisible, softkeyBoardHeight);
            }
            ll_Bottombar_container.setVisibility(isVisible ? GONE : VISIBLE);
            rl_comment_container.setVisibility(isVisible ? VISIBLE : GONE);
            if (!isVisible) {
                hideCommentInput();
            }
        }
    };

    /**
     * Each call creates a new KeyboardStateListener. stopKeyboardListening detaches only from the
     * most recent one.
     */
    public void startKeyboardListening(Activity activity, View commentWebView) {
        keyboardListener = new KeyboardStateListener(activity, commentWebView);
        keyboardListener.addListener(keyboardChangeListener);
    }

    public void stopKeyboardListening() {
        if (keyboardListener != null) {
            keyboardListener.removeListener(keyboardChangeListener);
        }
    }

    public interface SoftKeyboardStateListener {

        void onSoftKeyboardStateChangedListener(boolean isVisible, int keyboardHeight);

    }

    private SoftKeyboardStateListener softKeyboardStateListener;

    public void setSoftKeyboardStateHelper(SoftKeyboardStateListener softKeyboardStateListener) {
        this.softKeyboardStateListener = softKeyboardStateListener;
    }

    public void setOnSubmitComment(OnSubmitCommentListener onSubmitComment) {
        submitCommentListener = onSubmitComment;
    }

    /**
     * The image comes from one of three sources in order: a full-scale thumbnail of the web view,
     * the file at newsShareImgPath for COMMENT_LIST, or the bundled drawable. decodeFile returns
     * null when the file cannot be decoded.
     */
    private Bitmap getShareImgBit() {
        if (webView != null) {
            return ThumbnailHelper.createThumbnail(webView, null, 1.0f);
        } else if (bottombarType == BottombarType.COMMENT_LIST) {
            return BitmapFactory.decodeFile(newsShareImgPath);
        } else {
            return BitmapFactory.decodeResource(getResources(), R.drawable.share_homepage);
        }
    }

}
