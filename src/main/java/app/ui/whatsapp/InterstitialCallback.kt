package app.ui.whatsapp

import r2.i_2

class InterstitialCallback(private val fragment: DirectChatFragment) : i_2() {
    /**
     * Drops the fragment's current ad and loads a replacement.
     */
    override fun e() {
        super.e()
        fragment.setInterstitialAd(null)
        fragment.reloadInterstitialAd()
    }
}
