/*
 * Holds one video's fields: ids, title, image, counts, provider and task id, plus a transient ad.
 * It defines identity by video_id alone, so lists, sets and map keys treat two copies of one video
 * as the same item.
 */
package com.draralio.sdk.entity;

import java.io.Serializable;

/**
 * One video as the lists and the player see it. Two MediaInfo are equal when their video ids are.
 */
public class MediaInfo implements Serializable {

    public String video_id;
    public String title;
    public String image;
    public String prid;
    public int duration;
    /**
     * The like count shown for the video, updated through setLike_num.
     */
    public int like_num;
    /**
     * 1 means liked (see isLike()); any other value counts as not liked.
     */
    public int isLike;
    public int comment_num;
    public Provider provider;
    public String taskID;
    /**
     * An ad attached to this video (AdEntity); not kept when the list is saved.
     */
    public transient Object extraEntity;

    public String getVideo_id() {
        return video_id;
    }

    /**
     * Used by MemoryCache to label the blank MediaInfo it returns for an unknown video.
     */
    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getPrid() {
        return prid;
    }

    public void setPrid(String prid) {
        this.prid = prid;
    }

    public int getDuration() {
        return duration;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public boolean isLike() {
        return isLike == 1;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public Provider getProvider() {
        return provider;
    }

    public Object getExtraEntity() {
        return extraEntity;
    }

    public void setExtraEntity(Object extraEntity) {
        this.extraEntity = extraEntity;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    @Override
    public boolean equals(Object o) {
        // If this object's video_id is null, it equals no object, not even itself. Objects of
        // other types are never equal to a MediaInfo.
        return o instanceof MediaInfo && video_id != null && video_id.equals(((MediaInfo) o).video_id);
    }

    @Override
    public int hashCode() {
        // Hashes video_id only, which matches equals. A null id hashes to 0.
        return video_id == null ? 0 : video_id.hashCode();
    }
}
