/*
 * An ordered, growable list of BackupItem entries plus an optional ClientInfo header. Items keep
 * insertion order, so getItem(i) returns the i-th added item and throws IndexOutOfBoundsException
 * outside 0..getItemCount()-1.
 */
package com.braranor.cloudsync;

import java.util.ArrayList;
import java.util.List;

public class BackupList {
    private ClientInfo meta = null;
    private List<BackupItem> items = new ArrayList<>();

    public BackupList() {

    }

    public ClientInfo getMeta() {
        return meta;
    }

    public void setMeta(ClientInfo meta) {
        this.meta = meta;
    }

    public int getItemCount() {
        return items.size();
    }

    public BackupItem getItem(int index) {
        return items.get(index);
    }

    public void addItem(BackupItem item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }


}
