/*
 * Empty concrete subclass; every callback and result path comes from WXEntryBaseActivity.
 */
package com.belnorex.fast.wxapi;

import com.belnorex.fast.yysharelib.WXEntryBaseActivity;

public class WXEntryActivity extends WXEntryBaseActivity {

}
