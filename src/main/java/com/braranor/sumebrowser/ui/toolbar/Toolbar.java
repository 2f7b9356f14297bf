/*
 * A RelativeLayout address toolbar that shows the tab title, load progress, a security icon and a
 * refresh or stop button. Its views come from inflating a layout into itself and binding them with
 * Butter Knife, while the shadow view is looked up in the root only once the toolbar is attached.
 * The owner must supply a TabProvider through setToolbarDataProvider before updateForTab or the
 * refresh, stop and security clicks run, because those read its current tab without a null check.
 * The new-tab listener is optional. Load start and finish drive the progress bar and swap the stop
 * and refresh buttons.
 */
package com.braranor.sumebrowser.ui.toolbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braranor.commontools.theme.ThemeManager;
import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.impl.tab.Tab;
import com.braranor.sumebrowser.ui.appmenu.AppMenuHelper;
import com.braranor.sumebrowser.ui.widget.ToolbarProgressBar;

public class Toolbar extends RelativeLayout implements View.OnClickListener {

    @BindView(R.id.address_bar_layout)
    View mAddressBar;

    @BindView(R.id.security_button)
    ImageButton mSecurityButton;

    @BindView(R.id.url_bar)
    TextView mUrlBar;

    @BindView(R.id.btn_refresh)
    ImageButton mRefreshButton;

    @BindView(R.id.btn_stop)
    ImageButton mStopButton;

    @BindView(R.id.progress)
    ToolbarProgressBar mProgressBar;

    private TabProvider toolbarDataProvider;
    private View.OnClickListener newTabListener;
    private AppMenuHelper appMenuHelper;

