package app.media

/**
 * The splash host: a splash fragment calls its own network's check when its ad is over and the
 * other network's check when it has none.
 */
interface AdCallback {
    /**
     * GDT's check, called after a GDT ad ends or when CSJ has none.
     */
    fun checkGdtAd()
    fun checkCsjAd()
}
