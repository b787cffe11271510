/*
 * Holds one whseId string; unlike FinishTaskEvent's, it cannot be null.
 */
package com.belnorex.fast.bus

class TaskShareAppEvent(val whseId: String)
