/*
 * Holds one ad response on top of BaseEntity. It carries a type code, a request-group id, a list
 * of Metarial creatives, URL lists for behaviour monitoring and click monitoring, an ext_data
 * string and an exposure time in text. All of these are public fields with a getter and setter
 * each. Nothing in the class parses ext_data or converts tview, so callers do both.
 */
package com.draralio.sdk.ui.ad.entity.mt;

import com.draralio.sdk.entity.BaseEntity;

import java.util.List;

public class MTAdEntity extends BaseEntity {
    /**
     * A fresh instance reads ctype 0, the value the existing comment maps to no ad, so an entity
     * that was never filled counts as empty.
     */
    public int ctype;               // 广告请求返回类型  0:无广告 1:美团返回广告 2:三方广告
    public String pid;              // 同一类请求参数id

    //外部资源数组
    public List<Metarial> mtls;     // 广告返回的外部资源素材

    //用户的各种行为埋点
    public List<String> monitor_url;

    //用户点击监测的
    public List<String> click_m_url;

    /**
     * Kept as the raw string; this class never decodes it.
     */
    public String ext_data;         // 用于方舟上报的参数
    /**
     * Holds the millisecond count as text, for example "3000" for three seconds, so it must be
     * parsed into a number before any timing use.
     */
    public String tview;            // 表示曝光时间，单位毫秒


    public int getCtype() {
        return ctype;
    }

    public String getPid() {
        return pid;
    }

    /**
     * Returns the creative list as stored, which is null when the response had none, so check it
     * before reading an element.
     */
    public List<Metarial> getMtls() {
        return mtls;
    }


    public List<String> getMonitor_url() {
        return monitor_url;
    }

    public String getExt_data() {
        return ext_data;
    }

    public List<String> getClick_m_url() {
        return click_m_url;
    }

    public String getTview() {
        return tview;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setMtls(List<Metarial> mtls) {
        this.mtls = mtls;
    }

    public void setMonitor_url(List<String> monitor_url) {
        this.monitor_url = monitor_url;
    }

    public void setExt_data(String ext_data) {
        this.ext_data = ext_data;
    }

    public void setClick_m_url(List<String> click_m_url) {
        this.click_m_url = click_m_url;
    }

    public void setTview(String tview) {
        this.tview = tview;
    }

    /**
     * One external creative; every field is a String that stays null when the response lacks it,
     * and each one has its own getter and setter.
     */
    public static class Metarial {
        public String p0; // 文案
        public String p2; // 图标
        public String p16; // 落地页
        public String p6; //应用名称
        public String p5;//应用版本
        public String p11;//应用包名
        public String p1; // 图片
        public String p9; // 下载链接
        public String p19; // S2S

        public String getP0() {
            return p0;
        }

        public String getP2() {
            return p2;
        }

        public String getP16() {
            return p16;
        }

        public String getP6() {
            return p6;
        }

        public String getP5() {
            return p5;
        }

        public String getP11() {
            return p11;
        }

        public String getP1() {
            return p1;
        }

        public String getP9() {
            return p9;
        }

        public String getP19() {
            return p19;
        }

        public void setP11(String p11) {
            this.p11 = p11;
        }

        public void setP0(String p0) {
            this.p0 = p0;
        }

        public void setP2(String p2) {
            this.p2 = p2;
        }

        public void setP16(String p16) {
            this.p16 = p16;
        }

        public void setP6(String p6) {
            this.p6 = p6;
        }

        public void setP5(String p5) {
            this.p5 = p5;
        }


        public void setP1(String p1) {
            this.p1 = p1;
        }

        public void setP9(String p9) {
            this.p9 = p9;
        }

        public void setP19(String p19) {
            this.p19 = p19;
        }
    }
}
