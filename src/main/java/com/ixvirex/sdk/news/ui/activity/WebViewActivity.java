/*
 * Hosts a WebView that opens the page named by the launching intent's "url" extra. A StateView
 * shows a loading layout while each page loads and switches to the content once it finishes.
 * bindListeners sets up the WebView settings, the page client and the back-key handling. Links
 * whose scheme is not http or https are handed to another activity instead of loading in place.
 * The lifecycle overrides pass pause, resume and destroy on to the WebView.
 */
package com.ixvirex.sdk.news.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvirex.sdk.news.base.BaseNewsActivity;
import com.ixvirex.sdk.news.base.BasePresenter;
import com.ixvirex.sdk.news.ui.view.StateView;
import com.ixvirex.sdk.news.utils.ResourceUtils;

public class WebViewActivity extends BaseNewsActivity implements View.OnClickListener{

	protected WebView webView;
	protected LinearLayout topLayout;
	protected StateView stateView;
	protected TextView authorText;

	@Override
	public void initViews() {
		// Views are found by resource names that ResourceUtils resolves; "lllt" is also the id
		// onClick checks before closing the screen.
		topLayout = (LinearLayout) findViewById(ResourceUtils.getId("lllt"));
		authorText = (TextView) findViewById(ResourceUtils.getId("tv_author"));
		webView = (WebView) findViewById(ResourceUtils.getId("wv_content"));
		stateView = StateView.inject(findViewById(ResourceUtils.getId("weblayout")));
		
		// The loading and error layouts are set only when inject returned a view.
		if (stateView != null) {
			stateView.setLoadingResource(ResourceUtils.getLayoutId("page_loading"));
			stateView.setRetryResource(ResourceUtils.getLayoutId("page_net_error"));
		}

	}

	@Override
	public void initData() {
		Intent in = getIntent();
		// The "url" string extra is the only source of the first page; every later load in this
		// class comes from followed links or back steps.
		String url = in.getStringExtra("url");
		webView.loadUrl(url);
	}

	@Override
	public void bindListeners() {
		topLayout.setOnClickListener(this);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setAppCacheEnabled(true);
		webView.getSettings().setBlockNetworkImage(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 5.0加载混合内容处理
			webView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// 设置客户端
		webView.setWebViewClient(new WebViewClient() {
			// 页面加载完成
			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageStarted switches to the loading layout and onPageFinished switches back to
				// the content, so the StateView follows each navigation, including back steps.
				stateView.showContent();
			}
			
			// 页面开始加载
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				stateView.showLoading();

			}

            /**
             * @param request  1)http客户端发出的完全信息。 2）http的请求头文件。3）URL请求。
             * @param error 包含一个整型的数字。它描述了失败的原因
             */
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// Errors get the default handling only, and the StateView stays as the page
				// callbacks left it.
				super.onReceivedError(view, request, error);
			}

            // 证书错误时按默认行为取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
            
			// 非http链接交给系统打开
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith("http:") && !url.startsWith("https:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					// Clearing the component and the selector means the intent is resolved only by
					// its action, category and data.
					intent.setComponent(null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						intent.setSelector(null);
					}
					try {
						// When no activity can handle the scheme, the exception is printed and
						// true is still returned, so the WebView does not try to load the link.
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
				view.loadUrl(url);
				return false;
			}
		});

		// 载入的进度
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView webView, int progress) {
			}
		});
		// 监听Android的返回键
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// A back key-down with history steps back inside the WebView and consumes the
				// event; in any other case, returning false leaves the key to the activity.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					if (webView.canGoBack()) {
						webView.goBack();
						return true;
					}
				}
				return false;
			}
		});

	}

	@Override
	protected int getLayoutId() {
		return ResourceUtils.getLayoutId("activity_web_view");
	}

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}
	
	@Override
    public void onBackPressed() {
		webView.goBack();
        super.onBackPressed();
    }
	
	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtils.getId("lllt")) {
			// Only the top bar closes the screen, but the log line runs for every click.
			finish();
		}
		Log.e("退出", "=========>");
	}
	
    @Override
    protected void onDestroy() {
        try {
            if (webView != null) {
            	// destroy runs before super.onDestroy, and any exception it throws is printed, so
            	// the rest of the activity's teardown still runs.
            	webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (webView != null) {
            	// Pauses the work the WebView can pause, such as animations; onResume below
            	// restores it.
            	webView.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (webView != null) {
            	webView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
