package com.ixvirex.sdk.news.view;

/**
 * View side of ChannelPresenter (the channel editor); the presenter asks nothing of it yet.
 */
public interface ChannelCallback {
}
