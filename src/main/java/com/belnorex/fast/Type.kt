/*
 * Pairs the in and out cases with integer codes 0 and 1.
 */
package com.belnorex.fast

enum class Type(val type: Int) {
        TYPE_IN(0),
        TYPE_OUT(1);
}
