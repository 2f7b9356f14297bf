package com.braranor.sumebrowser.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.braranor.sumebrowser.R;

/**
 * Settings screen opened from the toolbar menu; a plain titled page.
 */
public class SettingsActivity extends Activity {

    /** Starts the settings screen; a new task is needed when the context is not an activity. */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.permission_settings);
        TextView title = new TextView(this);
        title.setText(R.string.permission_settings);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextSize(18);
        setContentView(title);
    }
}
