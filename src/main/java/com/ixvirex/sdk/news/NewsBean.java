/*
 * Holds one news or ad item as a mutable bean that other code fills through setters and reads back
 * through getters, with no parsing or checks of its own. url is kept as a template: the two getUrl
 * overloads with arguments replace placeholder tokens in it with coordinates, sizes or touch
 * points given by the caller. The plain getter returns the template untouched. Four boolean flags
 * record page and interaction state, and toString dumps most fields for logging.
 */
package com.ixvirex.sdk.news;

import java.util.List;

import org.json.JSONObject;

public class NewsBean {

	/**
	 * index is kept as a String, not a number, so it is neither parsed nor range-checked here.
	 */
	private String index;
    private String id;
    private String title;
    private String url;
    private String summary;
    /**
     * Lists are stored and returned by reference; neither setter nor getter copies them or checks
     * for null, so changes made through a returned list show up in the bean.
     */
    private List<String> thumbnails;
    private List<String> show_impression_url;  //show impression url
    private List<String> onclicked_url;        //click url
    /**
     * item_type, style_type, news_action and priority are plain ints, 0 until set, and nothing
     * here limits their range.
     */
    private int item_type;
    private int style_type;
    private int news_action;
    private int priority;
    private long grab_time;   //timestamp
    private long publish_time;  //timestamp
    private String source_name;
    private String origin_src_name;  //name of source site
    private String app_download_url;
    private String app_open;  //app打开url
    private String app_download_desc;

    private String category;
    private int duration;    //video duration
    private String news_source;
    private List<String> top_news_list;

    /**
     * Holds free-form JSON by reference, so changes made to the object returned by getReportData
     * show up in the bean.
     */
    private JSONObject reportData;

    /**
     * The four flags default to false and change only through their setters; nothing here ties one
     * flag to another.
     */
    private boolean isShow;
    private boolean isClicked;
    private boolean isListPage;
    private boolean isDetailPage;

    /**
     * Accessors from here on store and return fields directly, with no validation, copying or
     * change notice.
     */
    public String getApp_download_desc() {
        return app_download_desc;
    }

    public void setApp_download_desc(String app_download_desc) {
        this.app_download_desc = app_download_desc;
    }

    public String getApp_download_url() {
        return app_download_url;
    }

    public void setApp_download_url(String app_download_url) {
        this.app_download_url = app_download_url;
    }

    public String getApp_open() {
        return app_open;
    }

