package com.draralio.sdk.ui.ad.core.littlevideo;

import android.app.Activity;

import com.draralio.sdk.ui.ad.core.listener.AdListener;
import com.draralio.sdk.ui.ad.entity.AdEntity;

import java.util.List;

/**
 * The text ads over little videos. Placing them by the ad config comes with the ad layer (#13);
 * until then it places none.
 */
public class LittleExtraAd {

    public AdListener mAdListener;
    public Activity mActivity;

    public void request(AdListener listener, Activity activity, String type, List list, boolean isInsert) {
        mAdListener = listener;
        mActivity = activity;
    }

    public void requestAd(AdEntity entity) {
    }

    public void destroy() {
    }
}
