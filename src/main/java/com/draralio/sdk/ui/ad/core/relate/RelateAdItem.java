package com.draralio.sdk.ui.ad.core.relate;

import com.draralio.sdk.ui.ad.core.littlevideo.LittleTextAdItem;

/**
 * Fetches one ad of the related list.
 */
public class RelateAdItem extends LittleTextAdItem {
}
