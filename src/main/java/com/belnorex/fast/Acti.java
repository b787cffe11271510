/*
 * An activity subclass whose view-model setup hook does nothing.
 */
package com.belnorex.fast;

import com.belnorex.fast.view.BaseActivity;

public class Acti extends BaseActivity {

    @Override
    public void initViewModel() {

    }

}
