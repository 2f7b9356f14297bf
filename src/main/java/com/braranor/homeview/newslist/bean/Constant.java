/*
 * Shared constants for the news list: load-mode and request-result codes, server and SDK error
 * codes, cache and preference key names, and ad slot identifiers. Two public static fields are not
 * constants. One is the current news list and the other is a first-time flag, and any code can
 * read or overwrite them, so they work as global shared state. Codes from different groups
 * overlap, so a number only has meaning inside its own group. For example, 1 is both PULL_DEFAULT
 * and NEWSLIST_UNKNOWN_ERROR.
 */
package com.braranor.homeview.newslist.bean;

import java.util.List;

/**
 * Only static members are declared. Server error codes are negative values in the -20000 range,
 * and SDK error codes are positive values in the 470000 range, so the sign shows which layer
 * raised the error.
 */
public class Constant {

    /**
     * 当前新闻列表的集合
     */
    public static List<NewsBaseBean> list;

    /**
     * 新闻列表数据请求成功
     */
    public static final int NEWSLIST_REQUEST_OK = 0;
    /**
     * 新闻列表 拉取数据
     */
    public static final int PULL_DATA = 5;
    /**
     * 新闻列表 默认加载
     */
    public static final int PULL_DEFAULT = 1;
    /**
     * 新闻列表 上拉加载
     */
    public static final int PULL_UP = 2;
    /**
     * 新闻列表 下拉加载
     */
    public static final int PULL_DOWN = 3;

    /**
     * 新闻列表首次加载错误
     */
    public static final int NEW_LIST_FIRST_LOAD_ERROR = -100;

    /**
     * 默认加载条目
     */
    public static final int SIZE_DEFAULT = 7;
    /**
     * 新闻列表数据请求未知错误
     */
    public static final int NEWSLIST_UNKNOWN_ERROR = 1;
    /**
     * 新闻列表网络错误
     */
    public static final int NEWSLIST_NETWORK_ERROR = 16;
    /**
     * 新闻列表数据json解析错误
     */
    public static final int NEWSLIST_JSON_ERROR = 17;
    /**
     * 媒体ID
     */
    public static final String MEDIA_ID = "YOUR_MEDIA_ID";

    /**
     * 是否为首次
     */
    public static boolean isFirstTime = false;

    /**
     * 新闻缓存序列化名称
     */
    public static final String NEWS_CACHE_SERIALIZE = "alla.cache";

    /**
     * 请求开关key
     */
    public static final String WHETHER_TO_REQUEST = "whether_to_request";
    /**
     * Separate key name beside WHETHER_TO_REQUEST, so the two values are stored and read under
     * different keys.
     */
    public static final String WHETHER_TO_REQUEST_VERSION = "whether_to_request_version";

    /**
     * 接口请求异常码 请求参数有误
     */
    public static final int  ERROR_CODE_REQUEST_PARAS = -20002;

    /**
     * 接口请求异常码 服务器内部错误
     */
    public static final int  ERROR_CODE_INTERNAL_SERVER = -20000;

    /**
     * 接口请求异常码 无对应源,服务器解析错误
     */
    public static final int  ERROR_CODE_UNVARIABLE_SERVER = -20001;

    /**
     * 接口请求异常码 无历史记录
     */
    public static final int  ERROR_CODE_NO_HISTORY = -20013;

    /**
     * 接口请求异常码 无最新
     */
    public static final int  ERROR_CODE_NO_LATEST = -20014;

    /**
     * 接口请求异常 Utils中JSON解析错误
     */
    public static final int  ERROR_CODE_JSON_PARSE = -20015;

    /**
     * 接口SDK异常 Utils中JSON组装错误
     */
    public static final int  ERROR_CODE_JSON_ENCODE = -20016;

    /**
     * 接口SDK异常 Utils中CDN地址错误
     */
    public static final int  ERROR_CODE_CDN_URL = -20017;

    /**
     * 接口SDK异常 请求SDK参数有误
     */
    public static final int  ERROR_CODE_AFFERENT_PARAS = 470001;

    /**
     * 接口SDK异常 SDK内部错误
     */
    public static final int  ERROR_CODE_INTERNAL_SDK = 470002;

    /**
     * 接口SDK异常 网络异常
     */
    public static final int ERROR_CODE_NETWORK = 470000;

    /**
     * 接口SDK异常 底层BaseListener有误
     */
    public static final int  ERROR_CODE_BASS = 470004;

    /**
     * 新闻列表请求超时
     */
    public static final int  NEWS_LIST_TIMEOUT_ERROR = 470006;


    /**
     * 广告位ID
     */
    public static final String SLOT_ID_BIG = "YOUR_SLOT_ID_BIG";
    /**
     * Like SLOT_ID_BIG, these are ad slot IDs, one for each ad layout (small image and three
     * images).
     */
    public static final String SLOT_ID_SMALL = "YOUR_SLOT_ID_SMALL";
    public static final String SLOT_ID_TRI_IMAGE = "YOUR_SLOT_ID_TRI_IMAGE";
}
