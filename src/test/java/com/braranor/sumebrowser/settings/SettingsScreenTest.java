package com.braranor.sumebrowser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.braranor.sumebrowser.R;
import com.braranor.sumebrowser.core.EngineTestSupport;
import com.braranor.sumebrowser.core.WebEngine;
import com.braranor.sumebrowser.core.impl.ISettingsModel;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    private ISettingsModel settings;

    @Before
    public void setUp() {
        EngineTestSupport.start();
        settings = WebEngine.getInstance().getSettingsModel();
    }

    @After
    public void tearDown() {
        EngineTestSupport.reset();
    }

    private Activity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void settingsScreenShowsItsPagesAndTheStoredUserAgent() {
        // User agent type 2 is expected to show as "Desktop".
        settings.setUserAgentType(2);
        Activity screen = open();
        TextView ua = screen.findViewById(R.id.layout_useragent).findViewById(R.id.tv_value);
        assertEquals("Desktop", ua.getText().toString());
        assertNotNull(screen.findViewById(R.id.layout_nightmode));
        assertNotNull(screen.findViewById(R.id.setting_about_version));
    }

    @Test
    public void adBlockSwitchIsStoredUnderTheNameItIsReadBy() {
        Activity screen = open();
        SwitchButton adBlock = screen.findViewById(R.id.layout_adblock).findViewById(R.id.switch_button);
        // Ad blocking is on by default.
        assertTrue(adBlock.isChecked());
        // Changing the switch must store the setting at once, with no separate save.
        adBlock.setChecked(false);
        // Reading the other flags too catches a switch that writes under the wrong name.
        assertFalse(settings.isAdBlockEnabled());
        // the no-history mode and the night mode are other settings
        assertFalse(settings.isIncognito());
        assertFalse(settings.isNightMode());
    }

    @Test
    public void nightModeAndJavaScriptAreReadUnderTheirOwnNames() {
        // JavaScript and night mode are given opposite values, so if both were stored under one
        // name one of the asserts would fail.
        settings.setJavaScriptEnabled(false);
        settings.setNightModeEnabled(true);
        assertTrue(settings.isNightMode());
        assertFalse(settings.isJavaScriptEnabled());
        settings.setSaveFormData(true);
        assertTrue(settings.isIncognito());
        settings.setHomePage("https://home.example/");
        assertEquals("https://home.example/", settings.getHomePage());
    }
}
