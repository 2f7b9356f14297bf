package com.braranor.sumebrowser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProjectConfigTest {
    private final Map<Field, Object> saved = new HashMap<>();

    /** The flags are process-wide, so they are put back for the tests that follow. */
    @Before
    public void saveFlags() throws Exception {
        for (Field f : DeviceFeatureFlags.class.getFields()) {
            // Final fields cannot be set back through reflection, so only the non-final flags are
            // saved.
            if (!Modifier.isFinal(f.getModifiers())) {
                // The flags are static, so the field is read with a null receiver.
                saved.put(f, f.get(null));
            }
        }
    }

    @After
    public void restoreFlags() throws Exception {
        for (Map.Entry<Field, Object> e : saved.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
    }

    @Test
    public void theShippedIniSelectsTheDefaultBuildAndItsFeatureFlags() {
        Context context = RuntimeEnvironment.getApplication();
        // The bundled ini has to name the default build for the flag asserts below to hold.
        assertEquals("default", new IniFileReader(context, "project_config.ini").getValue("config", "apk_type"));
        // Set against the expected outcome so the asserts prove the constructor rewrites them.
        DeviceFeatureFlags.enableDefaultApkSettings = false;
        DeviceFeatureFlags.enableChinaMobileFeatures = true;

        // The object is not kept; the constructor's effect on the static flags is what is checked.
        new ProjectConfig(context);

        assertTrue(DeviceFeatureFlags.enableDefaultApkSettings);
        assertTrue(DeviceFeatureFlags.enableFeatureL);
        assertFalse(DeviceFeatureFlags.enableChinaMobileFeatures);
        assertEquals(DeviceModels.CARRIER_DEFAULT, ProjectConfig.getOperatorName());
    }
}
