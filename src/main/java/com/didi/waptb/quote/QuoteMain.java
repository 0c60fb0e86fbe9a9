/*
 * Turns chat text pasted into an input box, where each message looks like "[day, time] name:
 * text", into a compact quote shown in a scrolling output view. go() is the one parser: it splits
 * the input into the shared messages list, merges runs from the same sender and day, and writes
 * the result according to the date and name checkboxes. Renaming and deleting work by rebuilding
 * the input from messages and calling go() again, so every edit goes through the same parse. The
 * share actions read only the output view, and a global layout listener slides the share bar when
 * the soft keyboard opens or closes.
 */
package com.didi.waptb.quote;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.didi.waptb.App;
import com.didi.waptb.BillingManager;
import com.didi.waptb.NeedPro;
import com.didi.waptb.R;

import java.util.ArrayList;

public class QuoteMain extends AppCompatActivity {


    RelativeLayout contentView;
    EditText editText;
    /**
     * Parsed messages from the last conversion, cleared at the start of each go() and read by the
     * rename, delete and rebuild paths.
     */
    ArrayList<message> messages = new ArrayList<>();
    String input;
    String newName;
    TextView textView;
    String[] inputMessages;
    /**
     * Both display flags start true to match checked boxes, and a change takes effect only on the
     * next call to go().
     */
    Boolean withDate = true;
    Boolean withNames = true;
    /**
     * Starts true, so the first layout pass with the keyboard closed still runs the slide-in
     * animation for the share bar.
     */
    Boolean keyboardOpened = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_quote_main);

        editText =  findViewById(R.id.input);
        textView = findViewById(R.id.output);
        // Needed for the output TextView to scroll when the converted text is taller than the
        // view.
        textView.setMovementMethod(new ScrollingMovementMethod());
        contentView = findViewById(R.id.contentView);
        assert contentView != null;
        // Runs on every layout change; comparing the visible frame with the root height is how the
        // keyboard state is detected here.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                int screenHeight = contentView.getRootView().getHeight();
                final LinearLayout view = findViewById(R.id.shareLayout);

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;
                // Example: with a root height of 2000 px, anything above 300 px hidden below the
                // visible frame counts as an open keyboard.
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened
                    if (!keyboardOpened) {
                        // Shifts the share bar down by its own height with zero duration, and
                        // fillAfter keeps it there while typing.
                        TranslateAnimation  animate = new TranslateAnimation(0,0,0,view.getHeight());
                        animate.setDuration(0);
                        animate.setFillAfter(true);
                        view.startAnimation(animate);
                        keyboardOpened = true;

                    }
                    else {
                        keyboardOpened = true;
                    }
                }

                else {
                    // keyboard is closed
                    if (keyboardOpened) {
                        // Moves the bar from one height below back to its place over half a
                        // second, the reverse of the shift above.
                        TranslateAnimation  animate = new TranslateAnimation(0,0,view.getHeight(),0);
                        animate.setDuration(500);
                        animate.setFillAfter(true);
                        view.startAnimation(animate);

                    }
                    // Set in both branches so the animation runs only on the change from open to
                    // closed, not on every layout pass.
                    keyboardOpened = false;
                }


            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        String clipboard = readFromClipboard();
        // Prefills only an empty box, and only with clipboard text that starts with "[", the form
        // go() accepts, so typed input is never replaced.
        if (editText.getText().toString().equals("") && clipboard.startsWith("[")) {
            editText.setText(clipboard);
        }
    }

    /**
     * Returns the first clip item as text, or an empty string when there is no clip or it is not
     * plain text.
     */
    public String readFromClipboard() {
        ClipboardManager myClipboard;
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        if(myClipboard.hasPrimaryClip()) {
            ClipDescription description = myClipboard.getPrimaryClipDescription();
            ClipData data = myClipboard.getPrimaryClip();

            if (data != null && description != null && description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
                return String.valueOf(data.getItemAt(0).getText());
        }
        return "";
    }

    public void go (View view){
        final Animation shake = AnimationUtils.loadAnimation(this,R.anim.shake_button);
        view.startAnimation(shake);

        if (editText.getText().toString().startsWith("[")) {

            // With an expired trial the input is not converted at all and the NeedPro screen opens
            // instead.
            if ((BillingManager.getInstance().isTrialExpired())) {
                Intent NeedPro1 = new Intent(App.Context(), NeedPro.class);
                startActivity(NeedPro1);

            } else {
                findViewById(R.id.example).setAlpha(0.5f);
                //Convert output
                messages.clear();
                input = editText.getText().toString();
                // Splitting on "[" leaves any text before the first bracket in element 0, which is
                // why the loop below starts at index 1.
                inputMessages = input.split("\\[");

                //Make input to messages
                String text = "";
                try {
                    for (int i = 1; i< inputMessages.length; i++) {
                        String mes = inputMessages[i];
                        // Trace for the piece "D, T] N: X": timeSubString is "D, T", mes becomes
                        // "] N: X", day is "D", time is "T", name is "N" and text is "X". A line
                        // break after the message stays in its text, so later joins add no
                        // separator.
                        String timeSubString = mes.substring(0, mes.indexOf("]"));
                        // mes keeps its leading "]", so the name starts at index 2, after "] ".
                        mes = mes.substring(mes.indexOf("]"), mes.length());
                        // A piece missing "]", a comma or a colon makes indexOf return -1 and
                        // substring throw; the catch then shows a toast, leaves the output
                        // unchanged and keeps only the messages parsed so far.
                        message message1 = new message(
                                timeSubString.substring(0, timeSubString.indexOf(",")),
                                timeSubString.substring(timeSubString.indexOf(" ")+1, timeSubString.length()),
                                mes.substring(2, mes.indexOf(":")),
                                mes.substring(mes.indexOf(":")+2,mes.length()));
                        messages.add(message1);
                    }

                    //Merge consecutive messages from the same sender on the same day
                    for (int i = 0; i < messages.size()-1; i++) {
                        if (messages.get(i).getName().equals(messages.get(i + 1).getName()) && messages.get(i).getDay().equals(messages.get(i + 1).getDay())) {
                            if (messages.get(i).getTime().equals(messages.get(i + 1).getTime())) {
                                messages.get(i).setText(messages.get(i).getText() + messages.get(i + 1).getText());
                            } else {
                                if(withDate) {
                                    // When the time differs and dates are shown, the later time
                                    // goes inline, e.g. "Hi(10:05) Bye".
                                    messages.get(i).setText(messages.get(i).getText() + "(" + messages.get(i + 1).getTime() + ") " + messages.get(i + 1).getText());
                                } else {
                                    messages.get(i).setText(messages.get(i).getText() + messages.get(i + 1).getText());
                                }
                            }
                            messages.remove(i + 1);
                            // Stepping back after removing keeps i on the merged message, so three
                            // in a row from one sender on one day collapse into one.
                            i--;
                        }
                    }

                    //Display messages
                    // With both options on, each message is written in its own toString() form.
                    // Otherwise the date and name parts are added separately for each message.
                    if (withDate && withNames) {
                        for (message message: messages) {
                            text += message.toString();
                        }
                    } else {
                        for (message message : messages) {
                            if (withDate) {
                                text += "[" + message.getDay() + ", " + message.getTime() + "] ";
                            }
                            if (withNames) {
                                text += message.getName() + ": ";
                            }
                            text += message.getText();
                        }
                    }
                    textView.setText(text);
                } catch (Exception e) {
                    Toast.makeText(this, "Syntax Error", Toast.LENGTH_SHORT).show();
                }

                //Hide Keyboard
                if (keyboardOpened) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    assert imm != null;
                    // toggleSoftInput flips the keyboard state, which is why it is called only
                    // while keyboardOpened reports an open keyboard.
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }

            }
        } else {
            Toast.makeText(this,getResources().getString(R.string.syntaxerror), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Lists every sender from the last conversion, then asks for a new name for the chosen one and
     * applies it through renameContact.
     */
    public void renameContactsList(View view) {
        final Animation shake = AnimationUtils.loadAnimation(this,R.anim.fastshake_button);
        view.startAnimation(shake);

        if (!textView.getText().toString().equals("")) {

            // Names are kept in first-seen order without duplicates, so each sender appears once
            // however many messages they sent.
            ArrayList<String> contactList = new ArrayList<>();
            for (message message : messages) {
                if (!contactList.contains(message.getName())) {
                    contactList.add(message.getName());
                }
            }

            AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
            builderSingle.setIcon(R.mipmap.ic_launcher);
            builderSingle.setTitle("Select Contact:");
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
            arrayAdapter.addAll(contactList);

            builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final String strName = arrayAdapter.getItem(which);
                    // newName first holds the chosen name and is overwritten only when a non-empty
                    // replacement is confirmed.
                    newName = strName;

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(QuoteMain.this);
                    alertDialog.setTitle("Rename Contact");
                    alertDialog.setMessage(strName);

                    final EditText input = new EditText(QuoteMain.this);
                    input.setHint("Enter new name.");
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    input.setLayoutParams(lp);
                    alertDialog.setView(input);

                    alertDialog.setIcon(R.mipmap.ic_launcher);

                    alertDialog.setPositiveButton("Rename",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // An empty entry closes the dialog without renaming.
                                    if (input.getText().toString().length() > 0) {
                                        newName = input.getText().toString();
                                        Toast.makeText(getApplicationContext(), "Name changed.", Toast.LENGTH_SHORT).show();
                                        renameContact(strName, newName);
                                    }

                                }
                            });
                    alertDialog.show();
                }
            });
            builderSingle.show();
        } else {
            if (!editText.getText().toString().equals("")) {
                // If the output is empty but there is input, it is converted first and then the
                // list is opened again when the conversion gave output.
                go(findViewById(R.id.button2));
                // The second call happens only when go() produced output, so a failed parse cannot
                // recurse forever.
                if (!textView.getText().toString().equals(""))
                    renameContactsList(view);
            } else {
                Toast.makeText(this, R.string.addtext, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rewrites every matching sender, rebuilds the input from all messages in toString() form and
     * reconverts it. This relies on toString() giving text that go() can parse again, and two
     * senders renamed to the same name may then merge.
     */
    private void renameContact(String before, String after) {
        String text = "";
        for (message message: messages) {
            if (message.getName().equals(before)) {
                message.setName(after);
            }
            // All messages are written back whether renamed or not, and the checkboxes are ignored
            // here, so the input always keeps the full form.
            text += message.toString();
        }
        editText.setText(text);
        go(findViewById(R.id.button2));
    }

    /**
     * Offers each converted message by its toString() text and, after confirmation, removes it
     * through deleteMessage.
     */
    public void deleteMessageList(View view) {
        final Animation shake = AnimationUtils.loadAnimation(this,R.anim.fastshake_button);
        view.startAnimation(shake);

        if (!textView.getText().toString().equals("")) {

            ArrayList<String> MessageList = new ArrayList<>();
            for (message message : messages) {
                MessageList.add(message.toString());
            }

            AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
            builderSingle.setIcon(R.mipmap.ic_launcher);
            builderSingle.setTitle("Select Message:");
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
            arrayAdapter.addAll(MessageList);

            builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final String strName = arrayAdapter.getItem(which);

                    AlertDialog.Builder builder = new AlertDialog.Builder(QuoteMain.this);
                    builder.setTitle("Confirm");
                    builder.setMessage(strName);

                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(getApplicationContext(), "Message deleted.", Toast.LENGTH_SHORT).show();
                            deleteMessage(strName);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
            builderSingle.show();

        } else {
            if (!editText.getText().toString().equals("")) {
                // As with renaming, an empty output with text in the input is converted first and
                // the list reopens only if output appeared.
                go(findViewById(R.id.button2));
                if (!textView.getText().toString().equals(""))
                    deleteMessageList(view);
            } else {
                Toast.makeText(this, R.string.addtext, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Matching is by the full toString() text, so identical messages are all dropped together; the
     * rest are written back and reconverted.
     */
    private void deleteMessage (String toDelete) {
        String text = "";
        for (int i = 0; i<messages.size(); i++) {
            if (!messages.get(i).toString().equals(toDelete)) {
                text += messages.get(i).toString();
            }
        }
        editText.setText(text);
        go(findViewById(R.id.button2));
    }

    public void dateCheckBoxChange(View view) {
        // The view must be a CheckBox; the output stays as it is until go() runs again.
        withDate = ((CheckBox) view).isChecked();
    }

    public void namesCheckBoxChange(View view) {
        withNames = ((CheckBox) view).isChecked();
    }

    /**
     * Shares the output text through the system chooser; the view argument is unused, so the
     * fallbacks below pass null.
     */
    public void share (View view) {
        String shareText = this.textView.getText().toString();
        if (!shareText.equals("")) {
            if (!BillingManager.getInstance().isPro()) {
                // Users without pro get the createdby string appended on a new line, while the
                // output view stays unchanged.
                shareText += '\n' + getResources().getString(R.string.createdby);
            }
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            // Runs after every share once the send intent is started.
            BillingManager.getInstance().periodicCheck();
        } else {
            Toast.makeText(this, R.string.addtext, Toast.LENGTH_SHORT).show();
        }
    }

    public void shareWhatsapp (View view) {
        String shareText = this.textView.getText().toString();
        if (!shareText.equals("")) {
            if (!BillingManager.getInstance().isPro()) {
                shareText += '\n' + getResources().getString(R.string.createdby);
            }
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            try {
                startActivity(whatsappIntent);
            } catch (ActivityNotFoundException ex) {
                // If WhatsApp is not installed, the generic share runs instead and rebuilds the
                // text from the output view, so the createdby line is added once.
                share(null);
            }
            BillingManager.getInstance().periodicCheck();
        } else {
            Toast.makeText(this, R.string.addtext, Toast.LENGTH_SHORT).show();
        }
    }

    public void shareClipboard (View view) {
        String shareText = this.textView.getText().toString();
        if (!shareText.equals("")) {
            if (!BillingManager.getInstance().isPro()) {
                shareText += '\n' + getResources().getString(R.string.createdby);
            }
            try {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The app name is used as the clip label, and the text carries the same createdby
                // suffix as the other share paths.
                ClipData clip = ClipData.newPlainText(getResources().getString(R.string.app_name), shareText);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, R.string.clipboard, Toast.LENGTH_LONG).show();
            } catch (ActivityNotFoundException ex) {
                share(null);
            }
            BillingManager.getInstance().periodicCheck();
        } else {
            Toast.makeText(this, R.string.addtext, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills an empty input with the sample chat and converts it at once; existing input is kept
     * and a toast asks the user to clear it.
     */
    public void example (View view) {
        if (editText.getText().toString().equals("")) {
            editText.setText(R.string.quote_example);
            go(findViewById(R.id.button2));
            Toast.makeText(this, R.string.tryButtons, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.deletetext, Toast.LENGTH_SHORT).show();
        }
    }
}
