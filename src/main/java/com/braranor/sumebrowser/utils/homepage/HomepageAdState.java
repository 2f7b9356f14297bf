/*
 * Records in preferences whether the homepage ad has been displayed, under the key
 * homepage_ad_is_displayed. It reaches preferences through a weakly held BrowserActivity, so this
 * object does not keep the activity alive. Once the activity has been collected, writes are
 * skipped and reads report false.
 */
package com.braranor.sumebrowser.utils.homepage;

import com.braranor.commontools.util.PreferenceUtils;
import com.braranor.sumebrowser.BrowserActivity;

import java.lang.ref.WeakReference;

/**
 * 首页广告状态控制
 */

public class HomepageAdState {
    private WeakReference<BrowserActivity> activityRef;

    public HomepageAdState(BrowserActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    private BrowserActivity getActivity() {
        return activityRef.get();
    }

    private boolean isActivityGone() {
        return getActivity() == null;
    }

    private void setAdDisplayed(boolean displayed) {
        if (!isActivityGone()) {
            PreferenceUtils.put(getActivity(), "homepage_ad_is_displayed", displayed);
        }
    }

    private boolean isAdDisplayed() {
        // Returns false both when the activity is gone and when nothing has been stored.
        return !isActivityGone() && (boolean) PreferenceUtils.get(getActivity(), "homepage_ad_is_displayed", false);
    }
}
