package com.braranor.commontools.base;

import android.app.Activity;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;

/**
 * Base of the AppCompat screens built on a data binding: onCreate inflates the binding made by
 * createBinding and sets its root as the content view, so mBinding is ready after super.onCreate.
 */
public abstract class BaseActivityV2<VB extends ViewDataBinding> extends AppCompatActivity {
    protected Activity mContext;
    protected VB mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede setContentView, as AppCompat requires.
        super.onCreate(savedInstanceState);
        mContext = this;
        // createBinding runs before any code in the subclass's onCreate, so it must not rely on
        // fields that code sets.
        mBinding = createBinding(getLayoutInflater());
        setContentView(mBinding.getRoot());
    }

    /**
     * Inflates this screen's binding, e.g. with the generated XxxBinding.inflate(inflater).
     */
    protected abstract VB createBinding(LayoutInflater inflater);
}
