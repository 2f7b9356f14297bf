package com.braranor.sumebrowser.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the settings pages: keeps the host activity, its context and the page's root view, which
 * subclasses inflate once and reuse.
 */
public class BaseFragment extends Fragment {
    protected Activity mActivity;
    protected Context mContext;
    protected View mRootView;

    /**
     * Both fields are set here, so they are null until the fragment is attached. mContext is the
     * activity itself, not the application context.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mContext = activity;
    }
}
