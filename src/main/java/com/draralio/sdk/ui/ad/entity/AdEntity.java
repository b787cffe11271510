/*
 * Holds one ad as a mutable bean. It records the slot and source the ad came from, its creative
 * materials, and report targets for impressions and clicks. It also carries request and result
 * flags, size and style values, and the view that shows the ad. Callers fill it through public
 * fields or setters. The UI sends taps and exposure events through onClick and onExpose, which
 * forward to whichever listener is set at that moment. Nested types describe a report target, the
 * supported report kinds, and the content of each creative.
 */
package com.draralio.sdk.ui.ad.entity;

import android.text.TextUtils;
import android.view.View;

import com.draralio.sdk.ui.ad.core.AbsAdView;
import com.draralio.sdk.ui.ad.entity.mt.ExtraData;
import com.draralio.sdk.uibase.util.JumpType;

import java.util.List;

/**
 * 广告实体
 */
public class AdEntity {
    public String adSlotId;
    public AdSource adSource;
    /**
     * Creative content for this ad; nothing here creates the list, so it is null until a caller
     * sets it and must be checked before indexing.
     */
    public List<Material> materials;
    /**
     * idx, position and index are three separate ints, each 0 until set; toString prints all
     * three, which helps tell them apart in logs.
     */
    public int idx;
    public int position;
    public int index;
    /**
     * Request id is stored only; toString leaves it out.
     */
    public String reqId;
    public ExtraData extraData;
    /**
     * Impression and click report targets; each AdReportEntity carries its own URL, delay and
     * ReportSDk kind, and both lists stay null until set.
     */
    public List<AdReportEntity> showReports;
    public List<AdReportEntity> clickReport;
    /**
     * Both request-state flags start false and are only stored here, so whatever code sets them
     * also decides when they are cleared.
     */
    public boolean isRequesting;
    public boolean isSuccess;
    public OnClickListener onClickListener;
    public OnExposeListener onExposeListener;
    /**
     * Untyped payload; getLoad returns exactly what setLoad stored, so readers must cast to the
     * type the writer used or get a ClassCastException.
     */
    public Object load;
    /**
     * Both report flags start false, and nothing in this class changes them; callers change them
     * through setThirdReport and setReported.
     */
    public boolean isThirdReport;
    public boolean isReported;
    public AbsAdView adView;
    public int viewstyle;
    public int duration;
    /**
     * Width, height and duration default to 0, and no unit is fixed in this class.
     */
    public float width;
    public float height;
    public String adPos;

    public String getAdPos() {
        return adPos;
    }

