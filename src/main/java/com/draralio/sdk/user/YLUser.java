/*
 * Process-wide holder of the logged-in user. The user is cached in memory and persisted as JSON in
 * preferences under PREF_USER. Login reuses a stored token when it belongs to the same user id and
 * checks it with the server, falling back to a fresh server login when the token is missing,
 * rejected or the check fails. A successful login saves the user and notifies listeners with true,
 * and logout clears both copies and notifies them with false.
 */
package com.draralio.sdk.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.draralio.sdk.YLInit;
import com.draralio.sdk.common.util.FSDevice;
import com.draralio.sdk.common.util.FSLogcat;
import com.draralio.sdk.common.util.Item;
import com.draralio.sdk.common.util.Preference;
import com.draralio.sdk.entity.user.TokenValidWrapper;
import com.draralio.sdk.entity.user.UserEntity;
import com.draralio.sdk.entity.user.UserWrapper;
import com.draralio.sdk.net.NSubscriber;
import com.draralio.sdk.net.request.YLUserRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

public class YLUser {

    /**
     * Created lazily by getInstance.
     */
    public static YLUser mInstance;
    public final String TAG = YLUser.class.getSimpleName();
    public UserEntity mUserEntity;
    /**
     * Weak references keep registration from holding listeners alive. Cleared entries are removed
     * during the next notification pass.
     */
    public ArrayList<WeakReference<LoginStateChange>> listeners = new ArrayList<>();

    /**
     * Double-checked creation that locks on the YLInit class object.
     */
    public static YLUser getInstance() {
        if (mInstance == null) {
            synchronized (YLInit.class) {
                if (mInstance == null) {
                    mInstance = new YLUser();
                }
            }
        }
        return mInstance;
    }

    public void addListener(LoginStateChange listener) {
        listeners.add(new WeakReference<LoginStateChange>(listener));
    }

    /**
     * A valid token needs no further work, because getTokenLocal has already cached the stored
     * user. An error or a rejected token falls through to a full login with the same details.
     */
    private void checkToken(final String token, final String nick, final String avatar, final String phone, final String userId) {
          YLUserRequest.instance().checktoken(token, new NSubscriber<TokenValidWrapper>() {
              @Override
              public void onError(Throwable e) {
                  loginNow(nick, avatar, phone, userId);
              }

              @Override
              public void onNext(TokenValidWrapper wrapper) {
                  super.onNext(wrapper);
                  if (!wrapper.isValid()) {
                      loginNow(nick, avatar, phone, userId);
                  }
              }
          });
    }

    /**
     * Returns the stored token only when userId is non-empty and equals the stored user's id. In
     * that case it also caches the entity in mUserEntity. A parse failure or mismatch returns an
     * empty string.
     */
    private String getTokenLocal(String userId) {
        String userJson = Preference.instance().getString(Item.PREF_USER);
        if (!TextUtils.isEmpty(userJson)) {
            try {
                UserEntity entity = new Gson().fromJson(userJson, UserEntity.class);
                if (!TextUtils.isEmpty(userId) && TextUtils.equals(userId, entity.getUserId())) {
                    mUserEntity = entity;
                    return entity.getYltoken();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Returns an empty string rather than null when there is no user.
     */
    public String getToken() {
        UserEntity entity = getUser();
        return entity != null ? entity.getYltoken() : "";
    }

    /**
     * Parses the stored JSON on first use. If parsing throws, the field stays null, so the next
     * call tries again.
     */
    public UserEntity getUser() {
        if (mUserEntity == null) {
            String userJson = Preference.instance().getString(Item.PREF_USER);
            try {
                mUserEntity = new Gson().fromJson(userJson, UserEntity.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return mUserEntity;
    }

    public String getUserHash() {
        UserEntity user = getUser();
        return user != null ? user.getUser_hash() : "";
    }

    public String getUserJson() {
        UserEntity user = getUser();
        return user != null ? new Gson().toJson(user) : "";
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * getUser cannot be null here: a non-empty token from getToken implies getUser returned an
     * entity.
     */
    public boolean isValid() {
        return isLogin() && getUser().isValid();
    }

    /**
     * Requires the client access key, a nickname and a user id, and logs and returns without a
     * request if any is empty. Avatar and phone are sent as given.
     */
    private void loginNow(final String nick, final String avatar, final String phone,
                          final String userId) {
        if (TextUtils.isEmpty(FSDevice.Client.getAccessKey())) {
            FSLogcat.e(TAG, "must call init first");
            return;
        }
        if (TextUtils.isEmpty(nick)) {
            FSLogcat.e(TAG, "nick name is empty");
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            FSLogcat.e(TAG, "you must pass userId");
            return;
        }

        Map<String,String> map = new HashMap<>();
        map.put("nickname",nick);
        map.put("avatar",avatar);
        map.put("phone",phone);
        map.put("uid",userId);

        YLUserRequest.instance().login(map, new NSubscriber<UserWrapper>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    // Takes the returned user and overwrites its id and phone with the caller's
                    // values. It persists the user as JSON before notifying listeners, so a
                    // listener that reads getUser sees the new data.
                    @Override
                    public void onNext(UserWrapper userWrapper) {
                        super.onNext(userWrapper);
                        mUserEntity = userWrapper.getData();
                        mUserEntity.setUserId(userId);
                        mUserEntity.setPhone(phone);
                        FSLogcat.e(TAG, "login success " + mUserEntity.toString());
                        String userStr = new Gson().toJson(mUserEntity);
                        Preference.instance().putString(Item.PREF_USER, userStr);

                        // An iterator is used so that cleared weak references can be removed while
                        // looping.
                        ListIterator<WeakReference<LoginStateChange>> it = listeners.listIterator();
                        while (it.hasNext()){
                            LoginStateChange l = it.next().get();
                            if(l != null) {
                                l.onStateChange(true);
                            }else {
                                it.remove();
                            }
                        }
                    }
                });
    }

    /**
     * Entry point: a stored token for this userId leads to a server check, otherwise a direct
     * server login.
     */
    public void login(final String nick, final String avatar, final String phone, final String userId) {
        String token = getTokenLocal(userId);
        if (!TextUtils.isEmpty(token)) {
            checkToken(token, nick, avatar, phone, userId);
            return;
        }
        loginNow(nick, avatar, phone, userId);
    }

    /**
     * Clears the memory copy and overwrites the stored JSON with an empty string, so isLogin
     * becomes false.
     */
    public void logout() {
        mUserEntity = null;
        Preference.instance().putString(Item.PREF_USER, "");

        ListIterator<WeakReference<LoginStateChange>> it = listeners.listIterator();
        while (it.hasNext()){
            LoginStateChange l = it.next().get();
            if(l != null) {
                l.onStateChange(false);
            }else {
                it.remove();
            }
        }
    }

    /**
     * Receives true after a successful server login and false after logout.
     */
    public interface LoginStateChange {
        void onStateChange(boolean isLogin);
    }
}
