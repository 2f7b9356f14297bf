/*
 * Plain mutable holder for one backup entry. BackupPacker fills it through the six-argument
 * constructor, and BackupListXml fills it field by field through setters while reading XML. When
 * writing, BackupListXml.toXml always emits the numeric fields and emits each of the three strings
 * only when it is non-null.
 */
package com.braranor.cloudsync;

public class BackupItem {

    int type = 0;
    int number = 0;
    long size = 0;
    String time = null;
    String available = null;
    String url = null;

    public BackupItem() {

    }

    /**
     * The parameter spelled avaliable is stored in the available field. A null time, available or
     * url leaves that element out of the written XML.
     */
    public BackupItem(int type, int number, long size,
                      String time, String avaliable, String url) {
        super();
        this.type = type;
        this.number = number;
        this.size = size;
        this.time = time;
        this.available = avaliable;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
