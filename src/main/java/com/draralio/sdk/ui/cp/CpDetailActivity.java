package com.draralio.sdk.ui.cp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.draralio.sdk.entity.Provider;

/**
 * An author's page. Its content comes with the author pages (#12).
 */
public class CpDetailActivity extends FragmentActivity {

    public static final String EXTRA_PROVIDER = "provider";
    public static final String EXTRA_FROM = "from";

    /**
     * @param from 0 the little-video pager, 1 the detail page
     */
    public static void start(Context context, Provider provider, int from) {
        if (provider == null) {
            return;
        }
        Intent intent = new Intent(context, CpDetailActivity.class);
        intent.putExtra(EXTRA_PROVIDER, provider);
        intent.putExtra(EXTRA_FROM, from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
