package com.belnorex.fast.bean

import androidx.annotation.ColorInt

import com.belnorex.fast.R

import d.b.a.b.e_2

/**
 * Colours default to resource lookups via e_2.a when not given.
 */
data class MainTabItem(var activeIcon: Int, var normalIcon: Int, var text: String, @ColorInt val activeColor: Int = e_2.a(R.color.c_0C1F44), @ColorInt val normalColor: Int = e_2.a(R.color.c_788EB9))
