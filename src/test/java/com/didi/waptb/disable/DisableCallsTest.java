/*
 * Robolectric tests for call handling. A WhatsApp call notification goes to
 * WhtNotificationListener, which either starts DisableHeadService to dial a number, opens a
 * contact card, fires the notification's first action, or does nothing. Contacts come from
 * TestContacts, registered under the contacts authority, and options are written straight into the
 * default SharedPreferences before a post. Each test begins a fresh trial and creates the
 * listener; post runs the whole path and returns the dialled number. The "In" and "Out" counters
 * show which direction was handled.
 */
package com.didi.waptb.disable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.didi.waptb.MainActivity;
import com.didi.waptb.NeedPro;
import com.didi.waptb.R;
import com.didi.waptb.Trial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import prefs.AppPrefs;
import settings.NotificationSettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class DisableCallsTest {
   private Application app;
   private ServiceController<WhtNotificationListener> listener;

   @Before
   public void setUp() {
      app = RuntimeEnvironment.getApplication();
      // PHONES is static, so it is cleared first; otherwise contacts left by an earlier test would
      // match.
      TestContacts.PHONES.clear();
      Robolectric.setupContentProvider(TestContacts.class, ContactsContract.AUTHORITY);
      Trial.begin();
      // Creating the listener runs its onCreate, which posts the service notification checked in
      // listenerPostsTheServiceNotificationUnlessSwitchedOff.
      listener = Robolectric.buildService(WhtNotificationListener.class).create();
   }

   private void set(String key, Object value) {
      // Takes a Boolean or a String; any other type fails the String cast. commit writes
      // synchronously, so the value is in place before the next post reads it.
      android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
      if (value instanceof Boolean)
         editor.putBoolean(key, (Boolean) value);
      else
         editor.putString(key, (String) value);
      editor.commit();
   }

   private StatusBarNotification call(String pkg, String title, int text, PendingIntent action) {
      // The title is the caller's name or number, and the text is one of the app's call strings,
      // which decides incoming or outgoing. A non-null action becomes the notification's only
      // action, labelled "Decline".
      Notification.Builder builder = new Notification.Builder(app, "calls").setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title).setContentText(app.getString(text));
      if (action != null)
         builder.addAction(new Notification.Action.Builder(null, "Decline", action).build());
      // pkg serves as both package and op package, with id 1, no tag and post time 0.
      return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, builder.build(), Process.myUserHandle(), null, 0L);
   }

   /** Posts the notification and runs the service it starts, as the system would: the number dialled, or null. */
   private String post(StatusBarNotification sbn) {
      listener.get().onNotificationPosted(sbn);
      Intent service = shadowOf(app).getNextStartedService();
      // post returns null only when no service starts. A null result therefore means the listener
      // handled the post itself, for example by opening a card or firing the decline action, or
      // ignored it.
      if (service == null)
         return null;
      assertEquals(DisableHeadService.class.getName(), service.getComponent().getClassName());
      // startCommand(0, 1) runs onStartCommand with no flags and start id 1, as the system would
      // after startService.
      Robolectric.buildService(DisableHeadService.class, service).create().startCommand(0, 1);
      Intent call = shadowOf(app).getNextStartedActivity();
      assertEquals(Intent.ACTION_CALL, call.getAction());
      // Returns the part after the URI scheme, the number as it was dialled.
      return call.getData().getSchemeSpecificPart();
   }

   @Test
   public void incomingWhatsAppCallDialsTheContactsNumber() {
      TestContacts.add(1, "Alice", "+1 555-0100", Phone.TYPE_MOBILE);
      // "+1 555-0100" is dialled as "+15550100", with spaces and dashes removed; an incoming text
      // raises only "In".
      assertEquals("+15550100", post(call("com.whatsapp", "Alice", R.string.incoming_voice_call, null)));
      assertEquals(1, AppPrefs.getInt("In", 0));
      assertEquals(0, AppPrefs.getInt("Out", 0));
   }

   @Test
   public void callCategoryPostWithAStyledTitleIsIncoming() {
      TestContacts.add(1, "Alice", "+1 555-0100", Phone.TYPE_MOBILE);
      StatusBarNotification sbn = call("com.whatsapp", "", R.string.incoming_voice_call, null);
      sbn.getNotification().category = Notification.CATEGORY_CALL;
      // The builder's empty title is replaced in the extras by a SpannableString, so Alice is
      // found only if the title is read as a CharSequence.
      sbn.getNotification().extras.putCharSequence(Notification.EXTRA_TITLE, new SpannableString("Alice"));
      assertEquals("+15550100", post(sbn));
      assertEquals(1, AppPrefs.getInt("In", 0));
      assertEquals(0, AppPrefs.getInt("Out", 0));
   }

   @Test
   public void severalNumbersGiveTheOptionsTypeOrTheFirstNumber() {
      TestContacts.add(2, "Bob", "111", Phone.TYPE_MOBILE);
      TestContacts.add(2, "Bob", "222", Phone.TYPE_WORK);
      set("pref_outgoing_call_option", "work");
      assertEquals("222", post(call("com.whatsapp.w4b", "Bob", R.string.calling, null)));
      set("pref_outgoing_call_option", "other");
      assertEquals("111", post(call("com.whatsapp", "Bob", R.string.outgoing_voice_call, null)));
      assertEquals(2, AppPrefs.getInt("Out", 0));
   }

   @Test
   public void contactCardOpensInsteadOfDialling() {
      TestContacts.add(7, "Bob", "111", Phone.TYPE_MOBILE);
      TestContacts.add(7, "Bob", "222", Phone.TYPE_HOME);
      set("pref_incoming_call_option", "open contact badge");
      assertNull(post(call("com.whatsapp", "Bob", R.string.video_incoming_call, null)));
      Intent card = shadowOf(app).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, card.getAction());
      assertEquals("content://com.android.contacts/contacts/7", card.getDataString());
   }

   @Test
   public void callerTypeFilterStopsContactsOrStrangers() {
      TestContacts.add(1, "Alice", "0100", Phone.TYPE_MOBILE);
      StatusBarNotification stranger = call("com.whatsapp", "+44 20-7946 0000", R.string.incoming_voice_call, null);
      set("pref_only_caller_type_option", "contacts_only");
      assertNull(post(stranger));
      assertEquals("0100", post(call("com.whatsapp", "Alice", R.string.incoming_voice_call, null)));
      set("pref_only_caller_type_option", "non_contacts_only");
      assertNull(post(call("com.whatsapp", "Alice", R.string.incoming_voice_call, null)));
      assertEquals("+442079460000", post(stranger));
   }

   @Test
   public void disableFiresTheNotificationsFirstAction() {
      TestContacts.add(1, "Alice", "0100", Phone.TYPE_MOBILE);
      set("pref_incoming_call_option", "disable");
      PendingIntent decline = PendingIntent.getBroadcast(app, 0, new Intent("decline"), PendingIntent.FLAG_IMMUTABLE);
      assertNull(post(call("com.whatsapp", "Alice", R.string.incoming_voice_call, decline)));
      List<Intent> sent = shadowOf(app).getBroadcastIntents();
      assertEquals("decline", sent.get(sent.size() - 1).getAction());
      assertEquals(1, AppPrefs.getInt("In", 0));
   }

   @Test
   public void expiredTrialOpensNeedProAndHandlesNothing() {
      TestContacts.add(1, "Alice", "0100", Phone.TYPE_MOBILE);
      // Eight days back is past the week, so both the dialling path and the disable path open
      // NeedPro instead.
      Trial.age(8 * Trial.DAY);
      assertNull(post(call("com.whatsapp", "Alice", R.string.incoming_voice_call, null)));
      assertEquals(NeedPro.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

      set("pref_outgoing_call_option", "disable");
      PendingIntent decline = PendingIntent.getBroadcast(app, 0, new Intent("decline"), PendingIntent.FLAG_IMMUTABLE);
      assertNull(post(call("com.whatsapp", "Alice", R.string.calling2, decline)));
      assertEquals(NeedPro.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
      // The broadcast list is empty, so the decline action was never sent.
      assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
   }

   @Test
   public void switchedOffCallsAndOtherPostsAreLeftAlone() {
      TestContacts.add(1, "Alice", "0100", Phone.TYPE_MOBILE);
      set("pref_callin", false);
      set("pref_callout", false);
      assertNull(post(call("com.whatsapp", "Alice", R.string.incoming_voice_call, null)));
      assertNull(post(call("com.whatsapp", "Alice", R.string.calling, null)));
      set("pref_callin", true);
      assertNull(post(call("com.example", "Alice", R.string.incoming_voice_call, null)));
      assertNull(post(call("com.whatsapp", "Alice", R.string.app_name, null)));
      assertEquals(0, AppPrefs.getInt("In", 0) + AppPrefs.getInt("Out", 0));
   }

   @Test
   public void listenerPostsTheServiceNotificationUnlessSwitchedOff() {
      NotificationManager manager = app.getSystemService(NotificationManager.class);
      // The listener's create posts notification 12345 on channel "default"; destroying the
      // listener removes it, and with pref_notification false a new listener posts nothing.
      Notification shown = shadowOf(manager).getNotification(12345);
      assertNotNull(shown);
      assertEquals("default", shown.getChannelId());
      assertEquals(app.getString(R.string.app_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
      assertEquals(app.getString(R.string.notification_text), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
      listener.destroy();
      assertNull(shadowOf(manager).getNotification(12345));

      set("pref_notification", false);
      Robolectric.buildService(WhtNotificationListener.class).create();
      assertNull(shadowOf(manager).getNotification(12345));
   }

   @Test
   public void settingsTabTurnsTheServiceAndItsNotificationOnAndOff() {
      // Destroys the listener from setUp so that its notification does not affect the checks
      // below.
      listener.destroy();
      MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      shadowOf(Looper.getMainLooper()).idle();
      NotificationSettingsFragment settings = null;
      for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
         if (fragment instanceof NotificationSettingsFragment)
            settings = (NotificationSettingsFragment) fragment;
      NotificationManager manager = app.getSystemService(NotificationManager.class);

      Preference service = settings.findPreference("pref_service");
      // While the listener is not enabled, a click shows the turn-on picture and a text starting
      // "To enable the service", then opens the notification listener settings.
      service.performClick();
      ImageView picture = (ImageView) shadowOf(app).getShownToasts().get(0).getView();
      assertEquals(R.drawable.disable_turnon, shadowOf(picture.getDrawable()).getCreatedFromResId());
      assertTrue(ShadowToast.getTextOfLatestToast().startsWith("To enable the service"));
      assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());

      // Listing the component as "package/class" in enabled_notification_listeners is what makes
      // the next click see the service as on.
      Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
            app.getPackageName() + "/" + WhtNotificationListener.class.getName());
      service.performClick();
      // Each click shows two toasts, picture first and then text, so the second click's picture
      // sits at index 2.
      picture = (ImageView) shadowOf(app).getShownToasts().get(2).getView();
      assertEquals(R.drawable.disable_turnoff, shadowOf(picture.getDrawable()).getCreatedFromResId());
      assertTrue(ShadowToast.getTextOfLatestToast().startsWith("To disable the service"));

      Preference notification = settings.findPreference("pref_notification");
      // The first click turns the notification off and the second turns it back on; notification
      // 12345 follows each change.
      notification.performClick();
      assertNull(shadowOf(manager).getNotification(12345));
      notification.performClick();
      assertNotNull(shadowOf(manager).getNotification(12345));
   }
}
