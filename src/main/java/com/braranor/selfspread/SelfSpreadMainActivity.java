/*
 * Main entry web activity. It loads the given URL or a default index page, and sends every page
 * navigation to H5DetailPageActivity. On each resume a logged-in user's stored day is checked
 * against today's day of the month. When they differ, the ad list is requested and the first
 * entry's image is loaded. If the activity is still on top, that image is shown 500 ms later in a
 * dialog whose tap opens the ad's content URL. The stored day is written once the image arrives,
 * which limits the dialog to one attempt per day value.
 */
package com.braranor.selfspread;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixvirex.ume.baassdk.model.UMeUser;
import com.squareup.otto.Subscribe;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.util.ActivityUtils;
import com.braranor.commontools.util.BrowserUtils;
import com.braranor.commontools.util.IntentLauncher;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.commontools.view.UmeImageDialog;
import com.braranor.configcenter.AdScheduleFacedWrapper;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.configcenter.dao.EAdContent;
import com.braranor.configcenter.rest.model.SelfAdsContentResp;
import com.braranor.sumebrowser.core.impl.KWebView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 自有的扩散入口
 */
public class SelfSpreadMainActivity extends BaseWebViewActivity {
    private static final String TAG = "SelfSpreadMainActivity";

    private LinearLayout mWebContainer;
    private RelativeLayout mNavigationBar;
    /**
     * Assigned after super.onCreate and the first load; Glide uses it later, in showAdDialog.
     */
    private Context mContext;
    private UmeImageDialog dialog;
    /**
     * Set in onDestroy and read only below Jelly Bean MR1, where Activity.isDestroyed is
     * unavailable.
     */
    private boolean mIsDestroyed = false;

