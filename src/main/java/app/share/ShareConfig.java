/*
 * Holds the share setup in static fields and mirrors it to default SharedPreferences so a new
 * process can recover it. save sets the fields, marks initialized and writes all five ids; restore
 * reads them back and calls save only when both app id and WeChat app id are non-empty.
 */
package app.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class ShareConfig {

	public static boolean initialized;

	public static String appId;
	public static String wxAppId, wxAppSecret;

	public static void restore(Context ctx) {
		// Once initialized, preferences are not read again in this process.
		if (initialized) {
			return;
		}

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		String appid = sp.getString("_yyThird_appid", null);
		String wxid = sp.getString("_yyThird_wxAppId", null);
		String wxsecret = sp.getString("_yyThird_wxAppSecret", null);
		String qqid = sp.getString("_yyThird_qqAppId", null);
		String wbid = sp.getString("_yyThird_wbAppId", null);

		if (!TextUtils.isEmpty(appid)
			&& !TextUtils.isEmpty(wxid)) {
			save(ctx, appid, wxid, wxsecret, qqid, wbid);
		}
	}

	/**
	 * qqid and wbid are only persisted, not kept in fields.
	 */
	public static void save(Context ctx, @NonNull String appid, String wxid, String wxsecret, String qqid, String wbid) {
		initialized = true;
		appId = appid;
		wxAppId = wxid;
		wxAppSecret = wxsecret;
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
			.putString("_yyThird_appid", appid)
			.putString("_yyThird_wxAppId", wxid)
			.putString("_yyThird_wxAppSecret", wxsecret)
			.putString("_yyThird_qqAppId", qqid)
			.putString("_yyThird_wbAppId", wbid)
			.apply();
	}

}
