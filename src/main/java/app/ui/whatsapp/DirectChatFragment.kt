/*
 * Opens a WhatsApp chat with a phone number that the user types or that is picked up from the
 * clipboard, along with an optional message. onViewCreated wires up the country picker, number
 * field and start button, picks the default country from the network, checks which WhatsApp apps
 * are installed and, for non-pro users, loads an interstitial ad. Pressing start logs an analytics
 * event and shakes the button. It then either shows the ad and opens the chat only after the ad is
 * dismissed, or opens the chat at once through WhatsAppLauncher. The stored ad is shared state:
 * callbacks clear it once it is shown and load a fresh one, and a country change may also show it.
 */
package app.ui.whatsapp

import android.content.ClipboardManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.didi.waptb.App
import com.didi.waptb.BillingManager
import com.didi.waptb.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import com.hbb20.CountryCodePicker

import java.util.Locale

import prefs.AppPrefs

class DirectChatFragment : Fragment() {
    /**
     * True only when WhatsApp is installed without the Business app. In that case the flag passed
     * to WhatsAppLauncher.openChat is true whatever the radio buttons say.
     */
    private var businessAppMissing: Boolean = false
    /**
     * Set when the clipboard held a global number. It stops onCountryChanged's next ad.
     */
    private var globalNumberPasted: Boolean = false
    private lateinit var countryPicker: CountryCodePicker
    private lateinit var whatsAppButton: RadioButton
    private lateinit var carrierNumberInput: EditText
    private lateinit var messageInput: EditText
    private lateinit var startChatButton: Button
    /**
     * Upper-case country code read from the network, or US if reading it failed. It is assigned in
     * onViewCreated and used as the default region when formatting a pasted number, so onResume
     * relies on onViewCreated having run first.
     */
    private lateinit var countryCode: String
    /**
     * Null until an ad has loaded, and set back to null as soon as an ad is shown, so a shown ad
     * is dropped and replaced by a new load.
     */
    private var interstitialAd: InterstitialAd? = null

    companion object Factory {
        fun create() = DirectChatFragment()
    }

    // Fills in the number when the clipboard holds a phone number.
    private fun pasteNumberFromClipboard() {
        val str: String = getTheTextYouPasted()
        // Text that is not a global phone number leaves the picker untouched.
        if (PhoneNumberUtils.isGlobalPhoneNumber(str)) {
            // Set before setFullNumber, since a country change that call may trigger reaches
            // onCountryChanged, which reads this flag.
            this.globalNumberPasted = true
            countryPicker.setFullNumber(
                PhoneNumberUtils.formatNumberToE164(str, countryCode)
            )
        }
    }

