/*
 * Adds nothing to the androidx Fragment; subclasses get only a shared base type.
 */
package com.draralio.sdk.uibase.ui;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
