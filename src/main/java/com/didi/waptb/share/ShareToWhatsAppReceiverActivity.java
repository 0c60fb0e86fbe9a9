/*
 * Receives a multi-image share and forwards it to WhatsApp, first making sure the app may draw
 * overlays, which it asks for through the system settings screen when missing. handleShare sends
 * the first 30 images directly and hands any remainder to ChatHeadService, which sends the rest
 * from its floating head. Shares of more than 60 images need the pro state; otherwise MainActivity
 * opens instead, and an expired trial leads to NeedPro.
 */
package com.didi.waptb.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.didi.waptb.BillingManager;
import com.didi.waptb.MainActivity;
import com.didi.waptb.NeedPro;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import prefs.AppPrefs;

public class ShareToWhatsAppReceiverActivity extends Activity {

    ArrayList<Uri> shareUris;
    Intent pendingIntent;

    /**
     * Adds the image count to the "Photos" counter, then routes the share; e.g. a non-pro share of
     * 45 sends 30 now and passes 15 to the service, while a non-pro share of 61 shows the toast
     * and opens MainActivity.
     */
    public void handleShare(Intent intent) {
        shareUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        AppPrefs.putInt("Photos", AppPrefs.getInt("Photos", 0) + shareUris.size());

        if (BillingManager.getInstance().isPro() || shareUris.size() <= 60) {
            ArrayList<Uri> toWhatsApp;
            if (shareUris.size() > 30) {
                toWhatsApp = new ArrayList<Uri>(shareUris.subList(0, 30));
                ArrayList<Uri> rest = new ArrayList<Uri>(shareUris.subList(30, shareUris.size()));
                Intent sendToChatHead = new Intent(this, ChatHeadService.class);
                sendToChatHead.putParcelableArrayListExtra(Intent.EXTRA_STREAM, rest);
                startService(sendToChatHead);
            } else {
                toWhatsApp = new ArrayList<Uri>(shareUris.subList(0, shareUris.size()));

            }
            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, toWhatsApp);
            sendIntent.setPackage("com.whatsapp");
            sendIntent.setType("image/*");
        } else {
            Toast.makeText(this, "To share more then 60 images, please buy pro version", Toast.LENGTH_LONG).show();
            sendIntent = new Intent(this, MainActivity.class);
        }
        startActivity(sendIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the settings screen asks again until overlays are allowed, then handles
        // the intent saved in onCreate.
        if (!Settings.canDrawOverlays(this)) {
            Intent canDrawIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(canDrawIntent, 1234);
        } else {
            handleShare(pendingIntent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        FirebaseAnalytics.getInstance(this).logEvent("share", null);

        if (Settings.canDrawOverlays(this)) {

            // Only ACTION_SEND_MULTIPLE with a MIME type is handled; anything else does nothing
            // here and onResume closes the activity.
            if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
                if (BillingManager.getInstance().isTrialExpired()) {
                    Intent widddao = new Intent(ShareToWhatsAppReceiverActivity.this, NeedPro.class);
                    widddao.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(widddao);
                    finish();
                } else {
                    handleShare(intent);
                }
            }
        } else {
            // Kept so onActivityResult can process the share once permission is granted.
            pendingIntent = intent;
            Intent canDrawIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(canDrawIntent, 1234);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishes whenever resumed, so the activity never stays on screen.
        finish();
    }
}
