/*
 * Sends the SDK user's requests through one shared instance. Login, token check and like use
 * parameter maps on the core domain; adding a comment posts a JSON body to the comment domain.
 */
package com.draralio.sdk.net.request;

import com.draralio.sdk.common.net.Request;
import com.draralio.sdk.net.Path;
import com.draralio.sdk.net.Urls;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK user's calls: login, token check, likes.
 */
public class YLUserRequest extends Request {

    public static YLUserRequest mInstance;

    public static synchronized YLUserRequest instance() {
        if (mInstance == null) {
            mInstance = new YLUserRequest();
        }
        return mInstance;
    }

    /**
     * params: id (video id), is_del (1 takes the like back), user_hash.
     */
    public void likeUgcVideo(Map<String, String> params, Callback callback) {
        // The caller's map is sent unchanged; no parameters are added here.
        request(Urls.getCoreUrl(Path.VIDEO_LIKE), params, callback);
    }

    public void checktoken(String token, Callback callback) {
        Map<String, String> p = new HashMap<>();
        p.put("token", token);
        // Only the token is sent, with no user hash or udid.
        request(Urls.getCoreUrl(Path.CHECK_TOKEN), p, callback);
    }

    public void login(Map<String, String> params, Callback callback) {
        request(Urls.getCoreUrl(Path.LOGIN), params, callback);
    }

    /**
     * json: video_id, content, user_hash, token.
     */
    public void addComment(String json, Callback callback) {
        // Uses post with a JSON string, unlike the other calls, which pass a parameter map to
        // request.
        post(Urls.getCommentUrl(Path.COMMENT_ADD), json, callback);
    }
}
