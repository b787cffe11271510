/*
 * Declares an empty class; instances carry no data beyond their type.
 */
package com.belnorex.fast.bus

class FishCoinUpdateEvent
