/*
 * Receives WeChat SDK callbacks for login and share requests and turns each into an activity
 * result before finishing. onCreate builds the API client and hands the launching Intent to the
 * SDK, which calls back through WXEventHandler into handleResponse. A login approval starts a
 * background task that trades the auth code for an access token and then fetches the user profile;
 * cancels, errors and share outcomes are answered at once. Each result is also saved in
 * ThirdLoginHelper's static slot, and onResume finishes with any saved result. A local broadcast
 * can close the activity at any time.
 */
package com.belnorex.fast.yysharelib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.share.ActivityResultHelper;
import app.share.Logger;
import app.share.ShareConfig;
import com.belnorex.fast.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * handleRequest is an empty hook that subclasses may override; nothing else needs to be supplied.
 */
public abstract class WXEntryBaseActivity extends Activity {

    /**
     * Created in onCreate, then detached and nulled in onDestroy.
     */
    public IWXAPI wxApi;
    /**
     * Its reference back to this activity is weak, so it does not itself keep the activity
     * reachable.
     */
    public WXEventHandler eventHandler;
    /**
     * At most one token exchange is kept: a new one cancels the previous one, and onDestroy
     * cancels whatever is left.
     */
    public AsyncTask<Void, Void, Object> tokenTask;

    /**
     * Lets other code close this activity by sending ACTION_CLOSE_WXENTRY_ACTIVITY through
     * LocalBroadcastManager; it is registered at the end of onCreate and unregistered in
     * onDestroy.
     */
    public BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wxentry_yuyun);

        eventHandler = new WXEventHandler(this);

        // wxApi is null on a fresh instance, so this block runs on every onCreate.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), ShareConfig.wxAppId, false);
            // Returning early skips registerApp, handleIntent and receiver registration.
            if (!wxApi.isWXAppInstalled()) {
                // Answers a login and a share alike: ActivityResultHelper reads the share's extras.
                setResult(Activity.RESULT_OK, ThirdLoginHelper.createErrorResult("wechat", "未安装微信客户端！", null)
                        .putExtras(ActivityResultHelper.errorIntent(0, "未安装微信客户端！", null)));
                finish();
                return;
            }

            // The app id is registered with the SDK before any Intent is handled.
            wxApi.registerApp(ShareConfig.wxAppId);
        }

        // The SDK parses the launching Intent and reports back through eventHandler's onReq or
        // onResp.
        wxApi.handleIntent(getIntent(), eventHandler);

        IntentFilter filter = new IntentFilter("ACTION_CLOSE_WXENTRY_ACTIVITY");
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Cancelling keeps the token task's onPostExecute from running against this destroyed
        // activity.
        super.onDestroy();
        if (tokenTask != null) {
            tokenTask.cancel(true);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);

        // Detaches the SDK client and drops the references built in onCreate.
        wxApi.detach();
        wxApi = null;
        eventHandler = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback Intent, which the SDK then
        // parses the same way as in onCreate.
        setIntent(intent);
        wxApi.handleIntent(intent, eventHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any result already in the static slot ends the activity with that result; onResume does
        // not clear the slot.
        if (ThirdLoginHelper.getPendingResult() != null) {
            setResult(Activity.RESULT_OK, ThirdLoginHelper.getPendingResult());
            finish();
        }
    }

    /**
     * Dispatches on response type: auth responses become login results, message responses become
     * share results, and any other type is ignored, leaving the activity open.
     */
    public void handleResponse(BaseResp resp) {
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                Intent loginResult;
                SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
                switch (sendAuthResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // 用户同意
                        requestWeixinToken(sendAuthResp.code);
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        // 用户点击取消按钮放弃授权 和 用户拒绝授权
                        loginResult = ThirdLoginHelper.createCancelResult("wechat");
                        // Stored in the static slot as well as set as the result, so a later
                        // onResume sees it too.
                        ThirdLoginHelper.setPendingResult(loginResult);
                        setResult(RESULT_OK, loginResult);
                        finish();
                        break;
                    default:
                        // Example: errCode -3 with errStr "fail" gives "weixin auth error
                        // (-3):fail", wrapped in a Throwable as the error detail.
                        String errStr = "weixin auth error (" + sendAuthResp.errCode + "):" + sendAuthResp.errStr;
                        loginResult = ThirdLoginHelper.createErrorResult("wechat", "微信登录获取token失败！", new Throwable(errStr));
                        ThirdLoginHelper.setPendingResult(loginResult);
                        setResult(RESULT_OK, loginResult);
                        finish();
                        break;
                }
                break;
            // Share results use ActivityResultHelper's intents rather than ThirdLoginHelper's
            // login format.
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                Intent messageResult;
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        messageResult = ActivityResultHelper.successIntent(0);
                        break;
                    // ERR_AUTH_DENIED is not singled out here, so it falls into the error branch.
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        messageResult = ActivityResultHelper.cancelIntent(0);
                        break;
                    default:
                        messageResult = ActivityResultHelper.errorIntent(0, resp.errStr, null);
                        break;
                }
                // The result is set before finish so the caller receives it, and the same Intent
                // also goes into the static slot.
                setResult(RESULT_OK, messageResult);
                ThirdLoginHelper.setPendingResult(messageResult);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Requests coming from WeChat are ignored here.
     */
    public void handleRequest(BaseReq req) {
    }

    // Disables HTTP keep-alive on very old platform versions
    public final void configureHttpKeepAlive() {
        // Build.VERSION.SDK is the API level as a string; FROYO is API level 8, so this only
        // applies below it.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * The anonymous task holds an implicit reference to this activity, which the suppressed lint
     * check flags; onDestroy and the next call cancel it.
     */
    @SuppressLint("StaticFieldLeak")
    public final void requestWeixinToken(final String code) {
        // Cancelling the previous task means only the newest exchange can post a result.
        if (tokenTask != null) {
            tokenTask.cancel(true);
        }

        tokenTask = new AsyncTask<Void, Void, Object>() {

            @Override
            public Object doInBackground(Void... params) {
                // The builder is reused: once the URL is built it is emptied and refilled with
                // each response body.
                StringBuilder stringBuilder = new StringBuilder()
                        .append("https://api.weixin.qq.com/sns/oauth2/access_token?")
                        .append("appid=").append(ShareConfig.wxAppId)
                        .append("&secret=").append(ShareConfig.wxAppSecret)
                        .append("&code=").append(code).append("&grant_type=authorization_code");
                String tokenUrl = stringBuilder.toString();
                String openId;
                String unionId;
                String accessToken;
                try {
                    configureHttpKeepAlive();
                    URL url = new URL(tokenUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setUseCaches(false);
                    conn.setDoInput(true);
                    // Cleared before reading so the token body does not follow the URL text.
                    stringBuilder.delete(0, stringBuilder.length());
                    int status = conn.getResponseCode();
                    // Any status other than 200 is thrown and caught below, and the exception
                    // becomes the task result.
                    if (status != HttpURLConnection.HTTP_OK) {
                        throw new IOException("Server returned non-OK status: " + status);
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    reader.close();
                    conn.disconnect();
                    JSONObject jsonObject = new JSONObject(stringBuilder.toString());
                    // optString does not throw on missing keys, so a body without these fields
                    // yields default values and the profile request still runs.
                    openId = jsonObject.optString("openid");
                    unionId = jsonObject.optString("unionid");
                    accessToken = jsonObject.optString("access_token");
                } catch (Throwable e) {
                    Logger.log("requestWeixinTokenAndUserMsg failed!", e);
                    return e;
                }

                // get user info
                String userMsgUrl = String.format(
                        "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",
                        accessToken, openId);

                try {
                    URL url = new URL(userMsgUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setUseCaches(false);
                    conn.setDoInput(true);
                    int status = conn.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        throw new IOException("Server returned non-OK status: " + status);
                    }
                    stringBuilder.delete(0, stringBuilder.length());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    reader.close();
                    conn.disconnect();
                    JSONObject jsonObject = new JSONObject(stringBuilder.toString());
                    // Example: a body with nickname "a" and numeric sex 1 yields nickName "a" and
                    // gender "1", since optString converts numbers to strings.
                    return new ThirdLoginHelper.LoginResultObj(
                            openId,
                            unionId,
                            jsonObject.optString("nickname"),
                            jsonObject.optString("headimgurl"),
                            jsonObject.optString("sex"),
                            jsonObject.optString("province"),
                            jsonObject.optString("city"),
                            jsonObject.optString("country"));
                } catch (Throwable e) {
                    Logger.log("requestWeixinTokenAndUserMsg failed!", e);
                    return e;
                }
            }

            @Override
            public void onPostExecute(Object object) {
                // A null result is also treated as an error, with a null detail.
                if (object == null || object instanceof Throwable) {
                    Intent loginResult = ThirdLoginHelper.createErrorResult("wechat", "微信登录获取用户信息失败", (Throwable) object);
                    // Both branches set the result before finish and store it in the static slot.
                    setResult(Activity.RESULT_OK, loginResult);
                    ThirdLoginHelper.setPendingResult(loginResult);
                    finish();
                } else {
                    Intent loginResult = ThirdLoginHelper.createSuccessResult("wechat", (ThirdLoginHelper.LoginResultObj) object);
                    setResult(Activity.RESULT_OK, loginResult);
                    ThirdLoginHelper.setPendingResult(loginResult);
                    finish();
                }
            }
        };

        // execute runs doInBackground on a worker thread and onPostExecute back on the main
        // thread.
        tokenTask.execute();
    }

    /**
     * Static nested class with a weak reference, so it does not pin the activity; callbacks
     * arriving after the activity is collected are dropped.
     */
    public static class WXEventHandler implements IWXAPIEventHandler {

        public WeakReference<WXEntryBaseActivity> activityRef;

        public WXEventHandler(WXEntryBaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReq(BaseReq baseReq) {
            WXEntryBaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleRequest(baseReq);
            }
        }

        @Override
        public void onResp(BaseResp baseResp) {
            WXEntryBaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleResponse(baseResp);
            }
        }

    }

}
