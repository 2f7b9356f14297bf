/*
 * Holds one download's record: its source and paths, request headers, byte counters, status and
 * network settings, notification and list flags, timestamps, and a download-token flag. Beyond the
 * plain accessors, a few helpers derive values. getDownloadId() narrows the Long key to an int and
 * returns -1 when there is no key. getCurrentProgress() sums the three per-thread counters and
 * caps the sum at total_bytes. syncTotalBytes() copies the first counter into total_bytes. The
 * full constructor fills every field except isActionSelected, which changes only through its
 * setter.
 */
package com.braranor.download.dao;

public class EDownloadInfo {
    /**download source url*/
    private String link_url;
    /**unique local downloads id*/
    private Long id;
    /**optional, could set null*/
    private String file_name;
    /**optional, downloads cache path*/
    private String cache_path;
    /**downloads destination*/
    private String save_path;
    /**optional*/
    private String cookie_data;
    /**optional*/
    private String user_agent;
    /**optional*/
    private String referer;
    /**optional*/
    private String mime_type;
    /**
     * This is the upper bound for getCurrentProgress(), so while it is 0, progress reads 0
     * whatever the counters hold.
     */
    private long total_bytes;
    private long speed_bytes; // Speed per second
    private long last_sample_time;// Sample time
    private long last_sample_bytes; // Sample granularity
    private int thread_count;
    /**
     * getCurrentProgress() adds the three thread_no counters together, and syncTotalBytes() copies
     * thread_no1 alone into total_bytes.
     */
    private long thread_no1;
    private long thread_no2;
    private long thread_no3;
    private boolean is_show_notify;
    private boolean is_notification_shown;
    private boolean is_hide_from_list;
    private int current_status;
    /**
     * A bit mask that SystemServiceHelper.checkNetworkAllowed() tests against NETWORK_MOBILE (1)
     * and NETWORK_WIFI (2): 1 allows mobile only, 2 allows Wi-Fi only, 3 allows both, and 0 allows
     * neither.
     */
    private int allowed_network;
    private int retry_count;
    private boolean is_retry_on;
    private long creation_time;
    private long last_modification_time;
    /**
     * The token helpers below and getIs_got_token()/setIs_got_token() all read and write this
     * field, so the two pairs are interchangeable.
     */
    private boolean is_got_token;
    /**
     * This is the same flag that isDeleted() and getIs_deleted() return.
     */
    private boolean is_deleted;

    /**
     * It is not a constructor parameter, so every new instance starts with false until
     * setActionSelected() is called.
     */
    private boolean isActionSelected;

    /**
     * Returns -1 when id is null; otherwise intValue() keeps only the low 32 bits, so an id of
     * 4294967297 comes back as 1.
     */
    public int getDownloadId(){
        if(null == id) return -1;
        return id.intValue();
    }

    public boolean isDeleted() {
        return is_deleted;
    }

    public boolean hasDownloadToken() {
        return is_got_token;
    }

    /**
     * Sets the flag that hasDownloadToken() reports; calling it again leaves the flag true.
     */
    public void grantDownloadToken() {
        this.is_got_token = true;
    }

    public void removeDownloadToken() {
        this.is_got_token = false;
    }

    /**
     * Example: counters of 300 + 400 + 500 = 1200 with total_bytes 1000 give 1000, and the same
     * counters with total_bytes 0 give 0.
     */
    public long getCurrentProgress() {
        return Math.min(thread_no1 + thread_no2 + thread_no3, total_bytes);
    }

    /**
     * Overwrites total_bytes with thread_no1 alone; with thread_no1 = 500 and thread_no2 = 200,
     * total becomes 500 and getCurrentProgress() then returns min(700, 500) = 500.
     */
    public void syncTotalBytes(){
        this.total_bytes = this.thread_no1;
    }

    /**
     * Leaves every field at its Java default: null references, 0 numbers and false flags.
     */
    public EDownloadInfo() {
    }

    /**
     * The parameters start with id, unlike the field order where link_url comes first, so
     * positional callers must follow this list.
     */
    public EDownloadInfo(Long id, String link_url, String file_name, String cache_path, String save_path,
            String cookie_data, String user_agent, String referer, String mime_type, long total_bytes,
            long speed_bytes, long last_sample_time, long last_sample_bytes, int thread_count, long thread_no1,
            long thread_no2, long thread_no3, boolean is_show_notify, boolean is_notification_shown,
            boolean is_hide_from_list, int current_status, int allowed_network, int retry_count, boolean is_retry_on,
            long creation_time, long last_modification_time, boolean is_got_token, boolean is_deleted) {
        this.id = id;
        this.link_url = link_url;
        this.file_name = file_name;
        this.cache_path = cache_path;
        this.save_path = save_path;
        this.cookie_data = cookie_data;
        this.user_agent = user_agent;
        this.referer = referer;
        this.mime_type = mime_type;
        this.total_bytes = total_bytes;
        this.speed_bytes = speed_bytes;
        this.last_sample_time = last_sample_time;
        this.last_sample_bytes = last_sample_bytes;
        this.thread_count = thread_count;
        this.thread_no1 = thread_no1;
        this.thread_no2 = thread_no2;
        this.thread_no3 = thread_no3;
        this.is_show_notify = is_show_notify;
        this.is_notification_shown = is_notification_shown;
        this.is_hide_from_list = is_hide_from_list;
        this.current_status = current_status;
        this.allowed_network = allowed_network;
        this.retry_count = retry_count;
        this.is_retry_on = is_retry_on;
        this.creation_time = creation_time;
        this.last_modification_time = last_modification_time;
        this.is_got_token = is_got_token;
        this.is_deleted = is_deleted;
    }

