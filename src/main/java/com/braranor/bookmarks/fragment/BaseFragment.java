/*
 * Base fragment that records its host activity when showContent runs and, by default, reports back
 * presses as unhandled.
 */
package com.braranor.bookmarks.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class BaseFragment extends Fragment {

    FragmentActivity mFragmentActivity;


    protected void showContent() {
        mFragmentActivity = getActivity();
    }

    public boolean processBack() {
        return false;
    }
}
