package ui.helper;

/**
 * View ids the helpers use, as DimenRes holds their dimens.
 */
public final class IdRes {
    /**
     * Read from the app's R class; the id must exist in com.belnorex.fast's resources.
     */
    public static final int qmui_view_can_not_cache_tag = com.belnorex.fast.R.id.qmui_view_can_not_cache_tag;
}
