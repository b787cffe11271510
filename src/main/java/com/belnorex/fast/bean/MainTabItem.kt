package com.belnorex.fast.bean

import androidx.annotation.ColorInt

import com.belnorex.fast.R

import com.blankj.utilcode.util.ColorUtils

/**
 * Colours default to resource lookups via ColorUtils.getColor when not given.
 */
data class MainTabItem(var activeIcon: Int, var normalIcon: Int, var text: String, @ColorInt val activeColor: Int = ColorUtils.getColor(R.color.c_0C1F44), @ColorInt val normalColor: Int = ColorUtils.getColor(R.color.c_788EB9))
