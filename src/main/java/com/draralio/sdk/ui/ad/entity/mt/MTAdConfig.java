/*
 * Mirrors a server response that configures ads in feeds. The response has retcode and retmsg
 * strings and a Config payload whose ad_list holds one PageConfig per placement. Each PageConfig
 * gives a position name, the first slot and the spacing, candidate ad ids, the bottom slot and
 * channel, and a map of AdSource entries. The class holds only data and accessors; nothing here
 * checks retcode or guarantees that data or ad_list is present.
 */
package com.draralio.sdk.ui.ad.entity.mt;

import com.draralio.sdk.ui.ad.entity.AdSource;

import java.util.List;
import java.util.Map;

public class MTAdConfig {

    @Override
    public String toString() {
        return "MTAdConfig{" +
                "retcode='" + retcode + '\'' +
                ", retmsg='" + retmsg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * retcode is kept as a String, so success checks must compare text rather than numbers.
     */
    public String retcode;
    public String retmsg;

    /**
     * Payload of the response; it is null when absent, and so is its ad_list, so readers should
     * check both before iterating.
     */
    public Config data;


    public static class Config {
        public List<PageConfig> ad_list;

        public List<PageConfig> getAd_list() {
            return ad_list;
        }

        public void setAd_list(List<PageConfig> ad_list) {
            this.ad_list = ad_list;
        }

        @Override
        public String toString() {
            return "Config{" +
                    "ad_list=" + ad_list +
                    '}';
        }
    }

    /**
     * Placement settings for one feed position; first_pos and interval_num read 0 when unset,
     * while the list, map and string fields read null.
     */
    public static class PageConfig {
        public String position;//广告信息流位置
        public int first_pos;//第一次出现位置
        public int interval_num;//间隔位置
        public List<String> ad_ids;//广告ID列表
        public String repeated_id;//view_id重复广告
        public String ad_bottom;//广告位
        public String channel_id;
        /**
         * Keyed sources for the new list layout; values are AdSource objects, whose getStyle
         * returns "" rather than null when no style was given.
         */
        public Map<String, AdSource> bottomAds;//列表新样式

        public Map<String, AdSource> getBottomAds() {
            return bottomAds;
        }

        public void setBottomAds(Map<String, AdSource> bottomAds) {
            this.bottomAds = bottomAds;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public int getFirst_pos() {
            return first_pos;
        }

        public void setFirst_pos(int first_pos) {
            this.first_pos = first_pos;
        }

        public int getInterval_num() {
            return interval_num;
        }

        public void setInterval_num(int interval_num) {
            this.interval_num = interval_num;
        }

        public List<String> getAd_ids() {
            return ad_ids;
        }

        public void setAd_ids(List<String> ad_ids) {
            this.ad_ids = ad_ids;
        }

        public String getRepeated_id() {
            return repeated_id;
        }

        public void setRepeated_id(String repeated_id) {
            this.repeated_id = repeated_id;
        }

        public String getAd_bottom() {
            return ad_bottom;
        }

        public void setAd_bottom(String ad_bottom) {
            this.ad_bottom = ad_bottom;
        }

        /**
         * Omits channel_id, so two configs that differ only in channel print the same.
         */
        @Override
        public String toString() {
            return "PageConfig{" +
                    "position='" + position + '\'' +
                    ", first_pos=" + first_pos +
                    ", interval_num=" + interval_num +
                    ", ad_ids=" + ad_ids +
                    ", repeated_id='" + repeated_id + '\'' +
                    ", ad_bottom='" + ad_bottom + '\'' +
                    ", bottomAds=" + bottomAds +
                    '}';
        }
    }


    public String getRetcode() {
        return retcode;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    public String getRetmsg() {
        return retmsg;
    }

    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    public Config getData() {
        return data;
    }

    public void setData(Config data) {
        this.data = data;
    }

}
