package com.didi.waptb.disable;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import com.didi.waptb.BillingManager;
import com.didi.waptb.MainActivity;
import com.didi.waptb.NeedPro;
import com.didi.waptb.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import prefs.AppPrefs;

@SuppressLint("Range")
public class CallHelper {

    /**
     * Handles an incoming call in this order: analytics, trial check, caller-type filter, number
     * choice, dial. The caller-type returns skip periodicCheck.
     */
    public static void handleIncomingCall(Context context, String title, ContentResolver cr, String text) {

            String phone = title;
            String option = AppPrefs.getString("pref_incoming_call_option", "");

        // Analytics failures are swallowed so they never stop the call handling.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("calloption", option.toLowerCase());
            bundle.putString("method", text);
            FirebaseAnalytics.getInstance(context).logEvent("IncomingCall", bundle);
        }catch (Exception e){

        }
            boolean disableCall = false;


            // Once the trial has expired, only the upgrade screen opens and no number is dialed.
            if (BillingManager.getInstance().isTrialExpired()) {
                Intent intent = new Intent(context, NeedPro.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                List<String> numbers = queryContactNumbers(title, cr);

                // With one saved number that number is used. With none, the title text itself is
                // used as the number.
                if (numbers.size() == 1)
                    phone = numbers.get(0);

                String caller_type = AppPrefs.getString("pref_only_caller_type_option", "everyone");
                // contacts_only needs at least one saved number, and non_contacts_only needs none.
                // Any other value lets every caller through.
                if (numbers.size() == 0 && caller_type.equals("contacts_only"))
                    return;
                else if (numbers.size() > 0 && caller_type.equals("non_contacts_only"))
                    return;

                String phonenumber;
                // The option picks among several numbers. Unrecognized values fall back to the
                // mobile number.
                if (numbers.size() > 1 && option != null) {
                    switch (option.toLowerCase()) {
                        case "home":
                            phonenumber = findContactNumber(ContactsContract.CommonDataKinds.Phone.TYPE_HOME, cr, title);
                            break;
                        case "work":
                            phonenumber = findContactNumber(ContactsContract.CommonDataKinds.Phone.TYPE_WORK, cr, title);
                            break;
                        case "other":
                            phonenumber = findContactNumber(ContactsContract.CommonDataKinds.Phone.TYPE_OTHER, cr, title);
                            break;
                        // Opens the contact card instead of dialing. disableCall and the null
                        // number make sure nothing is dialed afterwards.
                        case "open contact badge":
                            Cursor person = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                                    ContactsContract.PhoneLookup.DISPLAY_NAME + " = ?",
                                    new String[]{title}, null);
                            if (person.moveToFirst()) {
                                String id = person.getString(person.getColumnIndex(ContactsContract.Contacts._ID));
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
                                intent.setData(uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                                context.startActivity(intent);
                            }
                            person.close();
                            disableCall = true;
                            phonenumber = null;
                            break;
                        case "mobile":
                        default:
                            phonenumber = findContactNumber(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, cr, title);
                            break;
                    }
                } else
                    phonenumber = phone;

                if (phonenumber != null) {
                    if (!disableCall) {
                        // Example: "+1 555-0100" becomes "+15550100".
                        phonenumber = phonenumber.replace("-", "").replace(" ", "");
                        // On API 29 and later the call is placed by DisableHeadService rather than
                        // from this context.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Intent intent2 = new Intent(context, DisableHeadService.class);
                            intent2.putExtra(Intent.EXTRA_STREAM, phonenumber);
                            context.startService(intent2);
                        } else {
                            Intent intent2 = new Intent(Intent.ACTION_CALL);
                            intent2.setData(Uri.parse("tel:" + phonenumber));
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent2.addFlags(Intent.FLAG_FROM_BACKGROUND);
                            context.startActivity(intent2);
                        }
                    }
                }
            }
        // Runs after both the trial path and the dial path, but not after the early returns above.
        BillingManager.getInstance().periodicCheck();

    }

    /**
     * Shows the ongoing notification when flag is true, otherwise cancels it. Both use id 12345,
     * so cancel removes exactly the one posted.
     */
    public static void setServiceNotification(Context context, Boolean flag) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (flag) {//set notification on

            // Tapping it opens MainActivity. An explicit mutability flag is required when
            // targeting API 31 or later.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);

            // Channels exist only from API 26. Creating the same id again does not add a second
            // channel, so repeated calls are harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The builder below must use this same channel id.
                String CHANNEL_ID = "default";
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        context.getResources().getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(CHANNEL_ID);
                notificationManager.createNotificationChannel(channel);
            }

            Notification notification = new NotificationCompat.Builder(context, "default")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(context.getResources().getString(R.string.notification_text))
                    .setOngoing(true).setPriority(NotificationCompat.PRIORITY_MIN)
                    .setDefaults(0).setOnlyAlertOnce(true).setContentIntent(pendingIntent)
                    .build();
            // Posting again with the same id replaces the existing notification instead of adding
            // one.
            notificationManager.notify(12345, notification);

        } else {
            notificationManager.cancel(12345);
        }
    }

    /**
     * Same flow as handleIncomingCall, but logged as OutgoingCall and driven by the outgoing
     * option.
     */
    public static void handleOutgoingCall(Context context, String title, ContentResolver cr, String text) {
            String phone = title;
            String phonenumber;

            String option = AppPrefs.getString("pref_outgoing_call_option", "");

        try {
            Bundle bundle = new Bundle();
            bundle.putString("calloption", option.toLowerCase());
            bundle.putString("method", text);
            FirebaseAnalytics.getInstance(context).logEvent("OutgoingCall", bundle);
        }catch (Exception e){

        }

        boolean disableCall = false;

            if (BillingManager.getInstance().isTrialExpired()) {
                Intent intent = new Intent(context, NeedPro.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                List<String> numbers = queryContactNumbers(title, cr);

                if (numbers.size() == 1)
                    phone = numbers.get(0);

                String caller_type = AppPrefs.getString("pref_only_caller_type_option", "everyone");
                if (numbers.size() == 0 && caller_type.equals("contacts_only"))
                    return;
                else if (numbers.size() > 0 && caller_type.equals("non_contacts_only"))
                    return;

                if (numbers.size() > 1) {
                    switch (option.toLowerCase()) {
                        case "home":
                            phonenumber = findContactNumber(ContactsContract.CommonDataKinds.Phone.TYPE_HOME, cr, title);
                            break;
                        case "work":
                            phonenumber = findContactNumber(ContactsContract.CommonDataKinds.Phone.TYPE_WORK, cr, title);
                            break;
                        case "other":
                            phonenumber = findContactNumber(ContactsContract.CommonDataKinds.Phone.TYPE_OTHER, cr, title);
                            break;
                        case "open contact badge":
                            Cursor person = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                                    ContactsContract.PhoneLookup.DISPLAY_NAME + " = ?",
                                    new String[]{title}, null);
                            if (person != null && person.moveToFirst()) {
                                String id = person.getString(person.getColumnIndex(ContactsContract.Contacts._ID));
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
                                intent.setData(uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                                context.startActivity(intent);
                                person.close();
                            }
                            disableCall = true;
                            phonenumber = null;
                            break;
                        case "mobile":
                        default:
                            phonenumber = findContactNumber(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, cr, title);
                            break;
                    }
                } else
                    phonenumber = phone;

                if (phonenumber != null) {
                    if (!disableCall) {
                        phonenumber = phonenumber.replace("-", "").replace(" ", "");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Intent intent2 = new Intent(context, DisableHeadService.class);
                            intent2.putExtra(Intent.EXTRA_STREAM, phonenumber);
                            context.startService(intent2);
                        } else {
                            Intent intent2 = new Intent(Intent.ACTION_CALL);
                            intent2.setData(Uri.parse("tel:" + phonenumber));
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent2.addFlags(Intent.FLAG_FROM_BACKGROUND);
                            context.startActivity(intent2);
                        }
                    }
                }
            }
            BillingManager.getInstance().periodicCheck();

    }

    /**
     * Returns the first number whose type equals the given type constant, or else the contact's
     * first number. Returns null when no contact has this exact display name, and uses only the
     * first matching contact.
     */
    public static String findContactNumber(int type, ContentResolver cr, String title) {
        String phonenumber = null;
        Cursor person = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                ContactsContract.PhoneLookup.DISPLAY_NAME + " = ?",
                new String[]{title}, null);
        if (person.moveToFirst()) {
            String id = person.getString(person.getColumnIndex(ContactsContract.Contacts._ID));
            // The id comes from the contacts table, so it is concatenated into the selection
            // rather than bound.
            Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
            // Default to the first number, then look for one of the requested type
            phones.moveToNext();
            phonenumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // Stepping back makes the loop re-read the first row, so the first number is also
            // checked for the type.
            phones.moveToPrevious();
            while (phones.moveToNext()) {
                String str = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                int typeLabel = phones.getInt(phones.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.TYPE));
                if (typeLabel == type) {
                    phonenumber = str;
                    break;
                }
            }
            phones.close();
        }
        person.close();
        return phonenumber;
    }

    /**
     * Lists every number of the first contact whose display name equals title. Returns an empty
     * list when no contact matches or the query throws.
     */
    public static List<String> queryContactNumbers(String title, ContentResolver cr) {
        List<String> phonelist = new ArrayList<>();
        try {
            Cursor person = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                    ContactsContract.PhoneLookup.DISPLAY_NAME + " = ?",
                    new String[]{title}, null);
            if (person.moveToFirst()) {
                String id = person.getString(person.getColumnIndex(ContactsContract.Contacts._ID));
                Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);

                while (phones.moveToNext()) {
                    phonelist.add(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                }
                phones.close();
            }
            person.close();
        } catch (Exception e) {
        }
        return phonelist;
    }

    /**
     * Handles the "disable" option by sending the first action of the call notification. It
     * applies the same caller-type filter first.
     */
    static void handleDisabledCall(Context context, ContentResolver cr, StatusBarNotification sbn, String title, String event_name, String text) {
        String caller_type = AppPrefs.getString("pref_only_caller_type_option", "everyone");
        try {
            List<String> numbers = queryContactNumbers(title, cr);
            // A failure here is ignored, and handling continues as if the filter had passed.
            if (numbers.size() == 0 && caller_type.equals("contacts_only"))
                return;
            else if (numbers.size() > 0 && caller_type.equals("non_contacts_only"))
                return;
        }catch (Exception e){

        }

        try {
            // When the trial has expired, the upgrade screen opens and the notification action is
            // not sent.
            if (BillingManager.getInstance().isTrialExpired()) {
                Intent intent = new Intent(context, NeedPro.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("calloption", "disable");
                bundle.putString("method", text);
                FirebaseAnalytics.getInstance(context).logEvent(event_name, bundle);
                // Trigger the first action of the call notification
                Notification.Action action[] = sbn.getNotification().actions;
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A missing or empty action array throws here and is caught below, so nothing is
                // sent and periodicCheck is skipped.
                action[0].actionIntent.send();
                BillingManager.getInstance().periodicCheck();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
