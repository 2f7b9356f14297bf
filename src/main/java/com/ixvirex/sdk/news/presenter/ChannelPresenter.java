/*
 * Presenter bound to a ChannelCallback view, adding nothing beyond what BasePresenter provides.
 */
package com.ixvirex.sdk.news.presenter;

import com.ixvirex.sdk.news.base.BasePresenter;
import com.ixvirex.sdk.news.view.ChannelCallback;

public class ChannelPresenter extends BasePresenter<ChannelCallback> {

    public ChannelPresenter(ChannelCallback view) {
        super(view);
    }
}
