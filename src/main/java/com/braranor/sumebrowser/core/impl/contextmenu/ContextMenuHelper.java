/*
 * Shows a context menu for one hit link or image as a MaterialDialog list instead of a popup. A
 * menu resource is inflated once, and groups and items that don't fit the hit are hidden. Titles
 * and ids of the remaining visible items are copied into the dialog. When the user picks an entry,
 * the chosen view id is matched back to its MenuItem, and handleItemClick forwards the action to
 * the ContextMenuCallback or opens an image share sheet. The hit data is fixed at construction,
 * and the inflated Menu is cached across show calls.
 */
package com.braranor.sumebrowser.core.impl.contextmenu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.afollestad.materialdialogs.MaterialDialog;
import com.braranor.commontools.theme.ThemeManager;
import com.braranor.sumebrowser.core.R;
import com.braranor.sumebrowser.core.apis.HitTestResult;
import com.braranor.sumebrowser.libumsharesdk.UMShareTools;

import java.util.ArrayList;

public class ContextMenuHelper {
    private final Activity activity;
    private ContextMenuCallback listener;
    private Menu menu;
    private ContextMenuItem hitData;
    private HitTestResult hitTestResult;
    private View anchorView;
    private long touchX;
    private long touchY;

    public ContextMenuHelper(Activity activity, ContextMenuItem hitData, ContextMenuCallback listener) {
        this.activity = activity;
        this.hitData = hitData;
        this.listener = listener;
    }

    public void show(View anchor, long touchX, long touchY) {
        // The PopupMenu serves only as a way to inflate the resource into a Menu; it is never
        // shown. Later calls reuse the cached menu.
        if (menu == null) {
            PopupMenu popup = new PopupMenu(activity, anchor);
            popup.inflate(R.menu.ume_context_menu);
            menu = popup.getMenu();
        }

        // Visibility must be applied before the loop below, because only visible items are copied
        // into the dialog.
        applyMenuVisibility(menu);

        int iCount = menu.size();
        ArrayList arrayTitles = new ArrayList();
        ArrayList<Integer> arrayIds = new ArrayList<>();
        MenuItem item = null;
        // Titles and ids are appended together in menu order, so index i of both lists describes
        // the same item. For example, five menu items with two hidden yield three titles and three
        // ids.
        for (int i = 0; i < iCount; i++) {
            item = menu.getItem(i);
            if (item.isVisible()) {
                arrayTitles.add(item.getTitle());
                arrayIds.add(item.getItemId());
            }
        }
        // itemsIds takes a primitive array, so the boxed Integer list is unpacked here.
        int[] ids = new int[arrayIds.size()];
        for(int i = 0; i < ids.length; i++){
            ids[i] = arrayIds.get(i);
        }


        new MaterialDialog.Builder(activity)
                .items(arrayTitles)
                .itemsIds(ids)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
                        // This lookup relies on each dialog item view carrying the id passed
                        // through itemsIds. A view id that matches no menu item dispatches
                        // nothing.
                        int iCount = menu.size();
                        MenuItem item = null;
                        for (int i = 0; i < iCount; i++) {
                            item = menu.getItem(i);
                            if (item.getItemId() == view.getId()) {
                                ContextMenuHelper.this.handleItemClick(item, ContextMenuHelper.this.hitData);
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * The anchor group is shown only for anchors and the image group only for images. "Copy link
     * text" is hidden when there is no link text or the hit is an image.
     */
    private void applyMenuVisibility(Menu menu) {
        ContextMenuItem item = hitData;
        menu.setGroupVisible(R.id.contextmenu_group_anchor, item.isAnchor());
        menu.setGroupVisible(R.id.contextmenu_group_image, item.isImage());

        if (TextUtils.isEmpty(item.getLinkText()) || item.isImage()) {
            menu.findItem(R.id.contextmenu_copy_link_text).setVisible(false);
        }
    }

    /**
     * Link actions pass getLinkUrl or getLinkText, and image actions pass getImageSrc with the
     * referrer. The method always returns true. An unknown id trips "assert false" only when
     * assertions are enabled; otherwise it still returns true.
     */
    private boolean handleItemClick(MenuItem item, ContextMenuItem hitData) {
        int id = item.getItemId();
        if (id == R.id.contextmenu_open_in_new_tab) {
            listener.openInNewTab(hitData.getLinkUrl());
        } else if (id == R.id.contextmenu_open_in_incognito_tab) {
            listener.openInIncognitoTab(hitData.getLinkUrl());
        } else if (id == R.id.contextmenu_open_in_background) {
            listener.openInBackgroundTab(hitData.getLinkUrl());
        }  else if (id == R.id.contextmenu_open_image) {
            listener.openUrl(hitData.getImageSrc(), hitData.getReferrer());
        } else if (id == R.id.contextmenu_copy_link_address) {
            listener.copyToClipboard(hitData.getLinkUrl());
        } else if (id == R.id.contextmenu_copy_link_text) {
            listener.copyToClipboard(hitData.getLinkText());
        } else if (id == R.id.contextmenu_save_image) {
            listener.saveImage(hitData.getImageSrc(), hitData.getReferrer());
        } else if (id == R.id.contextmenu_share_image) {
            // The share sheet's theme follows the current night-mode state from ThemeManager.
            UMShareTools.ShareBuilder shareBuilder = new UMShareTools.ShareBuilder(activity, ThemeManager.getInstance((Context) activity).isNightMode());
            shareBuilder.withImageUrl(hitData.getImageSrc(), hitData.getImageTitle(), "");
            shareBuilder.open();
        } else {
            assert false;
        }

        return true;
    }
}
