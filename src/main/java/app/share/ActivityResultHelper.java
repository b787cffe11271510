/*
 * Sends a WeChat share request and routes its outcome back through activity results. A share call
 * restores ShareConfig, starts the app's WXEntryActivity for result under REQ_CODE_WXENTRY, then
 * hands the request to the WeChat API. Intents built by successIntent, cancelIntent or errorIntent
 * carry the type and result keys that handleResult reads once the host passes its onActivityResult
 * arguments in. ShareConfig's static fields are the shared state, so an init or saved config must
 * exist before any share.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belnorex.fast.yysharelib.ThirdLoginHelper;

import java.util.UUID;

public class ActivityResultHelper {

    /**
     * Restores a saved config from preferences if this process isn't initialized yet, and throws
     * if it still isn't, so a share fails before any WeChat API is created.
     */
    public static void ensureInit(Context ctx) {
        ShareConfig.restore(ctx);

        if (!ShareConfig.initialized) {
            throw new RuntimeException("please call YYThird.init() first!");
        }
    }

    public static void shareToWeChatFromActivity(Activity act, WXMediaMessage mediaMsg, boolean timeline) {
        ensureInit(act);

        // The client is built on the application context and registered under the configured
        // WeChat app id before any send.
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(act.getApplicationContext(), ShareConfig.wxAppId, false);
        wxApi.registerApp(ShareConfig.wxAppId);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A random UUID makes each request's transaction unique.
        req.transaction = UUID.randomUUID().toString();
        req.message = mediaMsg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        try {
            // The entry class is found by name under appId; for example, appId com.example.app
            // gives com.example.app.wxapi.WXEntryActivity. It starts before sendReq so its result
            // returns under REQ_CODE_WXENTRY.
            Intent intent = new Intent(act, Class.forName(ShareConfig.appId + ".wxapi.WXEntryActivity"));
            act.startActivityForResult(intent, ActivityResultHelper.REQ_CODE_WXENTRY);
        } catch (ClassNotFoundException e) {
            // If that class is missing, only a toast is shown and nothing is sent.
            Toast.makeText(act.getApplicationContext(), "微信登录分享配置错误！", Toast.LENGTH_SHORT).show();
            return;
        }

        /* 发送失败时通知关闭 WXEntryActivity */
        boolean result = wxApi.sendReq(req);
        // The entry activity is already running, so a failed send is signalled by local broadcast
        // to let it close.
        if (!result) {
            LocalBroadcastManager.getInstance(act).sendBroadcast(new Intent("ACTION_CLOSE_WXENTRY_ACTIVITY"));
        }
    }

    /**
     * Same flow as shareToWeChatFromActivity, but the entry activity starts through the fragment,
     * so its result reaches the fragment's onActivityResult.
     */
    public static void shareToWeChatFromFragment(Fragment fragment, WXMediaMessage mediaMsg, boolean timeline) {
        Context ctx = fragment.getContext();
        ensureInit(ctx);

        final IWXAPI wxApi = WXAPIFactory.createWXAPI(ctx.getApplicationContext(), ShareConfig.wxAppId, false);
        wxApi.registerApp(ShareConfig.wxAppId);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = UUID.randomUUID().toString();
        req.message = mediaMsg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        try {
            Intent intent = new Intent(ctx, Class.forName(ShareConfig.appId + ".wxapi.WXEntryActivity"));
            fragment.startActivityForResult(intent, ActivityResultHelper.REQ_CODE_WXENTRY);
        } catch (ClassNotFoundException e) {
            Toast.makeText(ctx.getApplicationContext(), "微信登录分享配置错误！", Toast.LENGTH_SHORT).show();
            return;
        }

        /* 发送失败时通知关闭 WXEntryActivity */
        boolean result = wxApi.sendReq(req);
        if (!result) {
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("ACTION_CLOSE_WXENTRY_ACTIVITY"));
        }
    }

    private static final String T_RESULT_ERROR_MSG = "T_RESULT_ERROR_MSG";
    private static final String T_RESULT_ERROR_DETAIL = "T_RESULT_ERROR_DETAIL";

    /**
     * Call from onActivityResult. Ignores anything that is not a REQ_CODE_WXENTRY result carrying
     * SHARE_RES_TYPE; otherwise reports the type and RESULT_SUCCESS, RESULT_CANCELED or
     * RESULT_ERROR to callback, which may be null.
     */
    public static void handleResult(int requestCode, int resultCode, Intent data, ActivityResultCallback callback) {
        if (data == null) {
            // A null intent falls back to the pending result held by ThirdLoginHelper.
            data = ThirdLoginHelper.getPendingResult();
        }

        if (data == null || requestCode != REQ_CODE_WXENTRY) {
            return;
        }

        final int resultType = data.getIntExtra(SHARE_RES_TYPE, -1);
        if (resultType == -1) {
            return;
        }

        // A missing result extra reads as RESULT_SUCCESS.
        final int resVal = data.getIntExtra(PARAM_SHARE_RES, RESULT_SUCCESS);
        if (callback != null) {
            callback.onResult(resultType, resVal);
        }

        // Only type 0 clears the pending result; other types leave it in place for a later call.
        if(resultType==0){
            /* 类型为 0 的结果处理后清除缓存的结果 */
            ThirdLoginHelper.setPendingResult(null);
        }
    }

    private static final String PARAM_SHARE_RES = "PARAM_SHARE_RES";
    private static final String SHARE_RES_TYPE = "SHARE_RES_TYPE";

    /**
     * Request code shared by both share paths and checked in handleResult.
     */
    static final int REQ_CODE_WXENTRY = 546;

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CANCELED = 1;
    public static final int RESULT_ERROR = 2;


    public static Intent successIntent(final int shareType) {
        Intent i = new Intent();
        i.putExtra(SHARE_RES_TYPE, shareType);
        i.putExtra(PARAM_SHARE_RES, RESULT_SUCCESS);
        return i;
    }

    public static Intent cancelIntent(final int shareType) {
        Intent i = new Intent();
        i.putExtra(SHARE_RES_TYPE, shareType);
        i.putExtra(PARAM_SHARE_RES, RESULT_CANCELED);
        return i;
    }

    /**
     * The Throwable is stored as a Serializable extra.
     */
    public static Intent errorIntent(final int shareType, String msg, Throwable e) {
        Intent i = new Intent();
        i.putExtra(SHARE_RES_TYPE, shareType);
        i.putExtra(PARAM_SHARE_RES, RESULT_ERROR);
        i.putExtra(T_RESULT_ERROR_MSG, msg);
        i.putExtra(T_RESULT_ERROR_DETAIL, e);
        return i;
    }

    public interface ActivityResultCallback {

        void onResult(int type, int result);
    }
}
