package com.draralio.sdk.ui.comment;

import androidx.fragment.app.FragmentManager;

import com.draralio.sdk.ui.comment.list.CommentFragment;

public class CommentManagerHelper {

    /**
     * false while the comment panel is open, which this closes; true when there is none.
     */
    public static boolean canBack(FragmentManager fm) {
        // The panel is found by its class's simple name, the tag that FragmentUtil.replace gives
        // it.
        String tag = CommentFragment.class.getSimpleName();
        if (fm != null && fm.findFragmentByTag(tag) != null) {
            // Closing the panel uses up the back press.
            FragmentUtil.remove(fm, tag);
            return false;
        }
        return true;
    }
}
