/*
 * Robolectric tests of MainActivity's tabs and menu, of NeedPro, and of the trial and pro
 * purchase. Every test starts from Trial.begin, which reconnects billing and so restarts the
 * trial. Helpers start the activity, idle the main looper and open a menu item's AlertDialog.
 * Counters and the selected tab are set and read through AppPrefs, and Trial.age moves the trial
 * start, stored under "fr", back to simulate time passing.
 */
package com.didi.waptb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import prefs.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
   private Application app;
   private BillingManager billing;

   @Before
   public void setUp() {
      app = RuntimeEnvironment.getApplication();
      // Kept so that isPro and isTrialExpired are read on the same manager the app uses.
      billing = Trial.begin();
   }

   @After
   public void tearDown() {
      // Turns ad fill back off after tests that set it, so the next test starts with fill off.
      MobileAds.setFill(false);
   }

   private MainActivity start() {
      MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      idle();
      // Clears activities started during setup, so later getNextStartedActivity calls see only
      // what the test triggers.
      shadowOf(app).clearNextStartedActivities();
      return activity;
   }

   private static void idle() {
      shadowOf(Looper.getMainLooper()).idle();
   }

   /** Opens the menu item's dialog: the framework's AlertDialog that MainActivity builds. */
   private static AlertDialog menu(MainActivity activity, int item) {
      // The click runs the menu handler; idling lets the dialog show before ShadowAlertDialog
      // hands back the latest one.
      shadowOf(activity).clickMenuItem(item);
      idle();
      return (AlertDialog) ShadowAlertDialog.getLatestDialog();
   }

   private static void press(AlertDialog dialog, int button) {
      // Clicks a dialog button and then runs whatever its listener posted.
      dialog.getButton(button).performClick();
      idle();
   }

   @Test
   public void selectedTabSetsTheInfoAndIsRestoredAtTheNextStart() {
      // "Photos" is the counter the share tab's info reports, so 7 becomes "Service used: 7
      // photos.".
      AppPrefs.putInt("Photos", 7);
      MainActivity activity = start();
      TabLayout tabs = activity.findViewById(R.id.tabs);
      tabs.selectTab(tabs.getTabAt(3));
      idle();
      // Selecting tab 3 stores 3 under SELECTED_TAB; the second start below reads it and reopens
      // that tab with the same info text.
      assertEquals(3, AppPrefs.getInt("SELECTED_TAB", 0));
      String shareInfo = app.getString(R.string.share10plus_info) + "\n \n \n Service used: 7 photos.";
      assertEquals(shareInfo, shadowOf(menu(activity, R.id.info)).getMessage().toString());

      MainActivity again = start();
      assertEquals(3, ((TabLayout) again.findViewById(R.id.tabs)).getSelectedTabPosition());
      assertEquals(shareInfo, shadowOf(menu(again, R.id.info)).getMessage().toString());
      // "In" and "Out" are the incoming and outgoing call counters; switching to tab 0 makes the
      // info start with disable_info and end with those counts.
      AppPrefs.putInt("In", 2);
      AppPrefs.putInt("Out", 1);
      tabs = again.findViewById(R.id.tabs);
      tabs.selectTab(tabs.getTabAt(0));
      assertTrue(shadowOf(menu(again, R.id.info)).getMessage().toString()
            .startsWith(app.getString(R.string.disable_info)));
      assertTrue(shadowOf(menu(again, R.id.info)).getMessage().toString()
            .endsWith("Outgoing calls: 1\n Incoming calls: 2"));
   }

   @Test
   public void infoDialogOpensAboutTheTabsVideoAndTheStoreWithoutReview() {
      MainActivity activity = start();
      TabLayout tabs = activity.findViewById(R.id.tabs);
      tabs.selectTab(tabs.getTabAt(1));
      AlertDialog info = menu(activity, R.id.info);
      assertEquals(app.getString(R.string.info_stats), shadowOf(info).getTitle().toString());
      // The neutral button starts InfoMain; its visible texts are then gathered by walking its
      // view tree.
      press(info, DialogInterface.BUTTON_NEUTRAL);
      Intent about = shadowOf(app).getNextStartedActivity();
      assertEquals(InfoMain.class.getName(), about.getComponent().getClassName());
      InfoMain aboutScreen = Robolectric.buildActivity(InfoMain.class, about).setup().get();
      String shown = texts(aboutScreen.getWindow().getDecorView());
      assertTrue(shown, shown.contains(app.getString(R.string.app_name))
            && shown.contains(app.getString(R.string.we_will_anwser_any_mail_soon_as_possible))
            && shown.contains(app.getString(R.string.that_s_it_have_fun_n_and_don_t_forget_to_rate_and_share)));

      // The positive button opens a video link and the negative button opens the app's store page,
      // both as view intents with no in-app review.
      press(menu(activity, R.id.info), DialogInterface.BUTTON_POSITIVE);
      assertEquals("https://www.youtube.com/watch?v=-KK1FVTCTpQ", shadowOf(app).getNextStartedActivity().getDataString());
      press(menu(activity, R.id.info), DialogInterface.BUTTON_NEGATIVE);
      assertEquals("market://details?id=com.didi.waptb", shadowOf(app).getNextStartedActivity().getDataString());
   }

   /**
    * Walks the tree depth first. A TextView yields its text plus a newline and is not searched
    * further; a ViewGroup joins its children's results in order; any other view yields an empty
    * string.
    */
   private static String texts(View view) {
      if (view instanceof TextView)
         return ((TextView) view).getText() + "\n";
      StringBuilder all = new StringBuilder();
      if (view instanceof android.view.ViewGroup)
         for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
            all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
      return all.toString();
   }

   @Test
   public void proPurchaseEndsUnpaidUnlessApproved() throws Exception {
      MainActivity activity = start();
      assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
      AlertDialog pro = menu(activity, R.id.pro);
      // Before pro, the banner is visible and the pro dialog offers a free week.
      assertTrue(shadowOf(pro).getMessage().toString().contains("is free for one week"));
      press(pro, DialogInterface.BUTTON_POSITIVE);
      // Without approveNextPurchase the purchase does not complete: no pro and no toast.
      assertFalse(billing.isPro());
      assertNull(ShadowToast.getLatestToast());

      // With approval, the same button ends in pro and a toast starting "Thank you".
      BillingClient.approveNextPurchase();
      press(menu(activity, R.id.pro), DialogInterface.BUTTON_POSITIVE);
      assertTrue(billing.isPro());
      assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Thank you"));
      // purchases() pulls the purchase list out of the manager's private billing client; its first
      // entry's e() is expected to be true.
      assertTrue(purchases().get(0).e());

      // Moving the trial start back 30 days still leaves isTrialExpired false for a pro user. A
      // new start hides the banner and shows pro_user with no buy button.
      Trial.age(30 * Trial.DAY);
      assertFalse(billing.isTrialExpired());
      MainActivity again = start();
      assertEquals(View.GONE, again.findViewById(R.id.adView).getVisibility());
      AlertDialog proUser = menu(again, R.id.pro);
      assertEquals(app.getString(R.string.pro_user), shadowOf(proUser).getMessage().toString());
      assertEquals(View.GONE, proUser.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
   }

   @SuppressWarnings("unchecked")
   private List<Purchase> purchases() throws Exception {
      Field client = BillingManager.class.getDeclaredField("billingClient");
      client.setAccessible(true);
      Field purchases = BillingClient.class.getDeclaredField("purchases");
      purchases.setAccessible(true);
      return (List<Purchase>) purchases.get(client.get(billing));
   }

   @Test
   public void shareMenuSendsTheShareText() {
      shadowOf(start()).clickMenuItem(R.id.share);
      Intent send = shadowOf(app).getNextStartedActivity();
      assertEquals(Intent.ACTION_SEND, send.getAction());
      assertEquals("text/plain", send.getType());
      assertEquals(app.getString(R.string.share_info), send.getStringExtra(Intent.EXTRA_TEXT));
   }

   @Test
   public void needProHidesTheAdButtonUntilARewardedAdLoads() {
      // Fill is not turned on here, so the ad button is gone; the buy button alone reaches pro.
      NeedPro needPro = Robolectric.buildActivity(NeedPro.class).setup().get();
      assertEquals(View.GONE, needPro.findViewById(R.id.ad).getVisibility());
      BillingClient.approveNextPurchase();
      needPro.findViewById(R.id.buy).performClick();
      assertTrue(billing.isPro());
   }

   @Test
   public void watchedRewardedAdAddsOneFreeDay() {
      MobileAds.setFill(true);
      // Moving 7.5 days back puts the start past the week, so the trial is expired before the ad
      // is watched.
      Trial.age(7 * Trial.DAY + Trial.DAY / 2);
      assertTrue(billing.isTrialExpired());
      // A watched ad moves the "fr" start forward by exactly one DAY: 7.5 days ago becomes 6.5
      // days ago, back inside the week.
      long start = AppPrefs.getLong("fr", 0L);
      NeedPro needPro = Robolectric.buildActivity(NeedPro.class).setup().get();
      View watch = needPro.findViewById(R.id.ad);
      assertEquals(View.VISIBLE, watch.getVisibility());
      watch.performClick();
      // The button hides on the click itself; the reward only lands when the looper idles.
      assertEquals(View.GONE, watch.getVisibility());
      idle();
      assertEquals(start + Trial.DAY, AppPrefs.getLong("fr", 0L));
      assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You can use the app for one more day"));
      assertFalse(billing.isTrialExpired());
   }

   @Test
   public void refusedOverlayIsAskedForAgainALimitedNumberOfTimes() {
      // Overlay permission stays refused for the whole test, so every request comes back
      // cancelled.
      ShadowSettings.setCanDrawOverlays(false);
      MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      int asked = 0;
      // Drains the started activities and answers each overlay request with RESULT_CANCELED,
      // skipping any other intent. The cap of 10 keeps repeated asking from looping forever; the
      // app is expected to stop after 4 requests.
      for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null && asked < 10; ) {
         if (!Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(next.getAction()))
            continue;
         asked++;
         shadowOf(activity).receiveResult(next, Activity.RESULT_CANCELED, null);
      }
      assertEquals(4, asked);
   }

   @Test
   public void trialEndsAWeekAfterItsStart() {
      // One minute short of a week the trial still runs. Two more minutes put it one minute past
      // the week, and it has expired.
      Trial.age(7 * Trial.DAY - 60_000);
      assertFalse(billing.isTrialExpired());
      Trial.age(120_000);
      assertTrue(billing.isTrialExpired());
   }
}
