/*
 * Posted by TabPagerManager.setupTabs(), it runs later on the UI thread, selects the pager's first
 * page and resumes the first NewsItemPage, printing any exception instead of throwing it.
 */
package com.braranor.homeview.tab;

final class InitialPageRunnable implements Runnable {
    private final TabPagerManager tabManager;

    private InitialPageRunnable(TabPagerManager tabManager) {
        this.tabManager = tabManager;
    }

    public static Runnable create(TabPagerManager tabManager) {
        return new InitialPageRunnable(tabManager);
    }

    @Override
    public void run() {
        try {
            tabManager.viewPager.setCurrentItem(0);
            // With no tabs loaded, the page is still selected but nothing is resumed.
            if (tabManager.tabItems != null && tabManager.tabItems.size() > 0) {
                NewsItemPage newsItemPage = tabManager.tabItems.get(0);
                newsItemPage.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
