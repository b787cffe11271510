/*
 * Declares an empty class; instances hold nothing beyond their type.
 */
package com.belnorex.fast.bus

class UserUpdateEvent
