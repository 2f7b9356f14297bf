package com.braranor.configcenter.dao;

/**
 * One homepage top site, a row of the ETOP_SITE table mapped by ETopSiteDao. ItemId is the row key;
 * id is the site id sent by the server and is not unique.
 */
public class ETopSite {

    /**
     * Null for a site not yet saved.
     */
    private Long ItemId;
    private String link;
    /**
     * Primitive, so a site never given a server id has 0, and several such sites share it.
     */
    private int id;
    /** Not-null column. */
    private String name;
    private String image;
    /** "1" keeps the site pinned at the front when lists are merged. Not-null column. */
    private String lock;
    /** "1" or "0". Not-null column. */
    private String deletable;
    /**
     * Set independently of link; setLink does not update it, so callers keep the two in step.
     */
    private String linkMd5;
    /**
     * Boxed, so it can be null as well as true or false. Unboxing a null value throws
     * NullPointerException.
     */
    private Boolean isNewRecommend;
    private int position;
    private int isDelete;
    private int isByUserAdd;
    /**
     * "1" marks a reward site. Not-null column, so sites built on the client (user added, legacy
     * rows) start as "0" rather than null.
     */
    private String rewardType = "0";
    /** "2" marks a reward icon. Not-null column, starts as "0" for the same reason as rewardType. */
    private String iconType = "0";
    private int checkTimes;
    /**
     * Primitive, so a site never given a time has 0.
     */
    private long updateTime;

    public ETopSite() {
    }

    public ETopSite(Long ItemId) {
        this.ItemId = ItemId;
    }

    public ETopSite(Long ItemId, String link, int id, String name, String image, String lock,
            String deletable, String linkMd5, Boolean isNewRecommend, int position, int isDelete,
            int isByUserAdd, String rewardType, String iconType, int checkTimes, long updateTime) {
        this.ItemId = ItemId;
        this.link = link;
        this.id = id;
        this.name = name;
        this.image = image;
        this.lock = lock;
        this.deletable = deletable;
        this.linkMd5 = linkMd5;
        this.isNewRecommend = isNewRecommend;
        this.position = position;
        this.isDelete = isDelete;
        this.isByUserAdd = isByUserAdd;
        // This constructor assigns every field as passed, so null for rewardType or iconType
        // replaces the "0" defaults with null, which their not-null columns reject.
        this.rewardType = rewardType;
        this.iconType = iconType;
        this.checkTimes = checkTimes;
        this.updateTime = updateTime;
    }

    public Long getItemId() {
        return ItemId;
    }

    public void setItemId(Long ItemId) {
        this.ItemId = ItemId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The site's display title, which is its name.
     */
    public String getTitle() {
        return getName();
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLock() {
        return lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public String getDeletable() {
        return deletable;
    }

    public void setDeletable(String deletable) {
        this.deletable = deletable;
    }

    public String getLinkMd5() {
        return linkMd5;
    }

    public void setLinkMd5(String linkMd5) {
        this.linkMd5 = linkMd5;
    }

    public Boolean getIsNewRecommend() {
        return isNewRecommend;
    }

    public void setIsNewRecommend(Boolean isNewRecommend) {
        this.isNewRecommend = isNewRecommend;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getIsByUserAdd() {
        return isByUserAdd;
    }

    public void setIsByUserAdd(int isByUserAdd) {
        this.isByUserAdd = isByUserAdd;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public int getCheckTimes() {
        return checkTimes;
    }

    public void setCheckTimes(int checkTimes) {
        this.checkTimes = checkTimes;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
