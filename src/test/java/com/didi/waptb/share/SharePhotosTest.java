/*
 * Robolectric tests that check how shared photos are split between WhatsApp and the chat head.
 * share() resolves an ACTION_SEND_MULTIPLE of image URIs within this app and creates the receiving
 * activity. sentToWhatsApp() and leftForChatHead() then take the next started activity and service
 * from the application shadow and return how many photos each one got. AppPrefs "Photos" holds the
 * running total of shared photos. The chat head tests start ChatHeadService directly and drive its
 * window views with synthetic touches.
 */
package com.didi.waptb.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import prefs.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class SharePhotosTest {
   private Application app;

   @Before
   public void setUp() {
      app = RuntimeEnvironment.getApplication();
      // Overlays are allowed by default so the share goes straight through; only the overlay test
      // turns this off.
      ShadowSettings.setCanDrawOverlays(true);
      // Each test starts a fresh trial; the expired-trial tests then age it.
      Trial.begin();
   }

   private static ArrayList<Uri> photos(int count) {
      ArrayList<Uri> uris = new ArrayList<>();
      // Distinct media URIs numbered from 0; the assertions check only how many there are.
      for (int i = 0; i < count; i++)
         uris.add(Uri.parse("content://media/external/images/media/" + i));
      return uris;
   }

   private static Intent shareIntent(int count) {
      return new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, photos(count));
   }

   /** The share target the system picks for the app, started with the photos. */
   private Activity share(int count) {
      // Restricting the intent to this package makes targets.get(0) the app's own declared
      // receiver.
      Intent send = shareIntent(count).setPackage(app.getPackageName());
      List<ResolveInfo> targets = app.getPackageManager().queryIntentActivities(send, 0);
      assertEquals(ShareToWhatsAppReceiverActivity.class.getName(), targets.get(0).activityInfo.name);
      return Robolectric.buildActivity(ShareToWhatsAppReceiverActivity.class, send).create().get();
   }

   private int sentToWhatsApp() {
      // Each call consumes one queued start, so consecutive calls read consecutive sends.
      Intent sent = shadowOf(app).getNextStartedActivity();
      assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
      assertEquals("com.whatsapp", sent.getPackage());
      assertEquals("image/*", sent.getType());
      return sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size();
   }

   private int leftForChatHead() {
      Intent service = shadowOf(app).getNextStartedService();
      // No started service gives 0, which is how a refused share is asserted.
      if (service == null)
         return 0;
      assertEquals(ChatHeadService.class.getName(), service.getComponent().getClassName());
      return service.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size();
   }

   @Test
   public void fortyFivePhotosGoThirtyToWhatsAppAndFifteenToTheChatHead() {
      // 45 photos split into 30 for WhatsApp and 15 for the chat head, and all 45 are counted.
      share(45);
      assertEquals(30, sentToWhatsApp());
      assertEquals(15, leftForChatHead());
      assertEquals(45, AppPrefs.getInt("Photos", 0));
   }

   @Test
   public void overSixtyNeedsPro() {
      // 61 is over the non-pro limit of 60, so MainActivity opens and nothing reaches the chat
      // head; 60 still goes through as 30 and 30.
      share(61);
      assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
      assertEquals(0, leftForChatHead());
      share(60);
      assertEquals(30, sentToWhatsApp());
      assertEquals(30, leftForChatHead());

      Trial.buyPro(Robolectric.buildActivity(MainActivity.class).setup().get());
      // Clears the queue so the next check reads this share's start and not one left from the
      // buyPro step.
      shadowOf(app).clearNextStartedActivities();
      share(61);
      assertEquals(30, sentToWhatsApp());
      assertEquals(31, leftForChatHead());
      // The total counts the refused share too: 61 + 60 + 61 = 182.
      assertEquals(182, AppPrefs.getInt("Photos", 0));
   }

   @Test
   public void withoutOverlaysTheSettingsOpenFirst() {
      // Without overlay permission the target asks for it with startActivityForResult, asks again
      // after a cancel, and sends all 5 photos once permission is granted and RESULT_OK arrives.
      ShadowSettings.setCanDrawOverlays(false);
      Activity target = share(5);
      Intent settings = shadowOf(target).getNextStartedActivityForResult().intent;
      assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
      shadowOf(target).receiveResult(settings, Activity.RESULT_CANCELED, null);
      assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(target).getNextStartedActivityForResult().intent.getAction());

      ShadowSettings.setCanDrawOverlays(true);
      shadowOf(target).receiveResult(settings, Activity.RESULT_OK, null);
      assertEquals(5, sentToWhatsApp());
   }

   @Test
   public void expiredTrialOpensNeedProAndSharesNothing() {
      // Eight days past the start of the trial; this share opens NeedPro and adds nothing to the
      // total.
      Trial.age(8 * Trial.DAY);
      share(5);
      assertEquals(NeedPro.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
      assertEquals(0, leftForChatHead());
      assertEquals(0, AppPrefs.getInt("Photos", 0));
   }

   @Test
   public void olderShareActivitySendsTenAndRefusesOverThirtyWithoutPro() {
      // ShareToWhatsappActivity is reached only by explicit class and sends 10 at a time: 25 gives
      // 10 and 15, while 31 is refused. Since the refused share is counted as well, the total is
      // 25 + 31 = 56.
      Intent explicit = shareIntent(25).setClass(app, ShareToWhatsappActivity.class);
      Robolectric.buildActivity(ShareToWhatsappActivity.class, explicit).create();
      assertEquals(10, sentToWhatsApp());
      assertEquals(15, leftForChatHead());

      explicit = shareIntent(31).setClass(app, ShareToWhatsappActivity.class);
      Robolectric.buildActivity(ShareToWhatsappActivity.class, explicit).create();
      assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
      assertEquals(0, leftForChatHead());
      assertEquals(56, AppPrefs.getInt("Photos", 0));
   }

   // The chat head

   private ServiceController<ChatHeadService> chatHead;

   private List<View> windows() {
      // The shadow window manager lists every view the service added as a window.
      ShadowWindowManagerImpl manager = Shadow.extract(app.getSystemService(WindowManager.class));
      return manager.getViews();
   }

   private View head() {
      // The service is started with 45 photos. Window 0 is the head and window 1 is the delete
      // zone.
      chatHead = Robolectric.buildService(ChatHeadService.class,
            new Intent(app, ChatHeadService.class).putParcelableArrayListExtra(Intent.EXTRA_STREAM, photos(45)));
      chatHead.create().startCommand(0, 1);
      return windows().get(0);
   }

   private static void touch(View head, int action, float x, float y) {
      long now = SystemClock.uptimeMillis();
      // The down time and the event time are equal, and the meta state is 0.
      head.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
   }

   @Test
   public void tapsSendTheNextThirtyThenTheRest() {
      View head = head();
      assertEquals(2, windows().size());
      assertEquals(R.mipmap.ic_launcher, shadowOf(head.getBackground()).getCreatedFromResId());
      assertEquals(R.drawable.ic_delete_red_24dp, shadowOf(windows().get(1).getBackground()).getCreatedFromResId());

      // A press that moves only 2 px across and 1 px down still counts as a tap, so 30 of the 45
      // photos go out.
      touch(head, MotionEvent.ACTION_DOWN, 10, 110);
      touch(head, MotionEvent.ACTION_UP, 12, 111);
      assertEquals(30, sentToWhatsApp());
      assertEquals(app.getString(R.string.nextshare), ShadowToast.getTextOfLatestToast());
      // The second tap sends the remaining 15 and shows the lastshare toast.
      touch(head, MotionEvent.ACTION_DOWN, 10, 110);
      touch(head, MotionEvent.ACTION_UP, 10, 110);
      assertEquals(15, sentToWhatsApp());
      assertEquals(app.getString(R.string.lastshare), ShadowToast.getTextOfLatestToast());

      // Destroying the service removes both windows.
      chatHead.destroy();
      assertEquals(0, windows().size());
   }

   @Test
   public void dragMovesSnapsAndSavesTheHeadOrHidesItInTheDeleteZone() {
      View head = head();
      WindowManager.LayoutParams at = (WindowManager.LayoutParams) head.getLayoutParams();
      assertEquals(0, at.x);
      assertEquals(100, at.y);
      touch(head, MotionEvent.ACTION_DOWN, 10, 110);
      // The window's x follows the finger's 100 px move, from 0 to 100.
      touch(head, MotionEvent.ACTION_MOVE, 110, 210);
      assertEquals(100, ((WindowManager.LayoutParams) head.getLayoutParams()).x);
      touch(head, MotionEvent.ACTION_UP, 110, 210);
      // Releasing after a drag starts no share. Y is saved as 100 + 100 = 200, and X snaps to -35:
      // the head is 55 * 1.3 = 71.5 px, half of that is 35.75, and the stored value is -35.
      assertNull(shadowOf(app).getNextStartedActivity());
      assertEquals(200, AppPrefs.getInt("Y", 0));
      int snapped = AppPrefs.getInt("X", 0);
      assertEquals(-35, snapped); // half of the 55 * 1.3 dp head hangs over the left edge (mdpi)

      touch(head, MotionEvent.ACTION_DOWN, 10, 210);
      int height = app.getResources().getDisplayMetrics().heightPixels;
      int width = app.getResources().getDisplayMetrics().widthPixels;
      // Dropping the head at the bottom centre, 20 px above the edge, lands it in the delete zone.
      // After a second of main-looper time it is hidden, nothing is sent, and the saved X stays at
      // the snapped value.
      touch(head, MotionEvent.ACTION_MOVE, width / 2f, height - 20);
      touch(head, MotionEvent.ACTION_UP, width / 2f, height - 20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      assertEquals(View.GONE, head.getVisibility());
      assertNull(shadowOf(app).getNextStartedActivity());
      assertEquals(snapped, AppPrefs.getInt("X", 0));
      assertFalse(head.isShown());
   }
}
