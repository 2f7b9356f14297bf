/*
 * Drives a weather strip made of weather text, two configurable ad slots and a vertically
 * scrolling notice banner. An ElementPresenter loads weather and calls back onItemLoaded or
 * onItemError; results are shown and saved to shared preferences, and refresh restores them before
 * the next load. Event-bus messages trigger ad reloads or weather loads, and cancel stops the
 * banner and unregisters from the bus. The banner fetches notices on a background executor, posts
 * back to the UI thread and cycles three TextViews with a repeating ValueAnimator. createView must
 * run before the other view methods, since they all read the holder it builds.
 */
package com.braranor.homeview.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvirex.sdk.DroiError;
import com.ixvirex.ume.baassdk.model.Loop;
import com.ixvirex.ume.baassdk.model.UMeConfig;
import com.ixvirex.ume.baassdk.model.UMeUser;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.image.ImageLoader;
import com.braranor.commontools.util.AnalyticsEvents;
import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.configcenter.ConfigCenterManager;
import com.braranor.configcenter.dao.EAdContent;
import com.braranor.homeview.R;
import com.braranor.homeview.base.BaseView;
import com.braranor.homeview.fetch.ElementPresenter;
import com.braranor.homeview.util.UrlDispatcher;
import com.braranor.homeview.weather.MojiWeatherSource;
import com.braranor.homeview.weather.WeatherCacheRecord;
import com.braranor.homeview.weather.WeatherInfo;
import com.braranor.selfspread.H5DetailPageActivity;
import com.braranor.selfspread.SelfSpreadMainActivity;
import com.braranor.selfspread.config.DailyTaskManager;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.usercenter.view.UserLoginActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 天气View，包含温度，地点，所在城市，天气状况，底部的分割线以及天气背景
 */
public class WeatherView extends BaseView implements ElementPresenter.ElementView {
    /**
     * Labels indexed by air-quality level 0 to 7; updateWeather and restoreWeather cap the level
     * at 6, so they read only indexes 0 to 6, and they put an extra prefix before indexes 0 and 1.
     */
    static final String[] AQI_LEVELS = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染", "N/A", ""};
    Context context;
    /**
     * Notified through onShowBannerView once notices start scrolling and through onHideBannerView
     * when the banner is stopped.
     */
    OnWeatherHeightUpdateListener listener;
    final private boolean isActive = true;
    private View contentView;
    /**
     * Ad lists from the last updateAds call; the click handler reads their first entries, so
     * clicks act on whatever was loaded most recently.
     */
    private List<EAdContent> rightAds;
    private List<EAdContent> middleAds;
    private ElementPresenter weatherPresenter;
    /**
     * Guards refreshAdsAndNotices against starting another notice loop; startNoticeLoop sets it
     * and only the fallback branch of fetchNotices clears it.
     */
    private boolean loadingNotices = false;
    /**
     * Last result from onItemLoaded; openWeatherUrl prefers it over stored addresses.
     */
    private WeatherInfo weatherInfo = null;
    /**
     * Set by updateSelfSpreadLogo and read by the right-ad click, so the click follows the state
     * the logo last showed.
     */
    private boolean isSigned;//是否签到了
    /**
     * Each entry maps "title" and, for fetched loops, "url"; the fallback entries carry only a
     * title.
     */
    List<Map<String, String>> notices = new ArrayList<>();
    /**
     * Resting translationY of the three banner TextViews; between steps each is one of
     * -bannerStep, 0 or bannerStep.
     */
    int offsetFirst;
    int offsetSecond;
    int offsetThird;
    int bannerStep;
    ValueAnimator bannerAnimator;
    /**
     * Index in notices of the entry taken as current, used by the banner container click.
     */
    int noticeIndex;
    /**
     * Only a WeatherCacheRecord whose token equals this value is loaded directly in onAccept.
     */
    private String locationId = "1";
    MyViewHolder viewHolder;
    /**
     * Cached parse of the first right ad; see getCaifuData.
     */
    private CaifuData caifuData;
    private boolean isDarkMode;
    private String weatherUrl = "";

    /**
     * Registers on the event bus at construction; cancel is the matching unregister.
     */
    public WeatherView(Context ctx, OnWeatherHeightUpdateListener listener) {
        this.context = ctx;
        this.listener = listener;
        weatherPresenter = new ElementPresenter();
        weatherPresenter.setView(this);
        EventBus.getInstance().register(this);
        isDarkMode = WebEngine.getInstance().getSettingsModel().isNightMode();
    }

