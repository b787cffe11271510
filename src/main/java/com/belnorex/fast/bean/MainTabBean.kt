/*
 * Describes one main tab by position string, name and whether it is displayed.
 */
package com.belnorex.fast.bean

data class MainTabBean(val position: String, val name: String, val display: Boolean)
