/*
 * Receives a multi-image share, checks overlay permission and trial status, then passes at most
 * ten images to WhatsApp. On Marshmallow and later, onCreate opens the overlay permission screen
 * when permission is missing, and onActivityResult rechecks it and calls share with the stored
 * intent. share adds to a running photo count in the default preferences, stops non-pro batches
 * over 30, and hands images past the tenth to ChatHeadService. NotifMode and AutoMode resend those
 * later images to another package's share activity.
 */
package com.didi.waptb.share;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import com.didi.waptb.App;
import com.didi.waptb.BillingManager;
import com.didi.waptb.MainActivity;
import com.didi.waptb.NeedPro;

import java.util.ArrayList;

public class ShareToWhatsappActivity extends Activity {

    /**
     * The full EXTRA_STREAM list, set by share. NotifMode and AutoMode slice it from index 10, so
     * share must have run first with at least ten items, or subList throws.
     */
    ArrayList<Uri> imageUris;
    /**
     * Kept so onActivityResult can pass the original share intent to share after the permission
     * screen returns.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this) ) {
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                // onActivityResult does not check this request code, so any result there triggers
                // the recheck.
                startActivityForResult(myIntent, 1234);

            } else {


                if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {

                    // The NeedPro activity is started from the application context, which is why
                    // FLAG_ACTIVITY_NEW_TASK is needed.
                    if (BillingManager.getInstance().isTrialExpired()) {
                        Intent trial = new Intent(App.Context(), NeedPro .class);
                        trial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        App.Context().startActivity(trial);
                        finish();
                    } else
                        share(intent);


                }
            }
        } else {
            if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {

                if (BillingManager.getInstance().isTrialExpired()) {
                    Intent trial = new Intent(App.Context(), NeedPro .class);
                    trial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.Context().startActivity(trial);
                    finish();
                } else
                    share(intent);


            }
        }




    }

    public void share(Intent intent) {
        imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        Intent whatsappintent = new Intent();
        whatsappintent.setAction(Intent.ACTION_SEND_MULTIPLE);

        // Running total across shares: for example, a stored 5 plus a 12-image share stores 17.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.Context());
        SharedPreferences.Editor editor = prefs.edit();
        //General count
        editor.putInt("Photos", prefs.getInt("Photos", 0) + imageUris.size());
        editor.apply();



        // A non-pro share of 31 images shows the toast, opens MainActivity and sends nothing;
        // exactly 30 goes through.
        if (!BillingManager.getInstance().isPro() && imageUris.size() > 30) {
            Toast.makeText(this, "To share more then 30 images, please buy unlocked version", Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, MainActivity.class));
            finish();

        } else {

            // WhatsApp gets the first 10 images; the rest go to the chat head service
            ArrayList<Uri> imageUris;
            // With 25 images, indices 0 to 9 go to WhatsApp and 10 to 24 (15 images) go to
            // ChatHeadService. Both sublists are copied into new lists rather than kept as views
            // of the field.
            if (this.imageUris.size() > 10) {
                imageUris = new ArrayList(this.imageUris.subList(0, 10));
                ArrayList<Uri> notifImageUris = new ArrayList(this.imageUris.subList(10, this.imageUris.size()));

                Intent chat = new Intent(this, ChatHeadService.class);
                chat.putParcelableArrayListExtra(Intent.EXTRA_STREAM, notifImageUris);

                startService(chat);
            } else {
                imageUris = new ArrayList(this.imageUris.subList(0, this.imageUris.size()));
            }

            whatsappintent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            // Limits the send to WhatsApp; if no matching activity exists, startActivity throws
            // ActivityNotFoundException.
            whatsappintent.setPackage("com.whatsapp");
            whatsappintent.setType("image/*");


            startActivity(whatsappintent);

            finish();
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The permission screen reopens until overlays are allowed; share then runs with the
            // saved intent.
            if (!Settings.canDrawOverlays(this)) {
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(myIntent, 1234);
            }else{
                share(intent);
            }
        }
    }

    public void NotifMode() {

        ArrayList<Uri> notifImageUris = new ArrayList(imageUris.subList(10, imageUris.size()));

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND_MULTIPLE);
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, notifImageUris);
        share.setType("image/*");
        share.setClassName("com.didi.toolsforwap", "com.didi.toolsforwap.share.ShareToWhatsappActivity");

        // Using the current time as the request code keeps each PendingIntent separate.
        // Notification id 0 means a new notification replaces the previous one.
        PendingIntent pIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), share, 0);


        Notification n = new Notification.Builder(this)
                .setContentTitle("Share More Then 10")
                .setContentText("Next package!")
                .setSmallIcon(android.R.mipmap.sym_def_app_icon)
                .setContentIntent(pIntent)
                .setAutoCancel(true).build();


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager.notify(0, n);
    }

    public void AutoMode() {


        // Runs on the calling thread's looper after 100 ms, reading imageUris at that time rather
        // than when it was posted.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                ArrayList<Uri> notifImageUris = new ArrayList(imageUris.subList(10, imageUris.size()));

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND_MULTIPLE);
                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, notifImageUris);
                share.setType("image/*");
                share.setClassName("com.didi.toolsforwap", "com.didi.toolsforwap.share.ShareToWhatsappActivity");
                startActivity(share);

            }
        }, 100);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity finishes on every resume, including when control comes back from WhatsApp
        // or the permission screen.
        finish();
    }
}
