/*
 * Hosts one VideoFragment in a FrameLayout built in code, passing the launching intent's extras as
 * the fragment's arguments. On first creation it adds the fragment; after recreation the fragment
 * manager restores it and it is found by the container id. In both cases the player callback is
 * set again, because it is a plain field and is not kept across recreation.
 */
package com.draralio.sdk.ui.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.draralio.sdk.entity.MediaInfo;
import com.draralio.sdk.ui.configs.FeedConfig;
import com.draralio.sdk.ui.video.normal.VideoFragment;

/**
 * Hosts the detail page (VideoFragment) of the video in the extra "data"; FeedConfig.jump opens it.
 */
public class VideoActivity extends FragmentActivity {

    public VideoFragment mFragment;

    public static void start(Context context, MediaInfo media) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("data", media);
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // A fixed id lets findFragmentById find the restored fragment after recreation.
        container.setId(android.R.id.primary);
        setContentView(container);
        if (savedInstanceState == null) {
            mFragment = VideoFragment.newInstance();
            mFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.primary, mFragment).commit();
        } else {
            mFragment = (VideoFragment) getSupportFragmentManager().findFragmentById(android.R.id.primary);
        }
        mFragment.mUserCallback = FeedConfig.getInstance().getCallback();
    }

    @Override
    public void onBackPressed() {
        // the comment panel and fullscreen take the back press first
        if (mFragment == null || mFragment.canBack()) {
            // A null fragment also leaves the normal way.
            super.onBackPressed();
        }
    }
}
