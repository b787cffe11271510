package com.draralio.sdk.ui.ad.core.relate;

import com.draralio.sdk.ui.ad.core.feed.FeedAdViewHolder;

/**
 * The related list's ad rows: the feed's ad row.
 */
public class RelateAdViewHolder extends FeedAdViewHolder {
}
