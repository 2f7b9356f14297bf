package com.braranor.sumebrowser.flipboarddemo.activity.detailUI;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;

import com.demo.gudd.liaoduo.R;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.sumebrowser.core.impl.KWebView;
import com.braranor.sumebrowser.flipboarddemo.activity.BaseActivity;
import com.braranor.sumebrowser.flipboarddemo.view.BottombarDetailView;
import com.braranor.sumebrowser.request.module.comment.CommentsDataManager;

/**
 * The news detail page (action com.braranor.liaoduoduo.LiaoduoDetailPageActivity, with the
 * article's "url"): the article in a KWebView with the comment bar under it. The bar's send posts
 * through CommentsDataManager.commentNews; its count is asked again each time the page shows, so
 * it follows what was posted or deleted on the message board.
 */
public class LiaoduoDetailPageActivity extends BaseActivity {
    private KWebView webView;
    private BottombarDetailView bottombar;
    private CommentsDataManager comments;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the inflated views take the day or night style.
        setTheme(ThemeManager.getInstance(this).isNightMode() ? R.style.night_news_comments : R.style.day_news_comments);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liaoduo_detail_page);
        url = getIntent().getStringExtra("url");
        webView = findViewById(R.id.kwebview);
        bottombar = findViewById(R.id.detail_bottombar);
        // Count 0 and no title for now. The count comes from getCommentCount in onResume, and the
        // title from onTitleChanged.
        bottombar.setNewsData(BottombarDetailView.BottombarType.NEWS_DETAIL, 0, url, null, webView);
        bottombar.startKeyboardListening(this, webView);
        webView.setObserver(new KWebView.WebViewObserver() {
            @Override
            public void onPageStarted(String url) {
            }

            @Override
            public void onPageFinished(String url) {
            }

            @Override
            public boolean shouldOverrideUrl(String url, boolean shouldOverrideUrlResult) {
                // Passes on the result it was given, unchanged.
                return shouldOverrideUrlResult;
            }

            @Override
            public void onTitleChanged(String title) {
                // favourite and share take the page's title
                bottombar.setNewsTitle(title);
            }

            @Override
            public void onPageFavicon(Bitmap icon) {
            }

            @Override
            public void onProgressChanged(int progress) {
            }

            @Override
            public boolean shouldIgnoreError(int errorCode) {
                return false;
            }

            @Override
            public boolean onSslError(SslErrorHandler handler, SslError error) {
                return false;
            }
        });

        comments = new CommentsDataManager(this);
        // the one answer this page asks for is a posted comment
        comments.setOnResponseCallback((success, result, type) -> {
            bottombar.clearCommentInput();
            // Asks the count again so the bar includes the comment just posted.
            comments.getCommentCount(url);
        });
        comments.setOnResponseJsonArrayCallback((success, result) -> {
            // An empty answer leaves the shown count as it is. Only the first entry's
            // comment_count is read.
            if (!result.isEmpty()) {
                bottombar.setCommentCount(result.getJSONObject(0).getIntValue("comment_count"));
            }
        });
        bottombar.setOnSubmitComment(request -> comments.commentNews(url, request));
        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // Asked on every resume, so coming back from the message board shows what was posted or
        // deleted there.
        comments.getCommentCount(url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history before leaving the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed last, after keyboard listening stops and comments is disposed.
        super.onDestroy();
        bottombar.stopKeyboardListening();
        comments.disPosable();
        webView.destroy();
    }
}
