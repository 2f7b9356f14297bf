package com.braranor.sumebrowser.settings;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.braranor.sumebrowser.R;

/**
 * The user agreement, opened from the settings' about page.
 */
public class UserAgreenmentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code with no layout; the address comes from the string resource
        // main_protocol_url.
        WebView page = new WebView(this);
        setContentView(page);
        page.loadUrl(getString(R.string.main_protocol_url));
    }
}
