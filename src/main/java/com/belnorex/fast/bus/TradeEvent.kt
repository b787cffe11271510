/*
 * Empty class with no state; its type alone carries any meaning.
 */
package com.belnorex.fast.bus

class TradeEvent
