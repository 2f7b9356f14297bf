package com.ixvirex.sdk.news.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the news fragments. onCreateView inflates getLayoutId and then calls initViews,
 * onPrepare, initListeners and initData in that order; the presenter from createPresenter is made
 * in onCreate.
 */
public abstract class BaseFragment2 extends Fragment {
    protected BasePresenter presenter;
    protected View rootView;

    protected abstract BasePresenter createPresenter();

    protected abstract int getLayoutId();

    protected abstract void initData();

    /**
     * The presenter is made here, before onCreateView runs, so initViews, onPrepare, initListeners
     * and initData can already use it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept for the fragment's whole life, so the four init steps run once per
        // fragment instance, not on every view re-creation.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews(rootView);
            onPrepare();
            initListeners();
            initData();
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    public void initViews(View rootView) {
    }

    public void onPrepare() {
    }

    public void initListeners() {
    }
}
