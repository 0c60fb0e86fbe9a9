/*
 * Turns pasted chat text into a cleaned-up transcript and lets the user share it. The text in
 * editText is split into entries on "[". Each entry is parsed into a message and kept in the
 * shared messages list. Consecutive entries from the same sender on the same day are merged, and
 * the result is rendered into textView according to the withDate and withNames flags. The rename
 * and delete dialogs change messages, rebuild editText from it and call go again, so go is where
 * messages and textView are rebuilt from the input; the share methods read only textView.
 */
package com.didi.waptb.quote;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class QuoteMainFragment extends Fragment{

    /**
     * Host activity, captured in onCreateView and used as the Context for system services, dialogs
     * and toasts, so every action method needs onCreateView to have run first.
     */
    private FragmentActivity faActivity;
    private RelativeLayout RlLayout;
    RelativeLayout contentView;
    EditText editText;
    TextView textView;
    /**
     * The last text parsed by go, and its pieces after splitting on "[".
     */
    String input;
    String[] inputMessages;
    /**
     * Holds the picked contact's name once a contact is chosen, and the typed name once Rename is
     * pressed.
     */
    String newName;
    /**
     * Entries from the latest pass of go, cleared at the start of each pass; after a parse error
     * it holds only the entries added before the failing one.
     */
    ArrayList<message> messages = new ArrayList<message>();
    /**
     * Output switches set by the two check boxes; they take effect only on the next call to go.
     */
    Boolean withDate = true;
    Boolean withNames = true;
    /**
     * Whether the layout listener last saw the keyboard as shown; it starts true, and go also
     * reads it to decide whether to toggle the keyboard.
     */
    Boolean keyboardOpened = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every later view lookup goes through RlLayout, the root inflated here.
        RlLayout = (RelativeLayout) inflater.inflate(2130968607, container, false);
        faActivity = (FragmentActivity)super.getActivity();
        faActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both the title removal and this cast assume the host is an AppCompatActivity; with any
        // other activity the cast throws ClassCastException.
        if (((AppCompatActivity)getActivity()).getSupportActionBar()!=null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        }
        // All nine clickable views share one listener, which dispatches on the view id.
        RlLayout.findViewById(com.didi.waptb.R.string.that_s_it_have_fun_n_and_don_t_forget_to_rate_and_share).setOnClickListener(onClickListener);
        RlLayout.findViewById(com.didi.waptb.R.string.tryButtons).setOnClickListener(onClickListener);
        RlLayout.findViewById(com.didi.waptb.R.string.video_outgoing_call).setOnClickListener(onClickListener);
        RlLayout.findViewById(com.didi.waptb.R.string.videotutorial).setOnClickListener(onClickListener);
        RlLayout.findViewById(com.didi.waptb.R.string.video_incoming_call).setOnClickListener(onClickListener);
        RlLayout.findViewById(com.didi.waptb.R.string.we_will_anwser_any_mail_soon_as_possible).setOnClickListener(onClickListener);
        RlLayout.findViewById(com.didi.waptb.R.string.with_names).setOnClickListener(onClickListener);
        RlLayout.findViewById(com.didi.waptb.R.string.with_times).setOnClickListener(onClickListener);
        RlLayout.findViewById(2131558510).setOnClickListener(onClickListener);
        // editText is the input holding the raw pasted chat, and textView is the output holding
        // the rendered transcript, scrolled by ScrollingMovementMethod.
        editText = (EditText)RlLayout.findViewById(com.didi.waptb.R.string.syntaxerror);
        textView = (TextView)RlLayout.findViewById(com.didi.waptb.R.string.voip_call_incoming);
        textView.setMovementMethod(new ScrollingMovementMethod());



        // Used only to observe layout passes and to measure the visible window frame.
        contentView = (RelativeLayout) RlLayout.findViewById(com.didi.waptb.R.string.status_bar_notification_info_overflow);
        assert contentView != null;
        // Slides the bottom bar out of the way while the soft keyboard is shown.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        contentView.getWindowVisibleDisplayFrame(r);
                        int screenHeight = contentView.getRootView().getHeight();
                        LinearLayout view = (LinearLayout) RlLayout.findViewById(R.string.voip_call_outgoing);

                        // This is the height of the root view below the visible frame. On a
                        // 2000-pixel root whose visible frame ends at 1200, keypadHeight is 800,
                        // which is above the 300-pixel threshold (15 percent), so the keyboard
                        // counts as open.
                        int keypadHeight = screenHeight - r.bottom;

                        // The panel is pushed down by its own height with zero duration, and
                        // setFillAfter keeps it there. The keyboardOpened check stops the jump
                        // from replaying on each layout pass while the keyboard stays up.
                        if (keypadHeight > screenHeight * 0.15 && !keyboardOpened) {
                            TranslateAnimation animate = new TranslateAnimation(
                                    0,0,0               , view.getHeight()  );
                            animate.setDuration(0);
                            animate.setFillAfter(true);
                            view.startAnimation(animate);
                            keyboardOpened = true;
                        }
                        else if (keypadHeight <= screenHeight * 0.15) {
                            // The slide back takes 500 ms and plays only if the keyboard was
                            // marked open. Because keyboardOpened starts true, the first layout
                            // pass with no keyboard also plays it.
                            if (keyboardOpened) {
                                TranslateAnimation animate = new TranslateAnimation(
                                        0,0,view.getHeight(),0                  );
                                animate.setDuration(500);
                                animate.setFillAfter(true);
                                view.startAnimation(animate);
                            }
                            keyboardOpened = false;
                        }
                    }
                });




        return RlLayout;
    }

    /**
     * Routes each click by view id to one action method. The two check-box cases only update
     * flags, so the transcript changes only on the next go.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case com.didi.waptb.R.string.with_names:
                    share();
                    break;
                case com.didi.waptb.R.string.with_times:
                    shareClipboard();
                    break;
                case com.didi.waptb.R.string.we_will_anwser_any_mail_soon_as_possible:
                    shareWhatsapp();
                    break;
                case com.didi.waptb.R.string.videotutorial:
                    dateCheckBoxChange(v);
                    break;
                case com.didi.waptb.R.string.video_incoming_call:
                    namesCheckBoxChange(v);
                    break;
                case com.didi.waptb.R.string.that_s_it_have_fun_n_and_don_t_forget_to_rate_and_share:
                    go(v);
                    break;
                case com.didi.waptb.R.string.tryButtons:
                    renameContactsList(v);
                    break;
                case com.didi.waptb.R.string.video_outgoing_call:
                    deleteMessageList(v);
                    break;
                case 2131558510:
                    example();
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Prefills the input from the clipboard on each resume, but only when the field is empty
        // and the clip starts with "[", the same first character go requires, so typed text is not
        // overwritten.
        String clipboard = readFromClipboard();
        if (editText.getText().toString().equals("") && clipboard.startsWith("[")) {
            editText.setText(clipboard);
        }

    }

    /**
     * Returns the first clip item's text when the primary clip is plain text, and otherwise an
     * empty string, so callers can use startsWith without a null check. If the item's text is
     * null, String.valueOf yields the string "null".
     */
    public String readFromClipboard() {
        ClipboardManager clipboard = (ClipboardManager) faActivity.getSystemService(Context.CLIPBOARD_SERVICE);


        if (clipboard.hasPrimaryClip()) {
            ClipDescription description = clipboard.getPrimaryClipDescription();
            ClipData data = clipboard.getPrimaryClip();

            if (data != null && description != null && description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))

                return String.valueOf(data.getItemAt(0).getText());
        }
        return "";
    }

    /**
     * Parses editText into messages and renders textView. Rename, delete and example all call it
     * with the same button view so that it parses the changed input again.
     */
    public void go (View view) {
        Animation animation = AnimationUtils.loadAnimation(faActivity, R.color.abc_primary_text_material_light);
        view.startAnimation(animation);
        // The leading "[" is the only format check before parsing; malformed entries are caught by
        // the exception handler further down.
        if (editText.getText().toString().startsWith("[")) {
            // When the trial has expired, the NeedPro screen is started instead and nothing is
            // parsed, so textView keeps its old content.
            if (BillingManager.getInstance().isTrialExpired()) {
                Intent intent = new Intent(App.Context(), NeedPro.class);
                startActivity(intent);
            } else {
                // Dims the view whose click runs example once a parse has been attempted.
                RlLayout.findViewById(2131558510).setAlpha(0.5f);
                messages.clear();
                input = editText.getText().toString();
                // Every "[" starts a new piece, including one inside a message body. Piece 0 is
                // whatever comes before the first bracket, and the loop skips it.
                inputMessages = input.split("\\[");
                String text = "";
                try {
                    // Each entry looks like "day, time] name: text"
                    for (int i = 1; i < inputMessages.length; i++) {
                        String mes = inputMessages[i];
                        // For the entry "12.03.18, 14:05] Bob: hi\n", time is "12.03.18, 14:05", day
                        // is "12.03.18" (up to the comma) and the clock part is "14:05" (after the
                        // first space). mes becomes "] Bob: hi\n", so the name is taken from index 2
                        // to the first colon and the text starts two characters past that colon. An
                        // entry without "]", "," or ":" makes indexOf return -1 and substring throw,
                        // and the catch below shows the syntax error.
                        String time = mes.substring(0, mes.indexOf("]"));
                        mes = mes.substring(mes.indexOf("]"), mes.length());
                        message message = new message(
                                time.substring(0, time.indexOf(",")),
                                time.substring(time.indexOf(" ") + 1, time.length()),
                                mes.substring(2, mes.indexOf(":")),
                                mes.substring(mes.indexOf(":") + 2, mes.length()));
                        messages.add(message);
                    }

                    // Merge consecutive messages from the same sender on the same day
                    for (int i = 0; i < messages.size() - 1; i++) {
                        // Merging requires both the same sender and the same day; a change of
                        // either ends the run.
                        if (messages.get(i).getName().equals(messages.get(i + 1).getName()) && messages.get(i).getDay().equals(messages.get(i + 1).getDay())) {
                            // With the same time the texts are joined directly. With a different
                            // time and withDate on, the later time is inserted in parentheses, so
                            // "hi\n" followed by "ok\n" at 14:06 becomes "hi\n(14:06) ok\n".
                            if (messages.get(i).getTime().equals(messages.get(i + 1).getTime())) {
                                messages.get(i).setText(messages.get(i).getText() + messages.get(i + 1).getText());
                            } else {
                                if (withDate) {
                                    messages.get(i).setText(messages.get(i).getText() + "(" + messages.get(i + 1).getTime() + ") " + messages.get(i + 1).getText());
                                } else {
                                    messages.get(i).setText(messages.get(i).getText() + messages.get(i + 1).getText());
                                }
                            }
                            // After the merged entry is removed, stepping i back makes the loop
                            // compare the same entry with its new neighbour, so a run of three or
                            // more collapses into one.
                            messages.remove(i + 1);
                            i = i - 1;
                        }
                    }
                    // With both flags on, each entry is rendered by message.toString. Otherwise
                    // only the enabled parts are added (the bracket with day and time, the "name:
                    // " prefix), followed by the text as stored, including its own trailing line
                    // break.
                    if (withDate && withNames) {
                        for (message message : messages) {
                            text = text + message.toString();
                        }
                    } else {
                        for (message message : messages) {
                            if (withDate) {
                                text = text + "[" + message.getDay() + ", " + message.getTime() + "] ";
                            }
                            if (withNames) {
                                text = text + message.getName() + ": ";
                            }
                            text = text + message.getText();
                        }
                    }

                    // textView is updated only when the whole parse succeeds; on any exception it
                    // keeps the previous transcript.
                    textView.setText(text);
                } catch (Exception e) {
                    Toast.makeText(faActivity, "Syntax Error", Toast.LENGTH_SHORT).show();
                }

                // toggleSoftInput flips the keyboard's state, so while the listener reports the
                // keyboard as up, this closes it after a parse.
                if (keyboardOpened) {
                    InputMethodManager imm = (InputMethodManager) faActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }
        } else {
            Toast.makeText(faActivity, getResources().getString(R.drawable.abc_switch_thumb_material), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Lists each distinct sender once, in order of first appearance, and asks for a new name after
     * a pick. If nothing is rendered yet but there is input, it runs go first and, if that
     * produced output, calls itself with a null view, which is why the view is null-checked before
     * animating.
     */
    public void renameContactsList (View view) {
        Animation animation = AnimationUtils.loadAnimation(faActivity, R.color.abc_primary_text_material_dark);
        if (view != null) {
            view.startAnimation(animation);
        }
        if (!textView.getText().toString().equals("")) {
            ArrayList<String> contactList = new ArrayList<>();

            for (message message : messages) {
                if (!contactList.contains(message.getName())) {
                    contactList.add(message.getName());
                }
            }

            AlertDialog.Builder builderSingle = new AlertDialog.Builder(faActivity);
            builderSingle.setIcon(R.attr.actionBarDivider);
            builderSingle.setTitle("Select Contact:");
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(faActivity, android.R.layout.select_dialog_singlechoice);
            arrayAdapter.addAll(contactList);

            builderSingle.setNegativeButton(
                    "cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builderSingle.setAdapter(
                    arrayAdapter,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final String strName = arrayAdapter.getItem(which);
                            newName = strName;

                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(faActivity);
                            alertDialog.setTitle("Rename Contact");
                            alertDialog.setMessage(strName);
                            final EditText input = new EditText(faActivity);
                            input.setHint("Enter new name.");
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            input.setLayoutParams(lp);
                            alertDialog.setView(input);
                            alertDialog.setIcon(R.attr.actionBarDivider);

                            alertDialog.setPositiveButton("Rename", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,int which) {
                                    // An empty name is ignored and the dialog just closes;
                                    // otherwise renameContact rewrites every message from that
                                    // sender.
                                    if (input.getText().toString().length() > 0) {
                                        newName = input.getText().toString();
                                        Toast.makeText(faActivity.getApplicationContext(), "Name changed.", Toast.LENGTH_SHORT).show();
                                        renameContact(strName, newName);
                                    }
                                }
                            });
                            alertDialog.show();
                        }
                    });
            builderSingle.show();
        } else if (!editText.getText().toString().equals("")) {
            go(RlLayout.findViewById(com.didi.waptb.R.string.that_s_it_have_fun_n_and_don_t_forget_to_rate_and_share));
            if (!textView.getText().toString().equals("")) {
                renameContactsList(null);
            }
        } else {
            Toast.makeText(faActivity, com.didi.waptb.R.drawable.abc_ic_menu_overflow_material, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Renames all matching senders, rebuilds editText by joining every message's toString, and
     * parses it again with go, so the current flags and the merge step apply to the new text.
     */
    private void renameContact(String before, String after) {
        String text = "";
        for (message message : messages) {
            if (message.getName().equals(before)) {
                message.setName(after);
            }
            text = text + message.toString();
        }
        editText.setText(text);
        go(RlLayout.findViewById(com.didi.waptb.R.string.that_s_it_have_fun_n_and_don_t_forget_to_rate_and_share));
    }

    /**
     * Works like renameContactsList, but the dialog lists each message's toString, and a second
     * dialog confirms deletion of the chosen one.
     */
    public void deleteMessageList (View view) {
        Animation animation = AnimationUtils.loadAnimation(faActivity, R.color.abc_primary_text_material_dark);
        if (view != null) {
            view.startAnimation(animation);
        }
        if (!textView.getText().toString().equals("")) {
            ArrayList<String> MessageList = new ArrayList<>();

            for (message message : messages) {
                MessageList.add(message.toString());
            }

            AlertDialog.Builder builderSingle = new AlertDialog.Builder(faActivity);
            builderSingle.setIcon(R.attr.actionBarDivider);
            builderSingle.setTitle("Select Message:");
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(faActivity, android.R.layout.select_dialog_singlechoice);
            arrayAdapter.addAll(MessageList);

            builderSingle.setNegativeButton(
                    "cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builderSingle.setAdapter(
                    arrayAdapter,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final String messageText = arrayAdapter.getItem(which);


                            AlertDialog.Builder builder = new AlertDialog.Builder(faActivity);
                            builder.setTitle("Confirm");
                            builder.setMessage(messageText);

                            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Toast.makeText(faActivity.getApplicationContext(), "Message deleted.", Toast.LENGTH_SHORT).show();
                                    // The toast shows before deleteMessage runs, so it appears
                                    // even when go later reports a syntax error.
                                    deleteMessage(messageText);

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
        } else if (!editText.getText().toString().equals("")) {
            go(RlLayout.findViewById(com.didi.waptb.R.string.that_s_it_have_fun_n_and_don_t_forget_to_rate_and_share));
            if (!textView.getText().toString().equals("")) {
                deleteMessageList(null);
            }
        } else {
            Toast.makeText(faActivity, com.didi.waptb.R.drawable.abc_ic_menu_overflow_material, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Keeps only messages whose toString differs from the chosen text, so several entries with
     * identical text are all removed. It then rebuilds editText and parses it again through go.
     */
    private void deleteMessage(String messageText) {
        String text = "";
        for (int i = 0; i < messages.size(); i++) {
            if (!messages.get(i).toString().equals(messageText)) {
                text = text + messages.get(i).toString();
            }
        }
        editText.setText(text);
        go(RlLayout.findViewById(com.didi.waptb.R.string.that_s_it_have_fun_n_and_don_t_forget_to_rate_and_share));

    }

    /**
     * Casts the clicked view to CheckBox, so the view bound to this case in the listener must be
     * one.
     */
    public void dateCheckBoxChange (View view) {
        withDate = ((CheckBox)view).isChecked();
    }

    public void namesCheckBoxChange (View view) {
        withNames = ((CheckBox)view).isChecked();
    }

    /**
     * Sends the rendered transcript through a plain-text ACTION_SEND intent. Users without pro get
     * an extra line from resources appended, and periodicCheck on the billing manager runs after
     * the activity starts.
     */
    public void share() {
        String shareText = textView.getText().toString();
        if (!shareText.equals("")) {
            if (!BillingManager.getInstance().isPro()) {
                shareText = shareText + "\n" + getResources().getString(R.drawable.abc_ic_star_black_36dp);
            }
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            BillingManager.getInstance().periodicCheck();
        } else {
            Toast.makeText(faActivity, com.didi.waptb.R.drawable.abc_ic_menu_overflow_material, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Targets the com.whatsapp package directly. If no such activity exists, startActivity throws
     * ActivityNotFoundException and share sends the transcript instead. share rereads textView, so
     * the extra line is appended only once, but periodicCheck then runs both inside share and
     * after it.
     */
    public void shareWhatsapp() {
        String shareText = textView.getText().toString();
        if (!shareText.equals("")) {
            if (!BillingManager.getInstance().isPro()) {
                shareText = shareText + "\n" + getResources().getString(R.drawable.abc_ic_star_black_36dp);
            }
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            try {
                startActivity(whatsappIntent);
            } catch (ActivityNotFoundException ex) {
                share();
            }
            BillingManager.getInstance().periodicCheck();
        } else {
            Toast.makeText(faActivity, com.didi.waptb.R.drawable.abc_ic_menu_overflow_material, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the transcript to the clipboard as plain text, with the same extra line for users
     * without pro, labelled with a resource string. A long toast confirms the copy.
     */
    public void shareClipboard() {
        String shareText = textView.getText().toString();
        if (!shareText.equals("")) {
            if (!BillingManager.getInstance().isPro()) {
                shareText = shareText + "\n" + getResources().getString(R.drawable.abc_ic_star_black_36dp);
            }
            try {
                ClipboardManager clipboard = (ClipboardManager) faActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getResources().getString(R.drawable.abc_ic_menu_paste_mtrl_am_alpha), shareText);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(faActivity, R.drawable.abc_ic_menu_share_mtrl_alpha, Toast.LENGTH_LONG).show();
            } catch (ActivityNotFoundException ex) {
                share();
            }
            BillingManager.getInstance().periodicCheck();
        } else {
            Toast.makeText(faActivity, com.didi.waptb.R.drawable.abc_ic_menu_overflow_material, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads sample text from resources into an empty input and parses it at once. If the input
     * already holds text, only a toast is shown and the user's text is kept.
     */
    public void example() {
        if (editText.getText().toString().equals("")) {
            editText.setText(R.drawable.abc_list_selector_holo_dark);
            go(RlLayout.findViewById(com.didi.waptb.R.string.that_s_it_have_fun_n_and_don_t_forget_to_rate_and_share));
            Toast.makeText(faActivity, R.drawable.abc_tab_indicator_material, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(faActivity, R.drawable.abc_ic_star_half_black_16dp, Toast.LENGTH_SHORT).show();
        }
    }
}
