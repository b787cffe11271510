/*
 * Callback with a single method and no arguments, fired when some trigger occurs.
 */
package app.listeners

interface TriggerCallback {

    fun onTrigger()
}
