package com.belnorex.fast.http

/**
 * Supplies the headers added to every request; called once per request.
 */
interface BuildHeadersListener {
    /**
     * Called for every request, so a changed value applies from the next request.
     */
    fun buildHeaders(): MutableMap<String, String>
}
