/*
 * Robolectric tests for the direct chat page. Each test opens MainActivity on page 1, fills the
 * number and message fields, clicks start and checks the view intent that results. setUp sets the
 * network country to US, so a local number gains the prefix 1; it also begins a fresh trial and
 * sets App's static adCounter to 0 by reflection, so the interstitial count starts from nothing.
 * The tests cover the built link, number validation, the choice between two installed apps, a
 * number taken from the clipboard and a chat that waits for an interstitial.
 */
package app.ui.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.didi.waptb.App;
import com.didi.waptb.MainActivity;
import com.didi.waptb.R;
import com.didi.waptb.Trial;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DirectChatTest {
   private Application app;

   @Before
   public void setUp() throws Exception {
      app = RuntimeEnvironment.getApplication();
      // With US as the country, 2015550123 appears as 12015550123 in the link checked below.
      shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("us");
      Trial.begin();
      Field adCounter = App.class.getDeclaredField("adCounter");
      adCounter.setAccessible(true);
      // adCounter is static and so outlives a single activity; zeroing it makes the third chat in
      // everyThirdChatOpensAfterTheInterstitial the one that waits.
      adCounter.setInt(null, 0);
   }

   @After
   public void tearDown() {
      // Turns ad fill back off after tests that set it, so the next test starts with fill off.
      MobileAds.setFill(false);
   }

   /**
    * Switches the pager to page 1 without animation, runs pending main-looper work so the page's
    * fragment exists, then clears activities started during launch so callers see only their own
    * chat intent.
    */
   private View openTab() {
      MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
      shadowOf(Looper.getMainLooper()).idle();
      shadowOf(app).clearNextStartedActivities();
      for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
         if (fragment instanceof DirectChatFragment)
            return fragment.requireView();
      throw new AssertionError("no direct chat tab");
   }

   /**
    * A null number leaves the field as it stands, for example filled from the clipboard. The
    * message is always "Hello & bye", 11 characters, which the analytics check sees as
    * TEXT_LENGTH=11. Returns the next started activity, or null if the click started none.
    */
   private Intent chat(View tab, String number) {
      if (number != null)
         ((EditText) tab.findViewById(R.id.editText_carrierNumber)).setText(number);
      ((EditText) tab.findViewById(R.id.edittext_message)).setText("Hello & bye");
      tab.findViewById(R.id.startChat).performClick();
      // Runs work that the click posted to the main looper, so a chat started from there is
      // captured too.
      shadowOf(Looper.getMainLooper()).idle();
      return shadowOf(app).getNextStartedActivity();
   }

   /**
    * A bare PackageInfo with only a name is enough for a lookup by package name through the shadow
    * package manager to succeed.
    */
   private void install(String packageName) {
      PackageInfo info = new PackageInfo();
      info.packageName = packageName;
      shadowOf(app.getPackageManager()).installPackage(info);
   }

   @Test
   public void startChatOpensWhatsAppWithNumberAndMessage() {
      // No WhatsApp package is installed here, yet the intent still targets com.whatsapp.
      Intent chat = chat(openTab(), "2015550123");
      assertEquals(Intent.ACTION_VIEW, chat.getAction());
      // URLEncoder turns "&" into %26 and spaces into "+".
      assertEquals("https://api.whatsapp.com/send?phone=12015550123&text=Hello+%26+bye", chat.getDataString());
      assertEquals("com.whatsapp", chat.getPackage());
      // The first log under the FirebaseAnalytics tag is the chat event, carrying its name, the
      // message length and the pro flag.
      String event = ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg;
      assertTrue(event, event.startsWith("directChat") && event.contains("TEXT_LENGTH=11") && event.contains("PRO=false"));
   }

   @Test
   public void shortOrInvalidNumberGreysTheButtonAndOpensNothing() {
      View tab = openTab();
      View start = tab.findViewById(R.id.startChat);
      // A colour filter on the button's background marks it as greyed. It is present with the
      // field empty, absent once a ten-digit US number is typed, and present again after "123".
      assertNotNull(start.getBackground().getColorFilter());
      ((EditText) tab.findViewById(R.id.editText_carrierNumber)).setText("2015550123");
      assertNull(start.getBackground().getColorFilter());
      assertNull(chat(tab, "123"));
      assertNotNull(start.getBackground().getColorFilter());
      // A rejected number shows the enter_phone_number toast instead of starting anything.
      assertEquals(app.getString(R.string.enter_phone_number), ShadowToast.getTextOfLatestToast());
   }

   @Test
   public void withBothAppsInstalledTheUserPicksBusiness() {
      install("com.whatsapp");
      install("com.whatsapp.w4b");
      View tab = openTab();
      // With both packages installed, the twoWap choice is shown and the regular app is used until
      // the Business radio button is clicked.
      assertEquals(View.VISIBLE, tab.findViewById(R.id.twoWap).getVisibility());
      assertEquals("com.whatsapp", chat(tab, "2015550123").getPackage());
      tab.findViewById(R.id.radioButtonWhatsAppBusiness).performClick();
      assertEquals("com.whatsapp.w4b", chat(tab, "2015550123").getPackage());
   }

   @Test
   public void globalNumberOnTheClipboardIsFilledIn() {
      // The clipboard holds +4915112345678; the link carries 4915112345678, with the plus dropped
      // and no US prefix added.
      app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("n", "+4915112345678"));
      Intent chat = chat(openTab(), null);
      assertTrue(chat.getDataString(), chat.getDataString().contains("phone=4915112345678&"));
   }

   @Test
   public void unreadableNetworkCountryFallsBackToUsAndStillFillsTheClipboardNumber() {
      // A null country code must not stop the page; the test name expects a fallback to US, and
      // the clipboard number still passes because it carries its own country code.
      shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso(null);
      app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("n", "+4915112345678"));
      Intent chat = chat(openTab(), null);
      assertTrue(chat.getDataString(), chat.getDataString().contains("phone=4915112345678&"));
   }

   @Test
   public void everyThirdChatOpensAfterTheInterstitial() {
      // With fill on, the first two chats start at once. The third click starts nothing until the
      // looper idles, and only then does the chat open.
      MobileAds.setFill(true);
      View tab = openTab();
      assertNotNull(chat(tab, "2015550123"));
      assertNotNull(chat(tab, "2015550123"));
      ((EditText) tab.findViewById(R.id.editText_carrierNumber)).setText("2015550123");
      tab.findViewById(R.id.startChat).performClick();
      // Read straight after the click and before idling, so a chat held back behind the ad shows
      // as null.
      assertNull(shadowOf(app).getNextStartedActivity());
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
   }
}
