/*
 * Relative endpoint paths with no leading slash. Urls.join adds the separator.
 */
package com.draralio.sdk.net;

/**
 * Paths on the content server's domains (see Urls).
 */
public class Path {
    /**
     * Requested against the init domain by Net.init.
     */
    public static final String INIT = "sdk/init";
    public static final String FEED_LIST = "video/feed";
    public static final String CP_VIDEOS = "video/cp";
    public static final String PLAY_URL = "video/play";
    public static final String VIDEO_STATE = "video/state";
    public static final String VIDEO_DETAIL = "video/detail";
    public static final String VIDEO_LIKE = "video/like";
    /**
     * COMMENT_NUM, COMMENT_LIST and COMMENT_ADD are joined to the comment domain. The user and
     * video paths below them go to the core domain.
     */
    public static final String COMMENT_NUM = "comment/num";
    public static final String COMMENT_LIST = "comment/list";
    public static final String COMMENT_ADD = "comment/add";
    public static final String LOGIN = "user/login";
    public static final String CHECK_TOKEN = "user/checktoken";
    public static final String REPORT = "report";
    public static final String VIDEO_AD_CONFIG = "ad/config";
}
