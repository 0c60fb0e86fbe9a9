package com.didi.waptb.disable;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.didi.waptb.R;

import java.util.Objects;

import prefs.AppPrefs;

@SuppressLint("NewApi")
public class WhtNotificationListener extends NotificationListenerService {

    ContentResolver resolver;
    /**
     * These fields keep their values between posts. text is not cleared before each read.
     */
    String title, text;

    @Override
    public void onCreate() {
        super.onCreate();
        resolver = getContentResolver();
        // The ongoing app notification is shown unless the user turned it off. onDestroy always
        // cancels it.
        if (AppPrefs.getBoolean("pref_notification", true))
            CallHelper.setServiceNotification(this, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CallHelper.setServiceNotification(this, false);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn.getPackageName().equals("com.whatsapp") || sbn.getPackageName().equals("com.whatsapp.w4b")) {
            try {
                // The cast throws when the text is not a String. The fallback below converts any
                // CharSequence, and leaves text unchanged when it is null.
                text = (String) sbn.getNotification().extras.getCharSequence("android.text");
            } catch (Exception ex) {
                // The text may not be a plain String (e.g. a spanned text)
                try {
                    text = Objects.requireNonNull(sbn.getNotification().extras.getCharSequence("android.text")).toString();
                } catch (Exception e) {
                }
            }
            if (text != null) {
                text = text.trim();
                // Texts are matched exactly after trimming. Any other post whose category equals
                // the call string is taken as incoming.
                if (text.equals(getResources().getString(R.string.calling).trim()) ||
                        text.trim().equals(getResources().getString(R.string.calling2).trim()) ||
                        text.equals(getResources().getString(R.string.outgoing_voice_call).trim()) ||
                        text.equals(getResources().getString(R.string.video_outgoing_call).trim()) ||
                        text.equals(getResources().getString(R.string.voip_call_outgoing).trim())) {

                    // When outgoing handling is off, nothing is counted or handled.
                    if (!AppPrefs.getBoolean("pref_callout", true)) {
                        return;
                    }
                    title = Objects.toString(sbn.getNotification().extras.getCharSequence("android.title"), null);
                    // Running count of handled outgoing calls, kept under "Out".
                    AppPrefs.putInt("Out", AppPrefs.getInt("Out",0)+1);

                    // Any option except "disable", including an unset one, places a phone call.
                    // "disable" fires the notification's first action instead.
                    if (!Objects.equals(AppPrefs.getString("pref_outgoing_call_option", ""), "disable"))
                        CallHelper.handleOutgoingCall(this, title, resolver, text);
                    else
                        CallHelper.handleDisabledCall(this, resolver, sbn, title, "OutgoingCall", text);

                } else if (text.equals(getResources().getString(R.string.incoming_voice_call).trim()) ||
                        text.equals(getResources().getString(R.string.video_incoming_call).trim()) ||
                        text.equals(getResources().getString(R.string.voip_call_incoming).trim()) ||
                        (sbn.getNotification().category != null && sbn.getNotification().category.equals(getString(R.string.call)))) {
                    if (!AppPrefs.getBoolean("pref_callin", true)) {
                        return;
                    }
                    title = Objects.toString(sbn.getNotification().extras.getCharSequence("android.title"), null);
                    AppPrefs.putInt("In", AppPrefs.getInt("In",0)+1);

                    if (!Objects.equals(AppPrefs.getString("pref_incoming_call_option", ""), "disable"))
                        CallHelper.handleIncomingCall(this, title, resolver, text);
                    else
                        CallHelper.handleDisabledCall(this, resolver, sbn, title, "IncomingCall", text);
                }
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {}

}
