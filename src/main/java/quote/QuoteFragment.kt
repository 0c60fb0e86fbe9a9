/*
 * Turns pasted chat text, in which each message starts with "[", into a list of ChatMessage
 * objects, merges back-to-back messages that share a name and time, and writes the result to a
 * scrollable output view. The output can include or leave out the time and name prefixes. The
 * input box is filled from the clipboard when the view is created and on each resume, and convert
 * does the parsing and rendering. The contact and message pickers edit the parsed messages list,
 * rebuild the input text from it and run convert again. Share and copy actions read the output
 * through buildShareText, and non-pro users also load an interstitial ad that convert shows.
 */
package quote

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context.CLIPBOARD_SERVICE
import android.content.Context.INPUT_METHOD_SERVICE
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.didi.waptb.App
import com.didi.waptb.BillingManager
import com.didi.waptb.NeedPro
import com.didi.waptb.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics

@Suppress("DEPRECATION")
class QuoteFragment : Fragment() {
    /**
     * Set by the time checkbox. convert reads it both to choose the output format and to decide
     * how messages with different dates are joined.
     */
    private var timeEnabled: Boolean = true
    private var namesEnabled: Boolean = true
    /**
     * Starts true, so the first layout pass with the keyboard closed runs the "closed" branch and
     * slides the share bar into place. convert also reads this flag to decide whether to toggle
     * the soft keyboard.
     */
    private var keyboardOpened: Boolean = true
    /**
     * Pieces of the input split on "[". Index 0 holds whatever came before the first bracket and
     * is never parsed.
     */
    lateinit var inputMessages: Array<String>
    lateinit var input: String
    /**
     * Rebuilt from scratch by each convert run. The pickers, renameContact and removeMessage work
     * on this list, so they see the merged messages rather than the raw input lines.
     */
    private val messages = ArrayList<ChatMessage>()
    lateinit var editText: EditText
    lateinit var textView: TextView
    lateinit var contentView: RelativeLayout
    /**
     * Holds an ad only between a successful load and the moment it is shown. At all other times it
     * is null and convert shows nothing.
     */
    private var interstitialAd: InterstitialAd? = null
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, state: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_quote, parent, false)
    }

    /**
     * Runs on every resume, but pasteFromClipboard only fills an empty input, so text the user
     * typed is kept.
     */
    override fun onResume() {
        super.onResume()
        pasteFromClipboard()
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        editText = view.findViewById(R.id.input)
        textView = view.findViewById(R.id.output)
        textView.movementMethod = ScrollingMovementMethod()
        contentView = view.findViewById(R.id.contentView)

        // The ad is loaded only once per view creation. After that, AdShownCallback reloads it
        // each time an ad has been shown.
        if (!BillingManager.getInstance().isPro())
            loadInterstitialAd()

        // This runs on every layout pass and works out whether the keyboard is up from how much of
        // the screen the visible window frame leaves uncovered.
        contentView.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            contentView.getWindowVisibleDisplayFrame(r)
            val screenHeight = contentView.rootView.height

            // r.bottom is the position above soft keypad or device button.
            // if keypad is shown, the r.bottom is smaller than that before.
            val keypadHeight = screenHeight - r.bottom
            val shareLayout = view.findViewById<LinearLayout>(R.id.shareLayout)


            // The !keyboardOpened check makes this fire once per opening rather than on every
            // layout pass. It moves the share bar down by its own height at once and keeps it
            // there (fillAfter).
            if (keypadHeight > screenHeight * 0.15 && !keyboardOpened) { // 0.15 ratio is perhaps enough to determine keypad height.
                // keyboard is opened
                val animate = TranslateAnimation(0f, 0f, 0f, shareLayout.height.toFloat())
                animate.duration = 0
                animate.fillAfter = true
                shareLayout.startAnimation(animate)
                keyboardOpened = true
            } else if (keypadHeight <= screenHeight * 0.15) {
                // keyboard is closed
                if (keyboardOpened) {
                    // The bar only slides back, over 500 ms, when it was moved away before. Later
                    // passes with the keyboard closed just keep the flag false.
                    val animate = TranslateAnimation(0f, 0f, shareLayout.height.toFloat(), 0f)
                    animate.duration = 500
                    animate.fillAfter = true
                    shareLayout.startAnimation(animate)
                }
                keyboardOpened = false
            }
        }

        // Needed here as well as in onResume because editText is only bound in this method.
        pasteFromClipboard()

        view.findViewById<View>(R.id.go).setOnClickListener { convert(it) }
        // The checkbox handlers only store the flag. The output changes the next time convert
        // runs.
        view.findViewById<View>(R.id.time).setOnClickListener { timeEnabled = (it as CheckBox).isChecked }
        view.findViewById<View>(R.id.names).setOnClickListener { namesEnabled = (it as CheckBox).isChecked }
        view.findViewById<View>(R.id.rename).setOnClickListener { showContactPicker(it) }
        view.findViewById<View>(R.id.deleteMessage).setOnClickListener { showMessagePicker(it) }
        view.findViewById<View>(R.id.shareWhatsappButton).setOnClickListener { shareWhatsapp() }
        view.findViewById<View>(R.id.shareButton).setOnClickListener { shareText() }
        view.findViewById<View>(R.id.shareClipboardButton).setOnClickListener { copyToClipboard() }
        view.findViewById<View>(R.id.example).setOnClickListener { showExample() }
    }

    /**
     * Returns the text of the first clip item only when the clip describes itself as plain text.
     * Every other case, including an empty clipboard, gives an empty string.
     */
    private fun readClipboard(): String {
        val cb = requireContext().getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        if (cb.hasPrimaryClip()) {
            val description = cb.primaryClipDescription
            val clipData = cb.primaryClip
            if (clipData != null
                && clipData.itemCount > 0
                && clipData.getItemAt(0) != null
                && clipData.getItemAt(0).text != null
                && description != null
                && description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)
            ) {
                return clipData.getItemAt(0)!!.text.toString()

            }
        }
        return ""
    }

    /**
     * Renames every message whose name equals previous, then writes all messages back into the
     * input and runs convert again. The rename therefore lives in the input text and survives
     * later conversions.
     */
    private fun renameContact(previous: String, newName: String) {
        val sb = StringBuilder()
        for (message in messages) {
            if (previous == message.getName()) {
                message.setName(newName)
            }
            sb.append(message.toString())
        }
        editText.setText(sb.toString())
        convert(this.requireView().findViewById(R.id.go))
    }

    /**
     * The picker needs parsed messages. When there is only input, convert runs and the method
     * calls itself once more; that second call opens the dialog because output now exists.
     */
    private fun showContactPicker(view: View) {
        val animation =
            AnimationUtils.loadAnimation(requireContext(), R.anim.fastshake_button)
        view.startAnimation(animation)
        // If there is no output yet but there is input, convert runs first and the picker is
        // opened again when it gave output.
        if (textView.text.toString().length > 0) {
            val names = ArrayList<String>()
            for (message in messages) {
                // Names keep the order in which they first appear, and each name is listed once,
                // so an adapter position maps to exactly one name.
                if (!names.contains(message.getName())) {
                    names.add(message.getName())
                }
            }
            val builderSingle = AlertDialog.Builder(requireContext())
            builderSingle.setIcon(R.mipmap.ic_launcher)
            builderSingle.setTitle("Select Contact:")
            val arrayAdapter =
                ArrayAdapter<String>(requireContext(), android.R.layout.select_dialog_singlechoice)
            arrayAdapter.addAll(names)
            builderSingle.setNegativeButton("cancel",
                { dialog: DialogInterface, _: Int -> onContactPickCancel(dialog) })
            // A tap on a list item goes to onContactSelected with the tapped position, which is
            // then looked up in this same adapter.
            builderSingle.setAdapter(arrayAdapter,
                { dialog: DialogInterface, position: Int -> onContactSelected(arrayAdapter,this, dialog, position) })
            builderSingle.show()
        } else if (editText.text.toString().length > 0) {
            convert(this.requireView().findViewById(R.id.go))
            if (textView.text.toString().length > 0)
                showContactPicker(view)
        } else Toast.makeText(requireContext(), R.string.addtext, Toast.LENGTH_SHORT).show()
    }

    private fun onContactPickCancel(dialog: DialogInterface) {
        dialog.dismiss()
    }

    /**
     * Opens a second dialog with a text field and shows the chosen name as its message. Pressing
     * Rename hands the typed text to onRenameConfirmed.
     */
    private fun onContactSelected(arrayAdapter: ArrayAdapter<String>, quoteFragment: QuoteFragment,dialog: DialogInterface, position: Int) {
        val strName = arrayAdapter.getItem(position)
        if(strName!=null) {
            val builderInner = AlertDialog.Builder(quoteFragment.requireContext())
            builderInner.setTitle("Rename Contact")
            builderInner.setMessage(strName)
            val input: EditText = EditText(quoteFragment.requireContext())
            input.hint="Enter new name."
            input.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            builderInner.setView(input)
            builderInner.setIcon(R.mipmap.ic_launcher)

            builderInner.setPositiveButton(
                "Rename",
                { dialog, _->  onRenameConfirmed(input,quoteFragment,strName,dialog,position)
                }
            )
            builderInner.show()
        }
    }

    /**
     * An empty new name is ignored without a message. A non-empty one renames every message that
     * has the old name.
     */
    private fun onRenameConfirmed(input: EditText, quoteFragment: QuoteFragment, strName: String, dialog: DialogInterface, position: Int){
        if(input.text.toString().isNotEmpty()) {
            Toast.makeText(quoteFragment.requireContext(), "Name changed.", Toast.LENGTH_SHORT).show()
            renameContact(strName, input.text.toString())
        }
    }

    /**
     * Copies the same text that the share actions send, including the credit line for non-pro
     * users. It calls periodicCheck only after something was actually copied.
     */
    private fun copyToClipboard() {
        val text: CharSequence = buildShareText()
        if (text.isNotEmpty()) {
            val clipboard: ClipboardManager = requireContext().getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip: ClipData = ClipData.newPlainText(resources.getString(R.string.app_name), text)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(activity, R.string.clipboard, Toast.LENGTH_LONG).show()
            BillingManager.getInstance().periodicCheck()
        } else Toast.makeText(activity, R.string.addtext, Toast.LENGTH_SHORT).show()
    }

    /**
     * The credit line is added only to non-empty output for non-pro users. Empty output stays
     * empty, so callers can show the "add text" toast.
     */
    private fun buildShareText(): String {
        var text: String = textView.text.toString()
        if (text.isNotEmpty() && !BillingManager.getInstance().isPro()) {
            text = text + "\n" + resources.getString(R.string.createdby)
        }
        return text
    }

    /**
     * Sends the text to the WhatsApp package only. If no activity handles it, the generic share
     * sheet is used instead.
     */
    private fun shareWhatsapp() {
        val text: String = buildShareText()
        if (text.isNotEmpty()) {
            val sendIntent: Intent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            sendIntent.setPackage("com.whatsapp")
            sendIntent.putExtra(Intent.EXTRA_TEXT, text)
            try {
                startActivity(sendIntent)
            } catch (ex: ActivityNotFoundException) {
                // shareText runs its own periodicCheck on this path, before the one below.
                shareText()
            }
            BillingManager.getInstance().periodicCheck()
        } else  Toast.makeText(requireContext(),R.string.addtext, Toast.LENGTH_SHORT).show()
    }
    /**
     * The input is filled only when it is empty and the clipboard text contains "[", the same
     * marker that convert needs before it will parse.
     */
    private fun pasteFromClipboard() {
        val text =readClipboard()
        if(editText.text.toString().length == 0 && text.contains("["))
            editText.setText(text)
    }
    /**
     * Keeps every message whose text form differs from toRemove, so identical duplicates are all
     * dropped. It then rebuilds the input and runs convert again.
     */
    private fun removeMessage(toRemove: String) {
        val sb: StringBuilder = StringBuilder()
        var x: Int = 0
        val mLength = messages.size
        // The post-increment makes x - 1 go over 0 to mLength - 1. For example, with 3 messages it
        // reads indexes 0, 1 and 2 and stops when 3 < 3 fails.
        while (x++ < mLength) {
            if (messages[x - 1].toString() != toRemove)
                sb.append(messages[x - 1].toString())
        }
        editText.setText(sb.toString())
        convert(this.requireView().findViewById(R.id.go))
    }
    /**
     * Same flow as showContactPicker, except that it lists each whole message as its text form,
     * duplicates included.
     */
    private fun showMessagePicker(view: View) {
        val animation =
            AnimationUtils.loadAnimation(requireContext(), R.anim.fastshake_button)
        view.startAnimation(animation)
        if (textView.text.toString().length > 0) {
            val mMessages: ArrayList<String> = ArrayList()
            for (message in messages) {
                mMessages.add(message.toString())
            }
            val builderSingle = AlertDialog.Builder(requireContext())
            builderSingle.setIcon(R.mipmap.ic_launcher)
            builderSingle.setTitle("Select Message:")
            val arrayAdapter =
                ArrayAdapter<String>(requireContext(), android.R.layout.select_dialog_singlechoice)
            arrayAdapter.addAll(mMessages)
            builderSingle.setNegativeButton("cancel",
                { dialog: DialogInterface, _: Int -> onMessagePickCancel(dialog) })
            builderSingle.setAdapter(
                arrayAdapter,
                { dialog: DialogInterface, position: Int ->
                    onMessageSelected(arrayAdapter,this, dialog, position)
                }
            )
            builderSingle.show()
        } else if (editText.text.toString().length > 0) {
            convert(this.requireView().findViewById(R.id.go))
            if (textView.text.toString().length > 0)
                showMessagePicker(view)
        } else Toast.makeText(requireContext(), R.string.addtext, Toast.LENGTH_SHORT).show()
    }
    private fun onMessagePickCancel(dialog: DialogInterface) {
        dialog.dismiss()
    }


    /**
     * Asks for confirmation before deleting. Deletion works by matching the message text, not by
     * position.
     */
    private fun onMessageSelected(arrayAdapter: ArrayAdapter<String>,quoteFragment: QuoteFragment,dialog: DialogInterface, position: Int) {
        val strMessage = arrayAdapter.getItem(position)
        if(strMessage!=null) {
            val builderInner = AlertDialog.Builder(quoteFragment.requireContext())
            builderInner.setTitle("Confirm")
            builderInner.setMessage(strMessage)

            builderInner.setPositiveButton(
                "Delete",
                {
                        dialog, which ->
                    Toast.makeText(quoteFragment.requireContext(), "Message deleted.", Toast.LENGTH_SHORT).show()
                    quoteFragment.removeMessage(strMessage)
                    dialog.dismiss()
                })
            builderInner.setNegativeButton("Cancel",
                { dialog, _ ->
                    onDeleteCancel(dialog)
                })
            val dialog: Dialog = builderInner.create()
            dialog.show()
        }
    }
    private fun onDeleteCancel(dialog: DialogInterface) {
        dialog.dismiss()
    }
    /**
     * Loads the example and converts it only when the input is empty. Otherwise it only shows a
     * toast asking the user to clear the input.
     */
    fun showExample() {
        var toast: Toast? = null
        if (editText.text.toString().isEmpty()) {
            editText.setText(R.string.quote_example)
            convert(this.requireView().findViewById(R.id.go))
            toast = Toast.makeText(activity, R.string.tryButtons, Toast.LENGTH_LONG)
        } else toast = Toast.makeText(activity, R.string.deletetext, Toast.LENGTH_SHORT)
        toast.show()
    }
    /**
     * Shows a loaded ad first when App.shouldShowAd() allows, logs the input length and pro
     * status, and then parses. Input without "[" gets a syntax-error toast, and an expired trial
     * opens NeedPro instead of parsing.
     */
    fun convert(view: View) {
        if (interstitialAd != null && App.shouldShowAd()) {
            interstitialAd?.show(requireActivity())
        }

        val animation : Animation = AnimationUtils.loadAnimation(requireContext(), R.anim.shake_button)
        view.startAnimation(animation)

        try {
            val bundle = Bundle()
            bundle.putLong("TEXT_LENGTH",editText.text.toString().length.toLong())
            bundle.putBoolean("PRO",BillingManager.getInstance().isPro())
            FirebaseAnalytics.getInstance(requireContext()).logEvent("quote", bundle)
            if (editText.text.toString().contains("[")) {
                if (BillingManager.getInstance().isTrialExpired()) {
                    startActivity(Intent(requireContext(), NeedPro::class.java))
                } else {
                    requireView().findViewById<View>(R.id.example).setAlpha(0.5f)
                    messages.clear()
                    input = editText.text.toString()
                    // Every "[" starts a new piece, including one inside message text. Example:
                    // "x[10:15, d1] Ann: hi\n[10:16, d1] Bob: yo" splits into "x", "10:15, d1]
                    // Ann: hi\n" and "10:16, d1] Bob: yo".
                    inputMessages = input.split("[").toTypedArray()
                    val mLength = inputMessages.size
                    for (x in 1 until mLength) {
                        // Trace of "10:15, d1] Ann: hi\n": the bracket part is "10:15, d1",
                        // afterBracket is "] Ann: hi\n", time is "10:15", date is "d1", name is
                        // "Ann" and text is "hi\n". A piece missing "]", "," or ":" makes indexOf
                        // return -1, substring throws, and the outer catch shows the syntax-error
                        // toast.
                        val timeSubString = inputMessages[x].substring(0, inputMessages[x].indexOf("]"))
                        val afterBracket = inputMessages[x].substring(inputMessages[x].indexOf("]"))
                        val time = timeSubString.substring(0, timeSubString.indexOf(","))
                        val date = timeSubString.substring(timeSubString.indexOf(" ") + 1)
                        val name = afterBracket.substring(2, afterBracket.indexOf(":"))
                        val text = afterBracket.substring(afterBracket.indexOf(":") + 2)
                        val message = ChatMessage(time, date, name, text)
                        messages.add(message)
                    }
                    var x = 0
                    // Merges each message into the one before it when the name and time match.
                    // When the dates differ and time is shown, "(date) " marks the joined part.
                    // Because the trailing newline stays in each text, merged lines still break.
                    while (x < messages.size - 1) {
                        if (messages[x].getName() == messages[x + 1].getName() && messages[x].getTime() == messages[x + 1].getTime()) {
                            if (messages[x].getDate() == messages[x + 1].getDate()) {
                                var text = messages[x].getText()
                                text = text + messages[x + 1].getText()
                                messages[x].setText(text)
                            } else if (timeEnabled) {
                                messages[x].setText(messages[x].getText() + "(" + messages[x + 1].getDate() + ") " + messages[x + 1].getText())
                            } else {
                                messages[x].setText(messages[x].getText() + messages[x + 1].getText())
                            }
                            messages.removeAt(x + 1)
                            // Undoing the coming x++ keeps x in place, so the merged message is
                            // compared with its new neighbour. This lets three matching messages
                            // collapse into one.
                            x--
                        }
                        x++
                    }
                    val sb = StringBuilder()
                    try {
                        // When either checkbox is off, the output is built by hand as "[time,
                        // date] name: text" with the unchecked parts left out. Otherwise each
                        // message's own toString is used.
                        if (!timeEnabled || !namesEnabled) {
                            for (message in messages){
                                if (timeEnabled)
                                    sb.append("[").append(message.getTime()).append(", ").append(message.getDate()).append("] ")
                                if (namesEnabled)
                                    sb.append(message.getName()).append(": ")
                                sb.append(message.getText())
                            }
                        } else {
                            for (message in messages){
                                sb.append(message.toString())
                            }
                        }
                        textView.text = sb.toString()
                    } catch (e: Exception) {
                        Toast.makeText(requireContext(), "Syntax Error", Toast.LENGTH_SHORT).show()
                    }
                    // The layout listener saw the keyboard open, so this toggle hides it after
                    // converting.
                    if (keyboardOpened) {
                        val imm = requireContext().getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0)
                    }
                }
            }else Toast.makeText(requireContext(), resources.getString(R.string.syntaxerror), Toast.LENGTH_SHORT).show()
        }
        catch(ex : Exception) {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.syntaxerror),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Sends a plain text ACTION_SEND intent, with the credit line added by buildShareText. It
     * calls periodicCheck after the intent has started.
     */
    fun shareText() {
        val text: String = buildShareText()
        if (text.isNotEmpty()) {
            val sharingIntent: Intent = Intent(Intent.ACTION_SEND)
            sharingIntent.putExtra(Intent.EXTRA_TEXT,text)
            sharingIntent.type = "text/plain"
            startActivity(sharingIntent)
            BillingManager.getInstance().periodicCheck()
        }else
            Toast.makeText(requireContext(), R.string.addtext, Toast.LENGTH_SHORT).show()
    }
    /**
     * On success it stores the ad and attaches AdShownCallback. A failed load is not handled, so
     * the field stays null and convert shows nothing.
     */
    private fun loadInterstitialAd() {
        InterstitialAd.load(requireContext(),
            "ca-app-pub-0000000000000000/0000000000", AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    super.onAdLoaded(interstitialAd)
                    this@QuoteFragment.interstitialAd = interstitialAd
                    interstitialAd.setFullScreenContentCallback(AdShownCallback(this@QuoteFragment))
                }
            })
    }

    /**
     * Holds the fragment so that, once an ad has been shown, it can clear the fragment's ad field
     * and start a new load.
     */
    private class AdShownCallback(private val quote: QuoteFragment) : FullScreenContentCallback() {

        /**
         * Once the ad shows, the stored ad is dropped and another load begins, so a shown instance
         * is never reused.
         */
        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            quote.interstitialAd = null
            quote.loadInterstitialAd()
        }
    }

    companion object {

        /**
         * Builds a fragment with no arguments. All setup happens in onViewCreated.
         */
        fun create(): QuoteFragment {
            return QuoteFragment()
        }
    }
}
