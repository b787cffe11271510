/*
 * Serializable data holder for one media item: title, image, duration, page and share URLs, id,
 * creation time and its Provider. Serializing it also serializes the nested Provider, which is
 * itself Serializable.
 */
package com.draralio.sdk.entity;

import java.io.Serializable;

public class MediaDetail extends BaseEntity implements Serializable {

    public String title;

    public String image;

    /**
     * Kept as text exactly as received; nothing here parses it into a number.
     */
    public String duration;

    public String h5_url;

    public String video_id;

    /**
     * Defaults to 0 when never set.
     */
    public long create_time;

    public String share_url;

    public Provider provider;

    /**
     * Explicit no-argument constructor; every field starts at its default until set.
     */
    public MediaDetail() {
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Provider getProvider() {
        return provider;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    /**
     * Prints only title, image, duration, create_time and provider; h5_url, video_id and share_url
     * are left out. create_time is quoted even though it is numeric. Provider does not override
     * toString, so provider prints as its class name and hash code.
     */
    @Override
    public String toString() {
        return "MediaDetail{" +
                "title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", duration='" + duration + '\'' +
                ", create_time='" + create_time + '\'' +
                ", provider=" + provider +
                '}';
    }
}
