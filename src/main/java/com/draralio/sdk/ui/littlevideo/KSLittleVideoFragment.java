package com.draralio.sdk.ui.littlevideo;

/**
 * The pager without in-list ads (LittleVideoPresenter asks no ads for it).
 */
public class KSLittleVideoFragment extends LittleVideoFragment {
}