    public static void goToMainSpreadActivity(Context context, String url) {
        Intent intent = new Intent(context, SelfSpreadMainActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> additionalHttpHeaders = new HashMap<>();
        additionalHttpHeaders.put("Cache-Control", "max-age=0");
        String url = getIntent().getStringExtra("url");
        // A missing or empty "url" extra falls back to the default index page.
        mWebView.loadUrlWithHeaders(TextUtils.isEmpty(url) ? "http://portal.example/liaoduoduo/mypage/index.html" : url, additionalHttpHeaders);
        mContext = this;
        Log.i("selfspread", "oncreate");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_self_spread_main;
    }

    /**
     * The base onCreate calls this, then immediately uses the views bound in initView.
     */
    @Override
    public void prepareWebViewGroup() {
        initView();
    }

    @Override
    void initData() {

    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.spread_header_title);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress_view);
        mWebView = (KWebView) findViewById(R.id.home_page_webview);
        mNavigationBar = (RelativeLayout) findViewById(R.id.spread_nav_container);
        mWebContainer = (LinearLayout) findViewById(R.id.spread_main_web_container);
        titleView.setTextColor(ContextCompat.getColor(this, R.color.spread_common_title));
        loadingProgress.setVisibility(View.VISIBLE);
        ImageView backView = (ImageView) findViewById(R.id.spread_header_back);
        backView.setImageResource(R.drawable.icon_back);
        // mActivityRoot must be non-null for the base initStatusBar check.
        mActivityRoot = findViewById(R.id.spread_main_root);
        setTranslucentStatus(ThemeManager.getInstance((Context) this).isNightMode());
    }

    /**
     * Overriding replaces the base handler, so code 296 no longer refreshes the page here. Code
     * 295 finishes the activity, as the inherited onFinish subscriber also does.
     */
    @Override
    @Subscribe
    public void onUpdateUserInfo(BusEventData eventData) {
        if (eventData.getCode() == 295) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("devlog", "onresume");
        // Runs on every resume, so the daily check repeats each time the user returns.
        showJumpInvitePageDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("devlog", "onDestroy");
        mIsDestroyed = true;
        // A showing dialog is dismissed during destruction so it does not outlive the activity;
        // the field is cleared either way.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    private void showJumpInvitePageDialog() {
        UMeUser currentUser = UMeUser.getCurrentUser(UMeUser.class);
        // The logged-in check that follows is made after any anonymous logout.
        if (currentUser != null && currentUser.isAnonymous()) {//如果是匿名登陆则登出
            currentUser.logout();
        }
        if (currentUser != null && currentUser.isLoggedIn()) {
            // Calendar.DATE is the day of the month, from 1 to 31. The preference defaults to 0,
            // so a first run always differs; for example, a stored 12 against today's 13 triggers
            // a fetch.
            int today = Calendar.getInstance().get(Calendar.DATE);
            int jumpInviteDate = (int) PreferenceUtils.getValue(this, "jumpInvitePageDate", 0);
            if (jumpInviteDate != today) {
                // The day is stored only once an image loads, so an empty response or failed
                // request is retried on the next resume.
                getImageUrl(today);
            }

        }
    }

    private void getImageUrl(final int day) {
        AdScheduleFacedWrapper wrapper = ConfigCenterManager.getInstance().getAdScheduleWrapper();
        // With no schedule wrapper available, nothing is requested and no dialog appears.
        if (wrapper != null) {
            wrapper.requestSelfAdsContent(this,
                    "http://portal.example/cn_api/ads/api/list?type={adType}&version={version}&channel={channel}",
                    "15",
                    new Callback<SelfAdsContentResp>() {
                        @Override
                        public void onResponse(Call<SelfAdsContentResp> call, Response<SelfAdsContentResp> response) {

                            SelfAdsContentResp resp = response.body();
                            if (resp != null) {
                                List<EAdContent> data = resp.getData();
                                // Only the first ad entry is used; an entry without an image URL
                                // is ignored.
                                if (data != null && !data.isEmpty()) {
                                    EAdContent adContent = data.get(0);
                                    Log.i("devlog", " imageurl " + adContent.getUrlImage()
                                            + "  urlContent   " + adContent.getUrlContent());
                                    String imageUrl = adContent.getUrlImage();
                                    String urlContent = adContent.getUrlContent();
                                    if (!TextUtils.isEmpty(imageUrl)) {
                                        // The response arrives asynchronously, so the activity
                                        // must still be on top before any image is loaded.
                                        boolean isShowing = ActivityUtils.isActivityOnTop(SelfSpreadMainActivity.this, SelfSpreadMainActivity.class);
                                        if (isShowing) {
                                            showAdDialog(day, imageUrl, urlContent);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<SelfAdsContentResp> call, Throwable t) {
                        }
                    }
            );
        }
    }

    /**
     * 展示图片弹窗
     */
    private void showAdDialog(final int day, final String imageUrl, final String contentUrl) {
        boolean canShow = false;
        // Guards against starting a Glide load for an activity that is being torn down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            canShow = !isDestroyed() && !isFinishing();
        } else {
            canShow = !mIsDestroyed && !isFinishing();
        }
        if (canShow) {
            Glide.with(mContext)
                    .load(imageUrl)
                    .asBitmap()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object resource, GlideAnimation transition) {
                            // The raw SimpleTarget hands over an Object; the cast holds because
                            // asBitmap was requested.
                            onBitmapReady((Bitmap) resource, transition);
                        }

                        public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            final Bitmap realBitmap = bitmap;
                            // The handler is bound to the calling thread's looper, and Glide
                            // delivers its targets on the main thread.
                            final Handler handler = new Handler();
                            handler.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog = new UmeImageDialog(SelfSpreadMainActivity.this);
                                            if (realBitmap != null) {
                                                DisplayMetrics metrics = SelfSpreadMainActivity.this.getResources().getDisplayMetrics();
                                                // Scales by half the screen density. At density 3.0
                                                // the factor is 1.5, so a 600x800 image becomes
                                                // 900x1200; at density 2.0 it stays the same size.
                                                float scale =  metrics.density/2;
                                                Matrix matrix = new Matrix();
                                                matrix.postScale(scale , scale);
                                                Bitmap bm = Bitmap.createBitmap(realBitmap,0,0,realBitmap.getWidth(),realBitmap.getHeight(),matrix,true);
                                                dialog.setImageBitmap(bm);
                                            } else {
                                                // When there is no bitmap, the dialog falls back to
                                                // its own invitation background.
                                                dialog.setImageResId(dialog.invitationBackgroundRes);
                                            }
                                            dialog.setOnImageClickListener(new UmeImageDialog.OnImageClickListener() {
                                                @Override
                                                public void onImageClick(View view) {
                                                    // Content URLs marked "#full_screen#" open full
                                                    // screen; all others go to the browser.
                                                    if (!TextUtils.isEmpty(contentUrl)
                                                            && contentUrl.contains("#full_screen#")) {
                                                        IntentLauncher.launchFullScreen(SelfSpreadMainActivity.this, contentUrl);
                                                    } else {
                                                        BrowserUtils.openUrl(SelfSpreadMainActivity.this, contentUrl, false);
                                                    }
                                                    if (dialog != null) {
                                                        dialog.dismiss();
                                                    }
                                                }
                                            });
                                            // The activity is checked again after the 500 ms
                                            // delay, because it may have been covered or finished
                                            // in the meantime.
                                            boolean isShowing = ActivityUtils.isActivityOnTop(SelfSpreadMainActivity.this,
                                                    SelfSpreadMainActivity.class);
                                            if (isShowing && !SelfSpreadMainActivity.this.isFinishing()) {
                                                dialog.show();
                                            }
                                        }
                                    }
                                    , 500
                            );
                            // Written as soon as the bitmap arrives, before the delayed dialog.
                            // The day is marked even if the dialog is later skipped.
                            PreferenceUtils.putValue(SelfSpreadMainActivity.this, "jumpInvitePageDate", day);
                        }
                    });
        }
    }

    @Override
    public void loadUrl(String url) {
        // Every navigation the base observer accepts opens in a new H5DetailPageActivity instead
        // of this web view.
        H5DetailPageActivity.openDetailActivity(url, this);
    }
}
