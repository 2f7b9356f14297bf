package com.braranor.db;

/**
 * One row of the "bookmarks" table in bookmark.db (greenDAO 2 entity). The columns follow the
 * browser2.db bookmarks table it is migrated from, plus url_hostname, sort, favicon and depth (see
 * BookmarkConstants). folder is 1 for a folder and 0 for a bookmark; parent 0 is the top level.
 */
public class Bookmarks {

    /**
     * A Long, so a new row can leave it null. The DAO then binds no id, SQLite assigns one, and
     * updateKeyAfterInsert writes it back here.
     */
    private Long id;
    private String title;
    private String url;
    private String url_hostname;
    /**
     * Every column is boxed, and a NULL column reads as null, not 0. Unboxing folder to compare
     * with 1 throws NullPointerException on such a row.
     */
    private Integer folder;
    /**
     * A null parent is not the same as 0, the top level.
     */
    private Long parent;
    private Integer position;
    private Long insert_after;
    private Integer deleted;
    private String account_name;
    private String account_type;
    private String sourceid;
    private Integer version;
    private Long created;
    private Long modified;
    private Integer dirty;
    private String sync1;
    private String sync2;
    private String sync3;
    private String sync4;
    private String sync5;
    private Integer sort;
    /**
     * The getter and setter pass this array by reference, so changing the returned array changes
     * the entity.
     */
    private byte[] favicon;
    private Integer depth;

    public Bookmarks() {
    }

    /**
     * BookmarksDao.readEntity passes the 24 cursor values by position in this order. Moving two
     * parameters of the same type silently swaps their columns.
     */
    public Bookmarks(Long id, String title, String url, String url_hostname, Integer folder, Long parent, Integer position, Long insert_after, Integer deleted, String account_name, String account_type, String sourceid, Integer version, Long created, Long modified, Integer dirty, String sync1, String sync2, String sync3, String sync4, String sync5, Integer sort, byte[] favicon, Integer depth) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.url_hostname = url_hostname;
        this.folder = folder;
        this.parent = parent;
        this.position = position;
        this.insert_after = insert_after;
        this.deleted = deleted;
        this.account_name = account_name;
        this.account_type = account_type;
        this.sourceid = sourceid;
        this.version = version;
        this.created = created;
        this.modified = modified;
        this.dirty = dirty;
        this.sync1 = sync1;
        this.sync2 = sync2;
        this.sync3 = sync3;
        this.sync4 = sync4;
        this.sync5 = sync5;
        this.sort = sort;
        this.favicon = favicon;
        this.depth = depth;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_hostname() {
        return url_hostname;
    }

    public void setUrl_hostname(String url_hostname) {
        this.url_hostname = url_hostname;
    }

    public Integer getFolder() {
        return folder;
    }

    public void setFolder(Integer folder) {
        this.folder = folder;
    }

    public Long getParent() {
        return parent;
    }

    public void setParent(Long parent) {
        this.parent = parent;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Long getInsert_after() {
        return insert_after;
    }

    public void setInsert_after(Long insert_after) {
        this.insert_after = insert_after;
    }

    public Integer getDeleted() {
        return deleted;
    }

    public void setDeleted(Integer deleted) {
        this.deleted = deleted;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getSourceid() {
        return sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Long getCreated() {
        return created;
    }

    public void setCreated(Long created) {
        this.created = created;
    }

    public Long getModified() {
        return modified;
    }

    public void setModified(Long modified) {
        this.modified = modified;
    }

    public Integer getDirty() {
        return dirty;
    }

    public void setDirty(Integer dirty) {
        this.dirty = dirty;
    }

    public String getSync1() {
        return sync1;
    }

    public void setSync1(String sync1) {
        this.sync1 = sync1;
    }

    public String getSync2() {
        return sync2;
    }

    public void setSync2(String sync2) {
        this.sync2 = sync2;
    }

    public String getSync3() {
        return sync3;
    }

    public void setSync3(String sync3) {
        this.sync3 = sync3;
    }

    public String getSync4() {
        return sync4;
    }

    public void setSync4(String sync4) {
        this.sync4 = sync4;
    }

    public String getSync5() {
        return sync5;
    }

    public void setSync5(String sync5) {
        this.sync5 = sync5;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public byte[] getFavicon() {
        return favicon;
    }

    public void setFavicon(byte[] favicon) {
        this.favicon = favicon;
    }

    public Integer getDepth() {
        return depth;
    }

    public void setDepth(Integer depth) {
        this.depth = depth;
    }
}