    @Override
    public View createView() {
        // Inflates the layout once and reuses it, but binds a new holder on every call, and that
        // holder points at the same views.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_weather_item, null);
        }
        viewHolder = new MyViewHolder(contentView);
        return contentView;
    }

    @Override
    public void refresh() {
        // Resets the right ad image to the default icon before updateAds may replace it.
        viewHolder.mImgRightAd.setImageDrawable(context.getResources().getDrawable(
                R.drawable.gold_bank_icon));
        viewHolder.mImgMiddleAd.getLayoutParams();
        // Shows the values saved by saveWeather until the presenter delivers fresh data.
        restoreWeather();
        updateAds();
    }

    public boolean isMarqueeEnabled() {
        // Defaults to true when the preference has never been set.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                "home_msg_marquee", true);
    }

    public void stopBannerNotice() {
        // Listeners are removed before cancel because cancel fires onAnimationEnd, whose handler
        // would otherwise post a restart.
        if (bannerAnimator != null) {
            bannerAnimator.removeAllUpdateListeners();
            bannerAnimator.removeAllListeners();
            bannerAnimator.cancel();
        }
        viewHolder.mBannerNoticeContainerView.setVisibility(View.GONE);
        listener.onHideBannerView();
    }

    public void startBannerNotice() {
        viewHolder.mBannerNoticeContainerView.setVisibility(View.VISIBLE);
        startNoticeLoop();
    }

    /**
     * loadingNotices stays true while a fetch is running, so refreshAdsAndNotices() will not start
     * a second loop on top of it. It is cleared only when the fallback notices are added.
     */
    public void startNoticeLoop() {
        loadingNotices = true;
        // With the marquee turned off nothing is fetched and loadingNotices stays true, so
        // refreshAdsAndNotices will not start another loop.
        if (isMarqueeEnabled()) {
            fetchNotices(new Runnable() {
                @Override
                public void run() {
                    // fetchNotices leaves at least two entries whenever it posts this callback, so
                    // index noticeIndex + 1 below stays in range.
                    if (notices.size() > 0) {
                        listener.onShowBannerView();
                        // Fallback notices have no url, so tapping them opens the login screen.
                        viewHolder.mBannerNoticeContainerView.setOnClickListener(v -> {
                            if (notices.get(noticeIndex).get("url") == null) {
                                UserLoginActivity.goToLoginActivity(context, 0);
                            } else {
                                openUrl(notices.get(noticeIndex).get("url"));
                            }
                        });
                        // Distance each notice scrolls per step; at a density of 2.0, 30 dp gives
                        // 60 px.
                        bannerStep = dpToPx(context, 30);

                        // The views start above, inside and below the visible slot; with a 60 px
                        // step their offsets are -60, 0 and 60.
                        offsetFirst = -bannerStep;
                        offsetSecond = 0;
                        offsetThird = bannerStep;

                        noticeIndex = 0;

                        viewHolder.mBannerNotice1View.setTranslationY(offsetFirst);
                        viewHolder.mBannerNotice2View.setTranslationY(offsetSecond);
                        viewHolder.mBannerNotice3View.setTranslationY(offsetThird);
                        // The first two views both start with notice 0; the one above is out of
                        // sight, and the one below holds notice 1 ready to scroll in.
                        setNoticeText(viewHolder.mBannerNotice1View, notices.get(noticeIndex)
                                .get("title"));
                        setNoticeText(viewHolder.mBannerNotice2View, notices.get(noticeIndex)
                                .get("title"));
                        setNoticeText(viewHolder.mBannerNotice3View, notices.get(noticeIndex + 1)
                                .get("title"));
                        // Each run waits 1 s, then moves every view up by bannerStep over 1 s.
                        bannerAnimator = ValueAnimator.ofInt(0, bannerStep);
                        bannerAnimator.setDuration(1000);
                        bannerAnimator.setStartDelay(1000);
                        bannerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // The animated value is an Integer; it is parsed back from its
                                // text form.
                                int i = Integer.valueOf((animation.getAnimatedValue().toString()));
                                viewHolder.mBannerNotice1View.setTranslationY(offsetFirst - i);
                                viewHolder.mBannerNotice2View.setTranslationY(offsetSecond - i);
                                viewHolder.mBannerNotice3View.setTranslationY(offsetThird - i);
                            }
                        });

                        bannerAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // After each step every resting offset drops by bannerStep, and a
                                // view that reaches -2 * bannerStep has left the top. It is moved
                                // back to bannerStep and given the notice after the new current
                                // one. With a 60 px step, -60, 0, 60 becomes -120, -60, 0, so the
                                // first view wraps to 60; the next step wraps the second view,
                                // then the third.
                                offsetFirst += -bannerStep;
                                offsetSecond += -bannerStep;
                                offsetThird += -bannerStep;
                                noticeIndex++;
                                // Wraps back to 0 after the last notice.
                                noticeIndex %= notices.size();

                                if (offsetFirst / (-bannerStep) >= 2) {
                                    offsetFirst = bannerStep;
                                    viewHolder.mBannerNotice1View.setTranslationY(offsetFirst);
                                    setNoticeText(viewHolder.mBannerNotice1View, notices.get(
                                                    (noticeIndex + 1) % notices.size())
                                                    .get("title"));
                                }

                                if (offsetSecond / (-bannerStep) >= 2) {
                                    offsetSecond = bannerStep;
                                    viewHolder.mBannerNotice2View.setTranslationY(offsetSecond);
                                    setNoticeText(viewHolder.mBannerNotice2View, notices.get(
                                                    (noticeIndex + 1) % notices.size())
                                                    .get("title"));
                                }
                                if (offsetThird / (-bannerStep) >= 2) {
                                    offsetThird = bannerStep;
                                    viewHolder.mBannerNotice3View.setTranslationY(offsetThird);
                                    setNoticeText(viewHolder.mBannerNotice3View, notices.get(
                                                    (noticeIndex + 1) % notices.size())
                                                    .get("title"));
                                }
                                // Restarting through post runs start after this end callback has
                                // returned rather than from inside it.
                                viewHolder.mBannerNoticeContainerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        bannerAnimator.start();
                                    }
                                });
                            }
                        });
                        bannerAnimator.start();
                    }
                }
            });
        }
    }

    private void fetchNotices(final Runnable done) {
        // The queries run off the UI thread; the notices they fill are then read by the callback
        // posted back to the UI thread.
        DailyTaskManager.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DroiError error = new DroiError();
                    // Only the first returned config is examined.
                    List<UMeConfig> umeConfigs = UMeConfig.queryLoopsDefault(10, 0, error);
                    if (error.isOk() && umeConfigs != null && umeConfigs.size() > 0) {
                        // A disabled config returns from run before the fallback and before done
                        // is posted, so no banner appears and loadingNotices stays true.
                        if (!umeConfigs.get(0).Enabled) {
                            return;
                        }
                        // Params equal to "default" selects listLoops; any other value selects
                        // listSystemLoops.
                        if ("default".equals(umeConfigs.get(0).Params)) {
                            //获得跑马灯消息列表
                            List<Loop> loops = Loop.listLoops(10, 0, error);
                            addLoops(error, loops);
                        } else {
                            List<Loop> loops = Loop.listSystemLoops(10, 0, error);
                            addLoops(error, loops);
                        }
                    } else {
                        // When the config query reports an error or returns nothing, the default
                        // loop list is used.
                        List<Loop> loops = Loop.listLoops(10, 0, error);
                        addLoops(error, loops);
                    }
                } catch (Exception e) {
                    // An exception from any query is only printed; execution still reaches the
                    // fallback below.
                    e.printStackTrace();
                }

                // Zero or one notice is topped up with two fixed titles, so the banner always has
                // at least two entries to alternate. This is also the only place that clears
                // loadingNotices.
                if (notices.size() <= 1) {
                    Map<String, String> b = new HashMap<>();
                    b.put("title", "最新版本上线，登录账号福利多多");
                    notices.add(b);
                    Map<String, String> c = new HashMap<>();
                    c.put("title", "最新版本上线，登录账号福利多多");
                    notices.add(c);
                    loadingNotices = false;
                }

                // View.post hands done to the UI thread.
                viewHolder.mBannerNoticeContainerView.post(done);
            }
        });
    }

    /**
     * Appends one map per loop; on an error the list is left as is and the error is logged.
     * Nothing in this class clears notices, so each fetch adds to the earlier entries.
     */
    private void addLoops(DroiError error, List<Loop> loops) {
        if (error.isOk()) {
            if (loops != null) {
                Logger.d("loop size is " + loops.size());
                for (Loop loop : loops) {
                    Map<String, String> notice = new HashMap<>();
                    notice.put("title", loop.Title);
                    notice.put("url", loop.Uri);
                    notices.add(notice);
                }
            }
        } else {
            Logger.d("loop size fetch error " + error.toString());
        }
    }

    /**
     * Colors each digit run with the accent color unless the run begins at index 0. In "Win 100
     * coins", "100" at 4 to 7 is colored; in "2 new tasks" the leading "2" is not. The base text
     * color is then set from isDarkMode.
     */
    private void setNoticeText(TextView textView, String text) {
        SpannableString spannableString = new SpannableString(text);
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(text);
        // find(i) searches from i, and each next search starts at the previous match's end, so
        // every run is visited once.
        for (int i = 0; matcher.find(i); i = matcher.end()) {
            if (matcher.start() > 0) {
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                        isDarkMode ? R.color.weather_banner_shock_notice_dark :
                                R.color.weather_banner_shock_notice)), matcher.start(),
                        matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannableString);
        textView.setTextColor(context.getResources().getColor(
                isDarkMode ? R.color.weather_banner_notice_dark : R.color.weather_banner_notice));
    }

    /**
     * Stops the banner the same way stopBannerNotice does but leaves its visibility alone, then
     * leaves the event bus.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (bannerAnimator != null) {
            bannerAnimator.removeAllUpdateListeners();
            bannerAnimator.removeAllListeners();
            bannerAnimator.cancel();
        }
        EventBus.getInstance().unregister(this);
    }

    public void updateWeather(WeatherInfo weather) {
        if (weather != null) {
            viewHolder.mTxtTempture.setText(weather.temperature);
            // Negative levels clear the tip.
            if (weather.aqiLevel < 0) {
                viewHolder.mTxtAqiTip.setText("");
            } else {
                // assert only runs when assertions are enabled. The clamp below writes the capped
                // value back into weather, so saveWeather later stores it too; a level of 9 shows
                // index 6.
                assert (weather.aqiLevel <= 6);
                weather.aqiLevel = Math.min(6, weather.aqiLevel);
                String txtAqiLevel;
                // Levels 0 and 1 get a prefix before their label.
                if (weather.aqiLevel < 2)
                    txtAqiLevel = "空气" + AQI_LEVELS[weather.aqiLevel];
                else
                    txtAqiLevel = AQI_LEVELS[weather.aqiLevel];
                viewHolder.mTxtAqiTip.setText(txtAqiLevel);
            }
            viewHolder.mTxtLocation.setText(weather.cityName);
            viewHolder.mTxtWeather.setText(weather.condition);
        }
    }

    /**
     * Token "12" maps to asset weather/W12.png; a missing asset gives null instead of an
     * exception.
     */
    Bitmap loadWeatherIcon(String iconToken) {
        String assetPath = "weather/W" + iconToken + ".png";
        Bitmap bitmap = null;
        try {
            bitmap = readAssetBitmap(assetPath);
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * Sets the weather views fully opaque after success, as onItemError does after failure.
     */
    @Override
    public void onItemLoaded(WeatherInfo weatherInfo) {
        this.weatherInfo = weatherInfo;
        updateWeather(weatherInfo);
        saveWeather(weatherInfo);
        viewHolder.mTxtTempture.setAlpha(1.0f);
        viewHolder.mTxtAqiTip.setAlpha(1.0f);
        viewHolder.mTxtLocation.setAlpha(1.0f);
        viewHolder.mTxtWeather.setAlpha(1.0f);
        viewHolder.mTxtLogo.setAlpha(1.0f);
        viewHolder.mImgSeparate.setAlpha(1.0f);

    }

    @Override
    public void onItemError(String errorMessage) {
        viewHolder.mTxtTempture.setAlpha(1.0f);
        viewHolder.mTxtAqiTip.setAlpha(1.0f);
        viewHolder.mTxtLocation.setAlpha(1.0f);
        viewHolder.mTxtWeather.setAlpha(1.0f);
        viewHolder.mTxtLogo.setAlpha(1.0f);
        viewHolder.mImgSeparate.setAlpha(1.0f);
    }

    /**
     * Decodes at the asset's own size, with no density scaling, in RGB_565, which stores no alpha
     * and uses two bytes per pixel. BitmapFactory returns null for undecodable data, and the
     * stream is closed even when decoding throws.
     */
    public Bitmap readAssetBitmap(String fileName) throws IOException {
        InputStream stream = null;
        try {
            stream = context.getAssets().open(fileName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            options.inDither = true;
            return BitmapFactory.decodeStream(stream, null, options);
        } finally {
            if (stream != null)
                stream.close();
        }
    }

    /**
     * Tries three sources in order: the loaded weatherInfo, the address saved under "WeatherUrl",
     * then the "CityCode" preference. The first and third build the page address and save it for
     * later calls; when none is available nothing opens.
     */
    private void openWeatherUrl() {

        if (weatherInfo != null) {
            MojiWeatherSource weatherSource = new MojiWeatherSource(weatherInfo.cityId);
            weatherUrl = weatherSource.buildCityPageUrl();
            SharedPreferences sharedPreferences = context.getSharedPreferences("loadWeatherUrl", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("WeatherUrl", weatherUrl);
            editor.commit();
            controller.onNavigate(weatherUrl);
        } else {
            SharedPreferences sharedPreferences = context.getSharedPreferences("loadWeatherUrl", 0);
            weatherUrl = sharedPreferences.getString("WeatherUrl", "");
            if (!TextUtils.isEmpty(weatherUrl)) {
                controller.onNavigate(weatherUrl);
            } else {
                String cityId = (String) PreferenceUtils.get(context, "CityCode", "");
                if (!TextUtils.isEmpty(cityId)) {
                    MojiWeatherSource weatherSource = new MojiWeatherSource(cityId);
                    weatherUrl = weatherSource.buildCityPageUrl();

                    SharedPreferences sharedPreferences2 = context.getSharedPreferences(
                            "loadWeatherUrl", 0);
                    SharedPreferences.Editor editor = sharedPreferences2.edit();
                    editor.putString("WeatherUrl", weatherUrl);
                    editor.commit();
                    controller.onNavigate(weatherUrl);
                }
            }
        }
    }

    /**
     * Exact string match only; any other value is treated as an ordinary ad address.
     */
    private boolean isCaifuUrl(String urlContent) {
        return "ume://caifushouye".equals(urlContent);
    }

    private boolean isUserLoggedIn() {
        UMeUser user = UMeUser.getCurrentUser(UMeUser.class);
        if (user != null && user.isLoggedIn()) {
            return true;

        }
        return false;
    }

    /**
     * Throws when no user is logged in; updateSelfSpreadLogo relies on that exception to pick the
     * not-logged-in image.
     */
    private boolean isSignedIn() {
        UMeUser user = UMeUser.getCurrentUser(UMeUser.class);
        if (user != null && user.isLoggedIn()) {
            return DailyTaskManager.getInstance().isSignedUpToday();
        } else {
            throw new RuntimeException("user not login yet.");
        }
    }

    /**
     * Picks one of three images from the parsed ad data (signed, not signed, not logged in) and
     * records the matching isSigned. Without data it shows the default icon and sets isSigned to
     * false.
     */
    private void updateSelfSpreadLogo(Context context, ImageView imageView) {
        Logger.d("updateSelfSpreadLogo begin ");
        CaifuData caifuData1 = getCaifuData();

        if (caifuData1 == null) {
            Logger.d("updateSelfSpreadLogo end with data null ");
            isSigned = false;
            imageView.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.gold_bank_icon));
            return;
        }
        try {
            if (!isSignedIn()) {
                Logger.d("updateSelfSpreadLogo with not sign ");
                isSigned = false;
                try {
                    ImageLoader.load(context, caifuData1.getUrl(caifuData1.getNot_sign()), imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Logger.d("updateSelfSpreadLogo with signed ");
                isSigned = true;
                try {
                    ImageLoader.load(context, caifuData1.getUrl(caifuData1.getSigned()), imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Reached through isSignedIn's exception when nobody is logged in.
            e.printStackTrace();
            Logger.d("updateSelfSpreadLogo with not login ");
            isSigned = false;
            try {
                ImageLoader.load(context, caifuData1.getUrl(caifuData1.getNot_login()), imageView);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }


    }

    /**
     * Parses the first right ad's image field as JSON once. A non-null result is kept for the
     * object's lifetime, even if later updateAds calls load different ads; a failed parse leaves
     * it null, so the next call tries again.
     */
    private CaifuData getCaifuData() {
        if (caifuData != null) {
            return caifuData;
        }
        try {
            if (rightAds != null && !rightAds.isEmpty()) {
                caifuData = new Gson().fromJson(rightAds.get(0).getUrlImage(), CaifuData.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return caifuData;
    }

    /**
     * Ads are reloaded on every call, notices only when no loop is marked as loading.
     */
    public void refreshAdsAndNotices() {
        updateAds();
        if (!loadingNotices) {
            startNoticeLoop();
        }
    }

    /**
     * Called through the Otto bus registered in the constructor.
     */
    @com.squareup.otto.Subscribe
    public void onAccept(BusEventData data) {
        switch (data.getCode()) {
            // Code 305 reloads the ad slots.
            case 305:
                updateAds();
                break;
            case 25:
                WeatherCacheRecord weatherCacheRecord = (WeatherCacheRecord) data.getObject();
                // A record for locationId goes straight to the presenter; anything else falls back
                // to the location saved in preferences.
                if (weatherCacheRecord != null && locationId.equals(weatherCacheRecord.getToken())) {
                    weatherPresenter.setDataSource(weatherCacheRecord);
                    weatherPresenter.load();
                } else {
                    if (context != null) {
                        SharedPreferences sharedPreferences = context.getSharedPreferences(
                                "location", 0);
                        // Stored as seven '#'-separated fields: update time, city code, district,
                        // city, province, latitude and longitude, e.g.
                        // "t#code#district#city#province#lat#lng". Long.parseLong throws if the
                        // first field is not a number.
                        String location = sharedPreferences.getString("locationInfo", "");
                        if (!location.equals("")) {
                            String[] data2 = location.split("#");
                            weatherCacheRecord = new WeatherCacheRecord();
                            if (data2[0] != null) {
                                weatherCacheRecord.setUpdateTime(Long.parseLong(data2[0]));
                            }
                            if (data2[1] != null) {
                                weatherCacheRecord.setCityCode(data2[1]);
                            }
                            // The district is set only when non-empty.
                            if (!TextUtils.isEmpty(data2[2])) {
                                weatherCacheRecord.setDistrict(data2[2]);
                            }
                            if (data2[3] != null) {
                                weatherCacheRecord.setCity(data2[3]);
                            }
                            if (data2[4] != null) {
                                weatherCacheRecord.setProvince(data2[4]);
                            }
                            if (data2[5] != null) {
                                weatherCacheRecord.setLatitude(data2[5]);
                            }
                            if (data2[6] != null) {
                                weatherCacheRecord.setLongitude(data2[6]);
                            }
                            weatherPresenter.setDataSource(weatherCacheRecord);
                            weatherPresenter.load();
                        }
                    }

                }
                break;
        }
    }

    public View getBgView() {
        return viewHolder.mWeatherBgView;
    }

    /**
     * Written under the "weather" preferences that restoreWeather reads back; commit writes
     * synchronously.
     */
    private void saveWeather(WeatherInfo weather) {
        if (weather != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("weather", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("temperature", weather.temperature);
            editor.putInt("aqitip", weather.aqiLevel);
            editor.putString("city", weather.cityName);
            editor.putString("icon", weather.icon);
            editor.putString("condition", weather.condition);
            editor.commit();
        }

    }

    private void restoreWeather() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("weather", 0);
        String temp = sharedPreferences.getString("temperature", "");
        if (!temp.equals("")) {
            viewHolder.mTxtTempture.setText(temp);
        }
        // -100 marks a missing value and leaves the tip untouched; other negatives clear it, as in
        // updateWeather.
        int aqitip = sharedPreferences.getInt("aqitip", -100);
        if (aqitip != -100) {
            if (aqitip < 0) {
                viewHolder.mTxtAqiTip.setText("");
            } else {
                assert (aqitip <= 6);
                int mAqiTip = Math.min(6, aqitip);
                String txtAqiLevel;
                if (mAqiTip < 2)
                    txtAqiLevel = "空气" + AQI_LEVELS[mAqiTip];
                else
                    txtAqiLevel = AQI_LEVELS[mAqiTip];
                viewHolder.mTxtAqiTip.setText(txtAqiLevel);
            }
        }
        String city = sharedPreferences.getString("city", "");
        if (!city.equals("")) {
            viewHolder.mTxtLocation.setText(city);
        }
        // Falls back to the unknown text when no condition was saved.
        String condition = sharedPreferences.getString("condition", context.getString(R.string
                .unknown));
        viewHolder.mTxtWeather.setText(condition);
    }

    /**
     * Ad type 6 fills the middle slot and type 2 the right slot, and this method only ever shows
     * the middle slot, never hides it. When the first right ad's content is the special scheme,
     * its image comes from updateSelfSpreadLogo; otherwise the ad image is used. With no right ads
     * the logo path is used as well.
     */
    private void updateAds() {
        middleAds = ConfigCenterManager.getInstance().getConfigSyncHandler().getAdContentsByType(6);
        if (null != middleAds && middleAds.size() > 0) {
            viewHolder.mLayoutMiddleAd.setVisibility(View.VISIBLE);
            ImageLoader.load(context, middleAds.get(0).getUrlImage(), viewHolder.mImgMiddleAd);
        }
        rightAds = ConfigCenterManager.getInstance().getConfigSyncHandler().getAdContentsByType(2);
        if (null != rightAds && rightAds.size() > 0) {
            viewHolder.mLayoutRightAd.setVisibility(View.VISIBLE);
            if (isCaifuUrl(rightAds.get(0).getUrlContent())) {
                updateSelfSpreadLogo(context, viewHolder.mImgRightAd);
            } else {
                ImageLoader.load(context, rightAds.get(0).getUrlImage(), viewHolder.mImgRightAd);
            }
        } else {
            updateSelfSpreadLogo(context, viewHolder.mImgRightAd);
        }
    }

    final void openUrl(String url) {
        UrlDispatcher.openUrl(url, context);
    }

    /**
     * Dark mode also changes the colors setNoticeText applies later; notices already shown keep
     * theirs until their text is next set.
     */
    public void setDarkMode(boolean isChecked) {
        int colorDark = ContextCompat.getColor(context, R.color._595959);
        int colorLight = ContextCompat.getColor(context, R.color._ffffff);

        isDarkMode = isChecked;
        if (isDarkMode) {
            viewHolder.mTxtTempture.setTextColor(colorDark);
            viewHolder.mTxtAqiTip.setTextColor(colorDark);
            viewHolder.mTxtLocation.setTextColor(colorDark);
            viewHolder.mTxtLogo.setTextColor(colorDark);
            viewHolder.mTxtWeather.setTextColor(colorDark);
            viewHolder.mImgSeparate.setBackgroundColor(colorDark);
            viewHolder.mImgSeparate.setBackgroundColor(colorDark);
            viewHolder.mImgMiddleAd.setAlpha(0.4f);
            viewHolder.mImgRightAd.setAlpha(0.4f);
        } else {
            viewHolder.mTxtTempture.setTextColor(colorLight);
            viewHolder.mTxtAqiTip.setTextColor(colorLight);
            viewHolder.mTxtLocation.setTextColor(colorLight);
            viewHolder.mTxtLogo.setTextColor(colorLight);
            viewHolder.mTxtWeather.setTextColor(colorLight);
            viewHolder.mImgSeparate.setBackgroundColor(colorLight);
            viewHolder.mImgMiddleAd.setAlpha(1.0f);
            viewHolder.mImgRightAd.setAlpha(1.0f);
        }
    }


    /**
     * Rounds to the nearest pixel: 30 dp at density 2.75 gives 82.5 + 0.5, which truncates to 83.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }


    /**
     * Inner (non-static) class, so its click handler can reach the enclosing view's state;
     * ButterKnife binds it in the constructor.
     */
    public class MyViewHolder {
        @BindView(R.id.view_bg)
        View mWeatherBgView;
        @BindView(R.id.weather_condition_tempture)
        TextView mTxtTempture;
        @BindView(R.id.weather_condition_aqiTip)
        TextView mTxtAqiTip;
        @BindView(R.id.weather_condition_info)
        TextView mTxtLocation;
        @BindView(R.id.weather_info)
        TextView mTxtWeather;

        @BindView(R.id.layout_weather_info)
        RelativeLayout mRelWeather;

        @BindView(R.id.txt_temperature_logo)
        TextView mTxtLogo;

        @BindView(R.id.weather_condition_seperate_view)
        ImageView mImgSeparate;

        @BindView(R.id.layout_center_ad)
        RelativeLayout mLayoutMiddleAd;

        @BindView(R.id.img_middle_ad)
        ImageView mImgMiddleAd;

        @BindView(R.id.weather_ad_container)
        LinearLayout mLayoutRightAd;
        @BindView(R.id.weather_ad_book)
        ImageView mImgRightAd;

        @BindView(R.id.banner_notice_container_view)
        View mBannerNoticeContainerView;
        @BindView(R.id.banner_notice_first_view)
        TextView mBannerNotice1View;
        @BindView(R.id.banner_notice_second_view)
        TextView mBannerNotice2View;
        @BindView(R.id.banner_notice_third_view)
        TextView mBannerNotice3View;


        public MyViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * The generated binding routes clicks from all three ids here.
         */
        @OnClick({R.id.layout_weather_info, R.id.layout_center_ad, R.id.weather_ad_book})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layout_weather_info:
                    openWeatherUrl();
                    AnalyticsEvents.trackEvent(context.getApplicationContext(), "click_weather");
                    break;
                case R.id.layout_center_ad:
                    // Nothing opens and nothing is tracked when no middle ad is loaded.
                    if (middleAds != null && middleAds.size() > 0 && middleAds.get(0) != null) {
                        openUrl(middleAds.get(0).getUrlContent());
                        AnalyticsEvents.trackEvent(context.getApplicationContext(),
                                "click_top_middle");
                    }
                    break;
                case R.id.weather_ad_book:
                    if (rightAds != null && rightAds.size() > 0 && rightAds.get(0) != null) {
                        // The destination depends on login and isSigned. Logged in but not signed
                        // opens the not-signed link; signed opens the signed link; otherwise the
                        // not-logged-in link. The last two open the main spread screen when they
                        // equal its fixed page address and a detail page otherwise.
                        if (isCaifuUrl(rightAds.get(0).getUrlContent())) {
                            try {
                                CaifuData data = getCaifuData();
                                // Returning here leaves onClick, so this click is not tracked.
                                if (data == null)
                                    return;
                                if (isUserLoggedIn() && !isSigned) {
                                    H5DetailPageActivity.openDetailActivity(
                                            data.getLink(data.getNot_sign()), context);
                                } else if (isSigned) {

                                    if (!"http://spread.example/mypage/index.html"
                                            .equals(data.getLink(data.getSigned()))) {
                                        H5DetailPageActivity.openDetailActivity(
                                                data.getLink(data.getSigned()), context);

                                    } else {
                                        SelfSpreadMainActivity.goToMainSpreadActivity(context,
                                                data.getLink(data.getSigned()));
                                    }
                                } else {
                                    if (!"http://spread.example/mypage/index.html"
                                            .equals(data.getLink(data.getNot_login()))) {
                                        H5DetailPageActivity.openDetailActivity(
                                                data.getLink(data.getNot_login()), context);
                                    } else {
                                        SelfSpreadMainActivity.goToMainSpreadActivity(context,
                                                data.getLink(data.getNot_login()));
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            openUrl(rightAds.get(0).getUrlContent());
                        }
                    } else {
                        // With no right ads, the main spread screen opens with its fixed page
                        // address.
                        SelfSpreadMainActivity.goToMainSpreadActivity(context,
                                "http://spread.example/mypage/index.html");
                    }
                    AnalyticsEvents.trackEvent(context.getApplicationContext(), "click_top_right");
                    break;
            }
        }
    }

    /**
     * Shape of the JSON in the first right ad: three maps, each read for "link" and "img" keys.
     */
    public class CaifuData {
        public Map<String, String> not_login;

        public Map<String, String> getNot_login() {
            return not_login;
        }

        public Map<String, String> getNot_sign() {
            return not_sign;
        }

        public Map<String, String> getSigned() {
            return signed;
        }

        public Map<String, String> not_sign;
        public Map<String, String> signed;

        /**
         * A null map gives null instead of throwing.
         */
        public String getLink(Map<String, String> map) {
            return map == null ? null : map.get("link");
        }

        public String getUrl(Map<String, String> map) {
            return map == null ? null : map.get("img");
        }
    }

    public interface OnWeatherHeightUpdateListener {
        void onShowBannerView();
        void onHideBannerView();
    }
}
