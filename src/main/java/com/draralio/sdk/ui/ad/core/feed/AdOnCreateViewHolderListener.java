/*
 * Maps each list item to a view type from its ad style and makes the matching holder:
 * getItemViewType and onCreateViewHolder share the offset from MultiAdapter.TYPE_OTHER, so they
 * must change together.
 */
package com.draralio.sdk.ui.ad.core.feed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.ui.ad.entity.AdEntity;
import com.draralio.sdk.uibase.ui.adapter.MultiAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Makes a list's ad rows by their source's style: "1" image left, "2" image right, "3"/"4" big
 * image, "5" image over the text, "6" video over the text; any other style gets the list's own
 * default row.
 */
public abstract class AdOnCreateViewHolderListener implements MultiAdapter.OnCreateHolderListener {

    /**
     * The order is the mapping: a style's index plus one is its type offset.
     */
    public static final List<String> STYLES = Arrays.asList("1", "2", "3", "4", "5", "6");

    public boolean needReport = true;

    public abstract RecyclerView.ViewHolder createDefaultHolder(ViewGroup parent);

    public abstract List getList();

    @Override
    public int getItemViewType(int position, Object item) {
        String style = item instanceof AdEntity && ((AdEntity) item).getAdSource() != null
                ? ((AdEntity) item).getAdSource().getStyle() : "";
        // Style "3" sits at index 2 and gives TYPE_OTHER + 3; a missing style, an unknown one or a
        // non-ad item gives indexOf -1, so TYPE_OTHER itself.
        return MultiAdapter.TYPE_OTHER + STYLES.indexOf(style) + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType - MultiAdapter.TYPE_OTHER) {
            case 1:
                return FeedLeftImageHolder.createViewHolder(parent);
            case 2:
                return FeedRightImageHolder.createViewHolder(parent);
            case 3:
            case 4:
                return FeedBigImageHolder.createViewHolder(parent);
            case 5:
                return FeedBottomImageHolder.createViewHolder(parent);
            case 6:
                return FeedBottomVideoHolder.createViewHolder(parent);
            // Offset 0, TYPE_OTHER itself, lands here.
            default:
                return createDefaultHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Object item) {
        // Only ad holders get the needReport flag and binding here; the list's default holder is
        // not bound by this method.
        if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).needReport = needReport;
            ((AdViewHolder) holder).onBindViewHolder(position, item);
        }
    }
}
