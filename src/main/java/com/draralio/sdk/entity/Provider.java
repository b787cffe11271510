/*
 * Serializable profile record holding an avatar, a short description, fan and video counts, follow
 * state, name, id and a type that starts at 1.
 */
package com.draralio.sdk.entity;

import java.io.Serializable;

public class Provider implements Serializable {

    public String avatar;
    //cp简介
    public String aword;

    public int fans;

    public int videos;

    //是否关注
    public boolean isFollowd;

    public String name;

    public String id;

    /**
     * A new Provider starts with type 1 unless setType is called.
     */
    public int type = 1;

    public Provider() {
    }

    /**
     * The getter shares the field's name, isFollowd, and its setter is setFollowd.
     */
    public boolean isFollowd() {
        return isFollowd;
    }

    public void setFollowd(boolean followd) {
        isFollowd = followd;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAword() {
        return aword;
    }

    public void setAword(String aword) {
        this.aword = aword;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    /**
     * A null id is replaced by "" and stored, so callers never get null and later reads return
     * that same empty string; reading the id therefore modifies the object.
     */
    public String getId() {
        if (id == null) {
            id = "";
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVideos() {
        return videos;
    }

    public void setVideos(int videos) {
        this.videos = videos;
    }
}
