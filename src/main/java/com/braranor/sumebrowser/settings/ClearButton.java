package com.braranor.sumebrowser.settings;

import android.content.Context;
import android.widget.Button;

/**
 * The "clear" button under the clear-data list (PreferenceClearDataActivity).
 */
public class ClearButton extends Button {
    /**
     * With no (Context, AttributeSet) constructor, the button can only be built in code, not
     * declared in a layout.
     */
    public ClearButton(Context context) {
        super(context);
    }
}
