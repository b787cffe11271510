package com.draralio.sdk.uibase.ui.widget;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Skips a layout pass that finds the list changed under it instead of crashing; the next pass
 * lays it out.
 */
public class TryCatchLinearLayoutManager extends LinearLayoutManager {

    public TryCatchLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The existing comment covers this exception; any other exception still goes through.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("TryCatchLLM", "layout skipped: " + e.getMessage());
        }
    }
}
