/*
 * Builds a vertical layout with two check boxes, one asking whether to report exception
 * information and one whether to report log information; callers read their state through the two
 * getters.
 */
package com.talletia.feedback.exception.sdk.comm;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * View with check boxes for reporting exceptions and logs.
 */
public class DialogView extends LinearLayout {

    private CheckBox checkEx = null;

    private CheckBox checkLog = null;

    private static final String EXCEPTION_CHECK_LABEL = "是否上报异常信息"; //NOPMD

    private static final String LOG_CHECK_LABEL = "是否上报日志信息"; //NOPMD

    public DialogView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Both boxes are created in the constructor, so the getters do not return null once the
        // view exists.
        checkEx = new CheckBox(context);
        checkLog = new CheckBox(context);
        checkEx.setText(EXCEPTION_CHECK_LABEL);
        // Only the exception box starts checked; the log box starts unchecked.
        checkEx.setChecked(true);
        checkLog.setText(LOG_CHECK_LABEL);

        setOrientation(LinearLayout.VERTICAL);
        addView(checkEx);
        addView(checkLog);
    }

    /**
     * getCheckEx.
     * 
     * @return CheckBox
     */
    public CheckBox getCheckEx() {
        return checkEx;
    }

    /**
     * getCheckLog.
     * 
     * @return CheckBox
     */
    public CheckBox getCheckLog() {
        return checkLog;
    }

}
