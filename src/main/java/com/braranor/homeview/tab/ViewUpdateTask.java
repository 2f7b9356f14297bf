/*
 * Runnable that scrolls the proxy's categoryScrollView horizontally to a child's left edge;
 * getLeft is read when the task runs, so it uses the child's layout position at that moment.
 */
package com.braranor.homeview.tab;

import android.view.View;

final class ViewUpdateTask implements Runnable{

    private final View view;
    private final NativeNewsViewProxy proxy;
    private ViewUpdateTask(NativeNewsViewProxy proxy, View childView){
        this.proxy = proxy;
        this.view = childView;
    }

    public static Runnable create(NativeNewsViewProxy proxy, View childView){
        return new ViewUpdateTask(proxy, childView);
    }

    @Override
    public void run() {
        proxy.categoryScrollView.scrollTo(view.getLeft(), 0);
    }
}
