/*
 * Flips the app between day and night themes. The inverted state goes to the theme manager and to
 * the engine's settings model, and a bus event with code 24 is posted afterwards for subscribers.
 */
package com.braranor.homeview;

import android.content.Context;

import com.braranor.commontools.bus.BusEventData;
import com.braranor.commontools.bus.EventBus;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.commontools.util.AnalyticsEvents;
import com.braranor.sumebrowser.core.WebEngine;

public class NightModeToggler {

	public static void toggleNightMode(Context context) {
		ThemeManager mThemeManager = ThemeManager.getInstance(context);
		boolean mIsNightMode = mThemeManager.isNightMode();
		// Only a switch into night mode is reported to analytics.
		if(!mIsNightMode){
			AnalyticsEvents.reportMenuTool(
					context.getApplicationContext(),
					"use_night_mode");
		}
		mThemeManager.setNightMode(!mIsNightMode);
		WebEngine.getInstance().getSettingsModel().setNightModeEnabled(!mIsNightMode);
		EventBus.getInstance().post(new BusEventData(24));
	}
}
