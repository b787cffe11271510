/*
 * Holds one whseId string, which may be null and is not checked here.
 */
package com.belnorex.fast.bus

class FinishTaskEvent(val whseId: String?)