    private fun loadInterstitialAd() {
        // When the ad loads, it is stored and given an InterstitialCallback that clears and
        // reloads it once shown.
        InterstitialAd.load(
            requireContext(),
            "ca-app-pub-0000000000000000/0000000000",
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    super.onAdLoaded(interstitialAd)
                    setInterstitialAd(interstitialAd)
                    interstitialAd.setFullScreenContentCallback(InterstitialCallback(this@DirectChatFragment))
                }
            }
        )
    }

    /**
     * The clicked view is not used.
     */
    private fun onStartChatClicked(v: View) {
        startChat()
    }

    private fun onCountryChanged() {
        if (!this.globalNumberPasted) {
            interstitialAd?.let {
                // The ad is shown only when App.shouldShowAd() agrees, and a missing ad is skipped
                // silently.
                if (App.shouldShowAd()) {
                    it.show(requireActivity())
                }
            }
        }
        // Cleared on every change, so a paste suppresses only the one country change that follows
        // it.
        this.globalNumberPasted = false
    }

    private fun getTheTextYouPasted(): String {
        // Only the first clip item is read, and only when it is plain text. Anything else yields
        // an empty string.
        val myClipboard = requireContext().getSystemService("clipboard") as ClipboardManager
        if (myClipboard.hasPrimaryClip()) {
            val clipDescription = myClipboard.primaryClipDescription
            val clipData = myClipboard.primaryClip
            if (
                clipData != null && clipData.itemCount > 0 &&
                clipData.getItemAt(0) != null &&
                clipData.getItemAt(0).text != null && clipDescription != null &&
                clipDescription.hasMimeType("text/plain")
            ) {
                return clipData.getItemAt(0).text.toString()
            }
        }
        return ""
    }

    private fun sendChatMessage() {
        // Numbers of four characters or fewer are rejected with a toast instead of opening a chat.
        if (this.countryPicker.fullNumber.length > 4) {
            WhatsAppLauncher.openChat(
                requireContext(),
                countryPicker.fullNumber,
                messageInput.text.toString().trim(),
                this.businessAppMissing || this.whatsAppButton.isChecked
            )
        } else {
            Toast.makeText(this.requireContext(), R.string.enter_phone_number, Toast.LENGTH_LONG).show()
        }
    }

    private fun startChat() {
        val bundle = Bundle()
        // Only the length of the number is logged, together with the pro status.
        bundle.putLong("TEXT_LENGTH", this.countryPicker.fullNumber.length.toLong())
        bundle.putBoolean("PRO", BillingManager.getInstance().isPro)
        FirebaseAnalytics.getInstance(requireContext()).logEvent("directChat", bundle)
        val loadAnimation = AnimationUtils.loadAnimation(this.requireContext(), R.anim.small_shake_button)
        this.startChatButton.startAnimation(loadAnimation)
        // While an ad is shown, the chat opens from the callback's dismissal instead. The return
        // prevents opening it twice.
        if (App.shouldShowAd()) {
            // Copied to a local so that the null check and the show call use the same ad.
            val interstitialAd = this.interstitialAd
            if (interstitialAd != null) {
                interstitialAd.show(this.requireActivity())
                // Replaces the callback attached in loadInterstitialAd. Once shown, it still clears
                // and reloads the ad.
                interstitialAd.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        sendChatMessageFromAd()
                    }

                    override fun onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent()
                        setInterstitialAd(null)
                        reloadInterstitialAd()
                    }
                })
                return
            }
        }

        sendChatMessage()
    }

    /**
     * Internal so that InterstitialCallback and the ad callbacks can update the stored ad and
     * trigger a reload.
     */
    internal fun setInterstitialAd(ad: InterstitialAd?) {
        interstitialAd = ad
    }

    internal fun reloadInterstitialAd() {
        loadInterstitialAd()
    }

    internal fun sendChatMessageFromAd() {
        sendChatMessage()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_whats_direct, container, false)

    override fun onResume() {
        super.onResume()
        pasteNumberFromClipboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.countryPicker = view.findViewById(R.id.ccp)
        this.carrierNumberInput = view.findViewById(R.id.editText_carrierNumber)
        this.countryPicker.registerCarrierNumberEditText(this.carrierNumberInput)
        this.whatsAppButton = view.findViewById(R.id.radioButtonWhatsApp)
        val businessAppRadioButton: RadioButton = view.findViewById(R.id.radioButtonWhatsAppBusiness)
        this.messageInput = view.findViewById(R.id.edittext_message)
        this.startChatButton = view.findViewById(R.id.startChat)
        this.startChatButton.setOnClickListener { onStartChatClicked(it) }
        try {
            val telephonyManager: TelephonyManager =
                requireContext().getSystemService("phone") as TelephonyManager
            // Any exception in this block, such as a failed cast, falls back to US below and shows
            // the error message in a toast.
            countryCode = telephonyManager.networkCountryIso.uppercase(Locale.ROOT)
            this.countryPicker.setCountryPreference(countryCode)
            this.countryPicker.setDefaultCountryUsingNameCode(countryCode)
            this.countryPicker.setCountryForNameCode(countryCode)
        } catch (e: Exception) {
            Toast.makeText(this.requireContext(), "Error:" + e.message, Toast.LENGTH_LONG).show()
            countryCode = "US"
            this.countryPicker.setCountryPreference("US")
            this.countryPicker.setCountryForNameCode("uS")
        }

        // Pro users never load an ad, so interstitialAd stays null and start opens the chat
        // directly.
        if (!BillingManager.getInstance().isPro) {
            loadInterstitialAd()
        }

        val mWhatsApp = WhatsAppLauncher.isPackageInstalled(requireContext(), "com.whatsapp")
        val mWhatsAppBusiness = WhatsAppLauncher.isPackageInstalled(requireContext(), "com.whatsapp.w4b")

        // The view for choosing between the two apps is shown only when both are installed.
        // Installed apps are also recorded in AppPrefs, with Business recorded only when plain
        // WhatsApp is absent.
        if (mWhatsApp) {
            if (mWhatsAppBusiness) {
                view.findViewById<View>(R.id.twoWap).visibility = View.VISIBLE
            } else {
                businessAppMissing = true
            }
            AppPrefs.putBoolean("whatsappInstalled", true)
        } else if (mWhatsAppBusiness) {
            AppPrefs.putBoolean("whatsappForBusInstalled", true)
        }

        // Greys out the start button while the entered number is not valid.
        this.carrierNumberInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (countryPicker.isValidFullNumber) {
                    startChatButton.background.colorFilter = null
                } else {
                    startChatButton.background.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // The button starts grey until the number field changes and the watcher above re-checks
        // it.
        this.startChatButton.background.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY)
        // Registered last, so the countries set up above never reach onCountryChanged.
        this.countryPicker.setOnCountryChangeListener { onCountryChanged() }
    }
}
