package com.draralio.sdk.ui.littlevideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The pager over an author's videos, opened from the author page: the videos already loaded there
 * (videoList, up to page nowPage), starting at nowPosition; more pages of cpId load as the user
 * swipes.
 */
public class LittleVideoActivity extends FragmentActivity {

    /**
     * Handed over in statics, not in the intent. Each start overwrites them, so the last call
     * wins, and they outlive the activity.
     */
    public static Collection videoList = new ArrayList();
    public static int nowPage;
    public static String cpId = "";
    public static int nowPosition;

    public static void start(Context context, Collection list, int page, String cp, int position) {
        videoList = list;
        nowPage = page;
        cpId = cp;
        nowPosition = position;
        Intent intent = new Intent(context, LittleVideoActivity.class);
        // Starting an activity from a context that is not an Activity needs NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.primary);
        setContentView(container);
        // Only on a first create, because after a restore the fragment manager brings the fragment
        // back itself. The list is copied so later changes to videoList don't reach the fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.primary, LittleVideoFragment.newInstance(new ArrayList(videoList), "CpDetailActivity"))
                    .commit();
        }
    }
}