    public void setAdPos(String adPos) {
        this.adPos = adPos;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public int getViewstyle() {
        return viewstyle;
    }

    public void setViewstyle(int viewstyle) {
        this.viewstyle = viewstyle;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public AbsAdView getAdView() {
        return adView;
    }

    public void setAdView(AbsAdView adView) {
        this.adView = adView;
    }

    public boolean isReported() {
        return isReported;
    }

    public void setReported(boolean reported) {
        isReported = reported;
    }

    public boolean isThirdReport() {
        return isThirdReport;
    }

    public void setThirdReport(boolean thirdReport) {
        isThirdReport = thirdReport;
    }

    public Object getLoad() {
        return load;
    }

    public void setLoad(Object load) {
        this.load = load;
    }

    public OnExposeListener getOnExposeListener() {
        return onExposeListener;
    }

    public void setOnExposeListener(OnExposeListener onExposeListener) {
        this.onExposeListener = onExposeListener;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public boolean isRequesting() {
        return isRequesting;
    }

    public void setRequesting(boolean requesting) {
        isRequesting = requesting;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public List<AdReportEntity> getClickReport() {
        return clickReport;
    }

    public void setClickReport(List<AdReportEntity> clickReport) {
        this.clickReport = clickReport;
    }

    public List<AdReportEntity> getShowReports() {
        return showReports;
    }

    public void setShowReports(List<AdReportEntity> showReports) {
        this.showReports = showReports;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public ExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }

    public AdSource getAdSource() {
        return adSource;
    }

    public void setAdSource(AdSource adSource) {
        this.adSource = adSource;
    }

    public List<Material> getMaterials() {
        return materials;
    }

    public void setMaterials(List<Material> materials) {
        this.materials = materials;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getAdSlotId() {
        return adSlotId;
    }

    public void setAdSlotId(String adSlotId) {
        this.adSlotId = adSlotId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Forwards a tap to the listener held at call time, so a listener set after binding still gets
     * later taps; with no listener the tap is dropped silently.
     */
    public void onClick(View v) {
        if (this.onClickListener != null)
            this.onClickListener.onClick(v);
    }

    /**
     * Forwards exposure events the same way onClick forwards taps; a null onExposeListener makes
     * this a no-op.
     */
    public void onExpose(View v) {
        if (this.onExposeListener != null)
            this.onExposeListener.onExpose(v);
    }

    /**
     * Prints only slot id, source, materials and the three index fields; reqId, report lists,
     * flags, listeners and view are left out, and each Material shows just its title.
     */
    @Override
    public String toString() {
        return "AdEntity{" +
                "adSlotId='" + adSlotId + '\'' +
                ", adSource=" + adSource +
                ", materials=" + materials +
                ", idx=" + idx +
                ", position=" + position +
                ", index=" + index +
                '}';
    }

    public interface OnClickListener {
        void onClick(View v);
    }

    public interface OnExposeListener {
        void onExpose(View view);
    }

    /**
     * One report target: the URL to hit, a delay whose unit is not set in this class, and the
     * ReportSDk kind that handles it; these default to null, 0 and null.
     */
    public static class AdReportEntity {
        public ReportSDk sdk;
        public String url;
        public int delay;

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public ReportSDk getSdk() {
            return sdk;
        }

        public void setSdk(ReportSDk sdk) {
            this.sdk = sdk;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /*
    支持的上报SDK
     */
    public enum ReportSDk {
        /**
         * The only constant, so getSdk resolves nothing but the exact string "http".
         */
        http;

        ReportSDk(){}

        /**
         * Maps a string to a constant by comparing it with each name through TextUtils.equals,
         * which is case-sensitive: "http" gives http, while "HTTP", "ftp", "" or null all give
         * null, so callers must handle a null result.
         */
        public static ReportSDk getSdk(String value) {
            if (TextUtils.isEmpty(value)) return null;
            for (ReportSDk item : values()) {
                if (TextUtils.equals(item.name(), value))
                    return item;
            }
            return null;
        }
    }

    /**
     * Content of one creative; every field is a String or a JumpType that stays null when nothing
     * sets it, and toString shows only the title.
     */
    public static class Material {
        public String jumpParam;
        public JumpType jumpType;
        public String icon;
        public String img;
        public String land;
        public String video;
        public String title;
        public String subTitle;
        public String downloadUrl;
        public String deeplink;
        public String creativeId;
        public String author;

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getJumpParam() {
            return jumpParam;
        }

        public void setJumpParam(String jumpParam) {
            this.jumpParam = jumpParam;
        }

        public JumpType getJumpType() {
            return jumpType;
        }

        public void setJumpType(JumpType jumpType) {
            this.jumpType = jumpType;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getLand() {
            return land;
        }

        public void setLand(String land) {
            this.land = land;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getDeeplink() {
            return deeplink;
        }

        public void setDeeplink(String deeplink) {
            this.deeplink = deeplink;
        }

        public String getCreativeId() {
            return creativeId;
        }

        public void setCreativeId(String creativeId) {
            this.creativeId = creativeId;
        }

        @Override
        public String toString() {
            return "Material{" +
                    "title='" + title + '\'' +
                    '}';
        }
    }
}
