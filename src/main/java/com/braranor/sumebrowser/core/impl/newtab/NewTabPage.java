/*
 * Represents the new-tab page as a Tab2 whose view, title and snapshots are static, so all
 * instances share them. setView and setTitle must run before getView and getTitle return anything
 * but null. captureSnapshot keeps at most one bitmap per slot and recycles the one it replaces.
 * releaseSnapshots recycles both and drops the view.
 */
package com.braranor.sumebrowser.core.impl.newtab;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.braranor.sumebrowser.core.impl.util.ThumbnailHelper;

public class NewTabPage extends EmptyTab {
    private static String title;
    private static View view;
    private static Bitmap snapshot;
    private static Bitmap snapshotAlt;

    public static void setTitle(String title) {
        NewTabPage.title = title;
    }

    public static void setView(View view) {
        NewTabPage.view = view;
    }

    /**
     * smallSize only chooses the slot; both slots are filled by the same capture. A null capture
     * leaves the old bitmap in place.
     */
    public static void captureSnapshot(boolean smallSize) {
        Bitmap snap = captureCurrentView();
        if (snap != null) {
            if(smallSize) {
                if (snapshotAlt != null && snapshotAlt.isRecycled() == false) {
                    snapshotAlt.recycle();
                }
                snapshotAlt = snap;
            } else {
                if (snapshot != null && snapshot.isRecycled() == false) {
                    snapshot.recycle();
                }
                snapshot = snap;
            }
        }
    }

    public static void releaseSnapshots() {
        if(snapshotAlt != null && snapshotAlt.isRecycled() == false) {
            snapshotAlt.recycle();
            snapshotAlt = null;
        }
        if (snapshot != null && snapshot.isRecycled() == false) {
            snapshot.recycle();
            snapshot = null;
        }
        view = null;
    }

    private boolean incognito;
    private String url;

    /**
     * Each instance reports the fixed new-tab URL; the context plays no part.
     */
    public NewTabPage(final Context context, boolean incognito) {
        this.incognito = incognito;
        url = "ume://newtab/";
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Bitmap captureBitmap(Bitmap.Config config, int height, int sampleSize) {
        // The arguments play no part; the bitmap is new and is not kept in either slot.
        return captureCurrentView();
    }

    @Override
    public void zoomOut() {

    }

    private static Bitmap captureCurrentView() {
        Bitmap bitmap;
        // When the view is attached, the capture is taken from its parent's parent, cast to View,
        // so that ancestor is scaled to 0.6 instead of the view alone.
        if(view != null && view.getParent() != null) {
            bitmap = ThumbnailHelper.createThumbnail((View) view.getParent().getParent(), null, 0.6F);
        } else {
            bitmap = ThumbnailHelper.createThumbnail(view, null, 0.6F);
        }
        return bitmap;
    }
}
