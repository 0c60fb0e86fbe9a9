/*
 * Clears the fragment's stored interstitial once it is shown and asks the fragment to load
 * another.
 */
package app.ui.whatsapp

import com.google.android.gms.ads.FullScreenContentCallback

class InterstitialCallback(private val fragment: DirectChatFragment) : FullScreenContentCallback() {
    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()
        fragment.setInterstitialAd(null)
        fragment.reloadInterstitialAd()
    }
}
