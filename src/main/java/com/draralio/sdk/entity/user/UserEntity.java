package com.draralio.sdk.entity.user;

import android.text.TextUtils;

/**
 * The SDK user: the server's token and hash, and the host's user id and phone.
 */
public class UserEntity {

    public String userId;
    public String phone;
    public String yltoken;
    public String user_hash;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getYltoken() {
        return yltoken;
    }

    public String getUser_hash() {
        return user_hash;
    }

    /**
     * A user may write comments once a phone number is bound.
     */
    public boolean isValid() {
        // A null or empty phone is not valid, whatever the token or hash.
        return !TextUtils.isEmpty(phone);
    }

    @Override
    public String toString() {
        // Phone and token are left out of this text.
        return "UserEntity{userId=" + userId + ", user_hash=" + user_hash + "}";
    }
}
