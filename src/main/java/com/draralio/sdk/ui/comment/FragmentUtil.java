package com.draralio.sdk.ui.comment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Puts a panel fragment into a container under its class's simple name, and takes it out by that
 * name, hiding the container again.
 */
public class FragmentUtil {

    /**
     * Tagged by simple name, so there is one panel of each class per manager;
     * commitAllowingStateLoss lets the change run after state is saved.
     */
    public static void replace(int containerId, FragmentManager fm, Fragment fragment) {
        fm.beginTransaction().replace(containerId, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public static void remove(FragmentManager fm, String tag) {
        Fragment f = fm == null ? null : fm.findFragmentByTag(tag);
        // With no manager, or no fragment under that tag, nothing happens.
        if (f == null) {
            return;
        }
        // The container is hidden while the view still has its parent, before the removal.
        if (f.getView() != null && f.getView().getParent() instanceof View) {
            ((View) f.getView().getParent()).setVisibility(View.GONE);
        }
        fm.beginTransaction().remove(f).commitAllowingStateLoss();
    }
}