    /**
     * Found in the root view rather than in this layout. It stays null until the toolbar is
     * attached, and setShadowVisible does nothing while it is null.
     */
    private ImageView toolbarShadow;

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.toolbar, this);
        // Binding must follow inflation so the views exist. It must also come before
        // setClickListeners, which would otherwise dereference null fields.
        ButterKnife.bind(this);

        setClickListeners();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // getRootView lets the toolbar reach a shadow view outside its own hierarchy. Before
        // attachment the root is only this toolbar's tree, so the lookup waits until now.
        toolbarShadow = (ImageView) (getRootView().findViewById(R.id.toolbar_shadow));
    }

    private void setClickListeners() {
        mSecurityButton.setOnClickListener(this);
        mUrlBar.setOnClickListener(this);
        mRefreshButton.setOnClickListener(this);
        mStopButton.setOnClickListener(this);
    }

    public void setAppMenuHelper(AppMenuHelper appMenuHelper) {
        this.appMenuHelper = appMenuHelper;
    }

    public void setToolbarDataProvider(TabProvider toolbarDataProvider) {
        this.toolbarDataProvider = toolbarDataProvider;
    }

    public void setNewTabListener(View.OnClickListener newTabListener) {
        this.newTabListener = newTabListener;
    }

    public void onNavigationStateChanged(int tabNavigationState) {

    }

    public void setUrl(String text) {
        mUrlBar.setText(text);
    }

    /**
     * Showing stop while loading and refresh after finishing keeps exactly one of the two buttons
     * visible.
     */
    public void onLoadStarted() {
        mProgressBar.start();
        updateRefreshStopButton(RefreshStopButtonState.stop);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    public void onLoadFinished() {
        mProgressBar.finish();
        updateRefreshStopButton(RefreshStopButtonState.refresh);
    }

    public void onTabSelected(Tab tab) {
        if (tab != null) {
            updateForTab(tab);
        }
    }

    public void onTabUpdated(Tab tab) {
        if (tab != null) {
            updateForTab(tab);
        }
    }

    public void onFullscreenChanged(boolean fullscreen) {

    }

    public void updateSecurityIcon(Tab tab) {
        if (tab != null) {
            // The tab's progress value is passed as the security level, so only a progress of 1, 2
            // or 3 yields an icon and anything else returns 0. Example: progress 2 maps to the
            // warning icon and enables the button, while progress 50 falls to the default web icon
            // and disables it.
            int securityIconRes = getSecurityIconRes(tab.getProgress(), false);
            if (securityIconRes == 0) {
                mSecurityButton.setImageResource(
                        ThemeManager.getInstance(getContext()).isNightMode() ? R.mipmap
                                .icon_toolbar_web_icon_night : R.mipmap.icon_toolbar_web_icon);

                // This branch leaves visibility as it was; only the icon branch forces VISIBLE.
                mSecurityButton.setEnabled(false);
            } else {
                mSecurityButton.setVisibility(VISIBLE);
                mSecurityButton.setImageResource(securityIconRes);

                mSecurityButton.setEnabled(true);
            }
        }
    }

    public void onFaviconChanged(Bitmap bitmap) {

    }

    /**
     * Updates the address bar, title, shadow and refresh/stop button for the given tab.
     *
     * @param tab The tab to update the toolbar for.
     */
    private void updateForTab(Tab tab) {
        // When the renderer is ready, the address bar becomes INVISIBLE and keeps its space, while
        // the other controls become GONE. The refresh/stop update at the end of this method runs
        // afterwards and can show one of those two buttons again.
        boolean isRendererActive = tab.isRendererReady();
        if (isRendererActive) {
            mAddressBar.setVisibility(INVISIBLE);
            mProgressBar.setVisibility(GONE);
            mStopButton.setVisibility(GONE);
            mRefreshButton.setVisibility(GONE);
        } else {
            mAddressBar.setVisibility(VISIBLE);
        }
        mUrlBar.setText(tab.getDisplayTitle());
        // The shadow shows only while the renderer is not ready.
        setShadowVisible(!isRendererActive);

        // Throws NullPointerException if no data provider has been set. The button state follows
        // the provider's current tab, which may differ from the tab passed in: stop while it
        // loads, refresh otherwise.
        Tab currentTab = toolbarDataProvider.getCurrentTab();
        if (currentTab != null) {
            updateRefreshStopButton(currentTab.isLoading()
                    ? RefreshStopButtonState.stop : RefreshStopButtonState.refresh);
        }
    }

    /**
     * The gone state hides both buttons, and no state shows both at once.
     */
    private void updateRefreshStopButton(RefreshStopButtonState refreshStopButtonState) {
        if (refreshStopButtonState == RefreshStopButtonState.gone) {
            mStopButton.setVisibility(GONE);
            mRefreshButton.setVisibility(GONE);
        } else if (refreshStopButtonState == RefreshStopButtonState.refresh) {
            mStopButton.setVisibility(GONE);
            mRefreshButton.setVisibility(VISIBLE);
        } else if (refreshStopButtonState == RefreshStopButtonState.stop) {
            mStopButton.setVisibility(VISIBLE);
            mRefreshButton.setVisibility(GONE);
        }
    }

    /**
     * Swaps the address bar and toolbar backgrounds together, then requests layout; i selects the
     * dark variants.
     */
    private void applyIncognitoBackground(boolean i) {
        mAddressBar.setBackgroundResource(i ? R.drawable.url_incognito_input : R.drawable
                .url_input_bg);

        setBackgroundResource(i ? R.color.black_333333 : R.color.default_primary_color);
        requestLayout();
    }

    public void applyTheme(boolean isNightMode, boolean isOpaque) {
        // Night mode always uses the same dark address-bar drawable; isOpaque only chooses between
        // the opaque and transparent day backgrounds.
        if (isOpaque) {
            mAddressBar.setBackgroundResource(isNightMode ? R.drawable.url_incognito_input : R
                    .drawable.url_input_bg);
        } else {
            mAddressBar.setBackgroundResource(isNightMode ? R.drawable.url_incognito_input : R
                    .drawable.url_input_bg_transparent);
        }

        // These icons go into the button backgrounds, which are separate from the image that
        // updateSecurityIcon sets on the security button.
        mStopButton.setBackgroundResource(isNightMode ? R.mipmap.icon_toolbar_clear_night : R
                .mipmap.icon_toolbar_clear);
        mRefreshButton.setBackgroundResource(isNightMode ? R.mipmap.icon_toolbar_refresh_night : R
                .mipmap.icon_toolbar_refresh);
        mSecurityButton.setBackgroundResource(isNightMode ? R.mipmap.icon_toolbar_web_icon_night :
                R.mipmap.icon_toolbar_web_icon);

        mUrlBar.setTextColor(ContextCompat.getColor(getContext(), isNightMode ? R.color
                ._596067 : R.color._999999));
    }

    private void setShadowVisible(boolean isNtp) {
        if (toolbarShadow != null) {
            toolbarShadow.setVisibility(isNtp ? VISIBLE : GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity. A url bar click is ignored when no new-tab listener is set.
        // The other three clicks need toolbarDataProvider to be set and do nothing when it has no
        // current tab.
        if (v == mUrlBar) {
            if (newTabListener != null) {
                newTabListener.onClick(v);
            }
        } else if (v == mRefreshButton) {
            Tab tab = toolbarDataProvider.getCurrentTab();
            if (tab != null) {
                tab.refresh();
            }
        } else if (v == mStopButton) {
            Tab tab = toolbarDataProvider.getCurrentTab();
            if (tab != null) {
                tab.stopLoading();
            }
        } else if (v == mSecurityButton) {
            Tab tab = toolbarDataProvider.getCurrentTab();
            if (tab != null) {
                tab.showPageInfo();
            }
        }
    }

    private enum RefreshStopButtonState {
        gone, refresh, stop
    }

    /**
     * Maps levels 1 to 3 to icon resources and any other value to 0, which updateSecurityIcon
     * treats as no icon. isTablet only affects level 1: level 1 on a tablet picks the light valid
     * icon, while level 3 gives the invalid icon either way.
     */
    public static int getSecurityIconRes(int securityLevel, boolean isTablet) {
        int id = 0;
        switch (securityLevel) {
            case 1: {
                id = isTablet ? R.mipmap.omnibox_https_valid_light : R.mipmap.omnibox_https_valid;
                break;
            }
            case 2: {
                id = R.mipmap.omnibox_https_warning;
                break;
            }
            case 3: {
                id = R.mipmap.omnibox_https_invalid;
                break;
            }
        }
        return id;
    }
}
