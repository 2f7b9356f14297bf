/*
 * Callbacks through which the tab controller asks its host to open content or refresh.
 */
package com.braranor.homeview;

public interface TabActionListener {

	void onOpenUrl(String channel, String tabName, boolean isChanged);

	void onOpenChannel(String channel, boolean isChanged);
	
	void onNavigate(String channel);

	void onRefresh();
}
