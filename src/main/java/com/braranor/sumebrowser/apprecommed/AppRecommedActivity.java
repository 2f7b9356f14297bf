package com.braranor.sumebrowser.apprecommed;

import com.braranor.commontools.base.BaseActivity;

public class AppRecommedActivity extends BaseActivity{

    /**
     * get layout resource id
     *
     * @return layout resource id
     */
    @Override
    public int getLayoutResId() {
        // Returns 0 rather than a real layout resource id, so no layout is supplied through this
        // method.
        return 0;
    }
}
