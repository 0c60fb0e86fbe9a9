/*
 * Checks that exactly one activity of the package answers the launcher intent and that it is
 * MainActivity. Started through that intent, it must show four tabs titled in order, store a trial
 * start and ask for the phone-call permission. Trial.reset runs first, so this start, not an
 * earlier test, is what sets "fr".
 */
package com.didi.waptb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import prefs.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
   @Test
   public void launcherStartsMainActivityWithFourTabs() throws Exception {
      App app = (App) RuntimeEnvironment.getApplication();
      Trial.reset();
      Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(app.getPackageName());
      // The query is limited to this package, so the count covers only the app's own launcher
      // activities.
      List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
      assertEquals(1, found.size());
      String name = found.get(0).activityInfo.name;
      assertEquals(MainActivity.class.getName(), name);

      Intent start = new Intent(launcher).setClassName(app, name);
      // The activity is built from the resolved class name, so the test follows what the package
      // declares rather than assuming MainActivity.
      MainActivity activity = (MainActivity) Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), start).setup().get();
      shadowOf(Looper.getMainLooper()).idle();
      TabLayout tabs = activity.findViewById(R.id.tabs);
      assertEquals(4, tabs.getTabCount());
      int[] titles = {R.string.tab_text_1, R.string.tab_text_2, R.string.tab_text_3, R.string.tab_text_4};
      for (int i = 0; i < 4; i++)
         assertEquals(activity.getString(titles[i]), tabs.getTabAt(i).getText().toString());
      // A value above 0 shows that the first start stored when the trial began.
      assertTrue(AppPrefs.getLong("fr", 0L) > 0);
      // getLastRequestedPermission holds only the most recent request, so CALL_PHONE must be part
      // of that one.
      assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
            .contains("android.permission.CALL_PHONE"));
   }
}