    public void setApp_open(String app_open) {
        this.app_open = app_open;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getGrab_time() {
        return grab_time;
    }

    public void setGrab_time(long grab_time) {
        this.grab_time = grab_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public int getNews_action() {
        return news_action;
    }

    public void setNews_action(int news_action) {
        this.news_action = news_action;
    }

    public String getNews_source() {
        return news_source;
    }

    public void setNews_source(String news_source) {
        this.news_source = news_source;
    }

    public List<String> getOnclicked_url() {
        return onclicked_url;
    }

    public void setOnclicked_url(List<String> onclicked_url) {
        this.onclicked_url = onclicked_url;
    }

    public String getOrigin_src_name() {
        return origin_src_name;
    }

    public void setOrigin_src_name(String origin_src_name) {
        this.origin_src_name = origin_src_name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(long publish_time) {
        this.publish_time = publish_time;
    }

    public List<String> getShow_impression_url() {
        return show_impression_url;
    }

    public void setShow_impression_url(List<String> show_impression_url) {
        this.show_impression_url = show_impression_url;
    }

    public JSONObject getReportData() {
        return reportData;
    }

    public void setReportData(JSONObject reportData) {
        this.reportData = reportData;
    }

    public boolean isDetailPage() {
		return isDetailPage;
	}

	public void setDetailPage(boolean isDetailPage) {
		this.isDetailPage = isDetailPage;
	}

	public boolean isListPage() {
		return isListPage;
	}

	public void setListPage(boolean isListPage) {
		this.isListPage = isListPage;
	}

	public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getSource_name() {
        return source_name;
    }

	public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public List<String> getThumbnails() {
		return thumbnails;
	}

	public void setThumbnails(List<String> thumbnails) {
		this.thumbnails = thumbnails;
	}

    public int getStyle_type() {
        return style_type;
    }

    public void setStyle_type(int style_type) {
        this.style_type = style_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

	public List<String> getTop_news_list() {
		return top_news_list;
	}

	public void setTop_news_list(List<String> top_news_list) {
		this.top_news_list = top_news_list;
	}

    /**
     * Returns the stored template with its placeholders still in place.
     */
    public String getUrl() {
        return url;
    }

    /**
     * url must be non-null, since contains would throw a NullPointerException. Every occurrence of
     * each placeholder is replaced, e.g. "x?r=__RELATIVE_COORD__" with "10,20" gives "x?r=10,20".
     * A null argument throws only when its placeholder is present, because String.replace rejects
     * null.
     */
    public String getUrl(String relative_coord, String absolute_coord) {
        String realUrl = url;
        if(realUrl.contains("__RELATIVE_COORD__")){
            realUrl = realUrl.replace("__RELATIVE_COORD__", relative_coord);
        }
        if(realUrl.contains("__ABSOLUTE_COORD__")){
            realUrl = realUrl.replace("__ABSOLUTE_COORD__", absolute_coord);
        }
        return realUrl;
    }

    //Fills the size and touch macros of the url; requested sizes are sent as -999.
    public String getUrl(int width, int height, int down_x, int down_y, int up_x, int up_y) {
        // Ints go in as decimal text, e.g. width 640 and down_x 12 turn "w=__WIDTH__&x=__DOWN_X__"
        // into "w=640&x=12". Placeholders absent from the url are left alone and their arguments
        // ignored, and url must be non-null as in the other overload.
        String realUrl = url;
        if (realUrl.contains("__REQ_WIDTH__")) {
            realUrl = realUrl.replace("__REQ_WIDTH__", "-999");
        }
        if (realUrl.contains("__REQ_HEIGHT__")) {
            realUrl = realUrl.replace("__REQ_HEIGHT__", "-999");
        }
        // "__REQ_WIDTH__" does not contain "__WIDTH__", since only one underscore comes before
        // WIDTH there, so this step cannot hit the request-size token; the same holds for HEIGHT.
        if (realUrl.contains("__WIDTH__")) {
            realUrl = realUrl.replace("__WIDTH__", width + "");
        }
        if (realUrl.contains("__HEIGHT__")) {
            realUrl = realUrl.replace("__HEIGHT__", height + "");
        }
        if (realUrl.contains("__DOWN_X__")) {
            realUrl = realUrl.replace("__DOWN_X__", down_x + "");
        }
        if (realUrl.contains("__DOWN_Y__")) {
            realUrl = realUrl.replace("__DOWN_Y__", down_y + "");
        }
        if (realUrl.contains("__UP_X__")) {
            realUrl = realUrl.replace("__UP_X__", up_x + "");
        }
        if (realUrl.contains("__UP_Y__")) {
            realUrl = realUrl.replace("__UP_Y__", up_y + "");
        }
        return realUrl;
    }

    /**
     * Both getUrl overloads read this field on every call, so setting a new url changes all later
     * expansions.
     */
    public void setUrl(String url) {
        this.url = url;
    }

	/**
	 * Prints twenty fields, one "name==>value" per line. app_open, duration, top_news_list,
	 * reportData and the four flags are left out, and unset int and long fields print 0.
	 */
	@Override
	public String toString() {
        // Every list and field, including onclicked_url and thumbnails, prints "null" when unset.
        return "index==>" + index + "\n" +
                "id==>" + id + "\n" +
                "title==>" + title + "\n" +
                "url==>" + url + "\n" +
                "summary==>" + summary + "\n" +
                "item_type==>" + item_type + "\n" +
                "style_type==>" + style_type + "\n" +
                "priority==>" + priority + "\n" +
                "grab_time==>" + grab_time + "\n" +
                "publish_time==>" + publish_time + "\n" +
                "source_name==>" + source_name + "\n" +
                "origin_src_name==>" + origin_src_name + "\n" +
                "show_impression_url==>" + show_impression_url + "\n" +
                "onclicked_url==>" + onclicked_url + "\n" +
                "app_download_url==>" + app_download_url + "\n" +
                "app_download_desc==>" + app_download_desc + "\n" +
                "category==>" + category + "\n" +
                "news_source==>" + news_source + "\n" +
                "news_action==>" + news_action + "\n" +
                "thumbnails==>" + thumbnails + "\n";
	}
	
}
