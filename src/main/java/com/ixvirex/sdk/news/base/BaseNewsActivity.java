package com.ixvirex.sdk.news.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the news activities. onCreate sets the content view from getLayoutId and then calls
 * initViews, initData and bindListeners in that order, after the presenter from createPresenter
 * is made.
 */
public abstract class BaseNewsActivity extends AppCompatActivity {
    protected BasePresenter presenter;

    protected abstract int getLayoutId();

    protected abstract BasePresenter createPresenter();

    public abstract void initViews();

    public abstract void initData();

    public abstract void bindListeners();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is made before setContentView, so initViews, initData and bindListeners
        // can all use it.
        presenter = createPresenter();
        setContentView(getLayoutId());
        initViews();
        initData();
        bindListeners();
    }
}