    /**
     * Only the key is set, so getCurrentProgress() returns 0 until total_bytes is given.
     */
    public EDownloadInfo(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLink_url() {
        return this.link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getFile_name() {
        return this.file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getCache_path() {
        return this.cache_path;
    }

    public void setCache_path(String cache_path) {
        this.cache_path = cache_path;
    }

    public String getSave_path() {
        return this.save_path;
    }

    public void setSave_path(String save_path) {
        this.save_path = save_path;
    }

    public String getCookie_data() {
        return this.cookie_data;
    }

    public void setCookie_data(String cookie_data) {
        this.cookie_data = cookie_data;
    }

    public String getUser_agent() {
        return this.user_agent;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }

    public String getReferer() {
        return this.referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getMime_type() {
        return this.mime_type;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }

    public long getTotal_bytes() {
        return this.total_bytes;
    }

    public void setTotal_bytes(long total_bytes) {
        this.total_bytes = total_bytes;
    }

    public long getSpeed_bytes() {
        return this.speed_bytes;
    }

    public void setSpeed_bytes(long speed_bytes) {
        this.speed_bytes = speed_bytes;
    }

    public long getLast_sample_time() {
        return this.last_sample_time;
    }

    public void setLast_sample_time(long last_sample_time) {
        this.last_sample_time = last_sample_time;
    }

    public long getLast_sample_bytes() {
        return this.last_sample_bytes;
    }

    public void setLast_sample_bytes(long last_sample_bytes) {
        this.last_sample_bytes = last_sample_bytes;
    }

    public int getThread_count() {
        return this.thread_count;
    }

    public void setThread_count(int thread_count) {
        this.thread_count = thread_count;
    }

    public long getThread_no1() {
        return this.thread_no1;
    }

    public void setThread_no1(long thread_no1) {
        this.thread_no1 = thread_no1;
    }

    public long getThread_no2() {
        return this.thread_no2;
    }

    public void setThread_no2(long thread_no2) {
        this.thread_no2 = thread_no2;
    }

    public long getThread_no3() {
        return this.thread_no3;
    }

    public void setThread_no3(long thread_no3) {
        this.thread_no3 = thread_no3;
    }

    public boolean getIs_show_notify() {
        return this.is_show_notify;
    }

    public void setIs_show_notify(boolean is_show_notify) {
        this.is_show_notify = is_show_notify;
    }

    public boolean getIs_notification_shown() {
        return this.is_notification_shown;
    }

    public void setIs_notification_shown(boolean is_notification_shown) {
        this.is_notification_shown = is_notification_shown;
    }

    public boolean getIs_hide_from_list() {
        return this.is_hide_from_list;
    }

    public void setIs_hide_from_list(boolean is_hide_from_list) {
        this.is_hide_from_list = is_hide_from_list;
    }

    public int getCurrent_status() {
        return this.current_status;
    }

    /**
     * Stores any int as given; there is no range check here.
     */
    public void setCurrent_status(int current_status) {
        this.current_status = current_status;
    }

    public int getAllowed_network() {
        return this.allowed_network;
    }

    /**
     * Takes the mask that checkNetworkAllowed() tests; any int is stored without validation.
     */
    public void setAllowed_network(int allowed_network) {
        this.allowed_network = allowed_network;
    }

    public int getRetry_count() {
        return this.retry_count;
    }

    public void setRetry_count(int retry_count) {
        this.retry_count = retry_count;
    }

    public boolean getIs_retry_on() {
        return this.is_retry_on;
    }

    public void setIs_retry_on(boolean is_retry_on) {
        this.is_retry_on = is_retry_on;
    }

    public long getCreation_time() {
        return this.creation_time;
    }

    public void setCreation_time(long creation_time) {
        this.creation_time = creation_time;
    }

    public long getLast_modification_time() {
        return this.last_modification_time;
    }

    public void setLast_modification_time(long last_modification_time) {
        this.last_modification_time = last_modification_time;
    }

    public boolean getIs_got_token() {
        return this.is_got_token;
    }

    /**
     * This is the same flag that grantDownloadToken() and removeDownloadToken() set.
     */
    public void setIs_got_token(boolean is_got_token) {
        this.is_got_token = is_got_token;
    }

    public boolean getIs_deleted() {
        return this.is_deleted;
    }

    public void setIs_deleted(boolean is_deleted) {
        this.is_deleted = is_deleted;
    }

    public boolean isActionSelected() {
        return isActionSelected;
    }

    public void setActionSelected(boolean actionSelected) {
        isActionSelected = actionSelected;
    }
}
