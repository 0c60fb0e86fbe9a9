/*
 * Main screen with four tabs in a ViewPager2, a banner ad hidden for pro users, and an options
 * menu with info, pro and share dialogs. onCreate connects billing, then checkPermissions asks for
 * the overlay permission and the runtime permissions; when all checked permissions are already
 * granted, or the request's first result is granted, it connects billing again. Selecting a tab
 * rewrites infoText and selectedVideoId, which the info dialog and its tutorial button later read,
 * and stores the tab index so the next launch reopens it. permissionRetries is shared by the
 * runtime-permission and overlay retry paths.
 */
package com.didi.waptb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import prefs.AppPrefs;
import ui.SectionsPagerAdapter;

public class MainActivity extends AppCompatActivity {
   /**
    * Shared budget for asking again: each denied runtime request and each refused overlay screen
    * uses one up, so together they make at most three more attempts after the first.
    */
   private int permissionRetries = 3;
   String selectedVideoId;
   private static final int[] TAB_TITLES = new int[]{
         R.string.tab_text_1,
         R.string.tab_text_2,
         R.string.tab_text_3,
         R.string.tab_text_4
   };
   private String infoText;

   private void checkPermissions() {
      // The overlay permission is requested only on Android 10 and above; the answer comes back in
      // onActivityResult under request code 1234.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
         if (!Settings.canDrawOverlays(this)) {//ask for it
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                  Uri.parse("package:" + this.getPackageName()));
            this.startActivityForResult(intent, 1234);
         }
      // MODIFY_AUDIO_SETTINGS is requested below but not checked here, so it alone never triggers
      // a request.
      if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(this,
            "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(this,
            "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(this,
            "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
         // Request code 80 routes the answer to onRequestPermissionsResult, which connects billing
         // on success.
         ActivityCompat.requestPermissions(this, new String[]{
               "android.permission.READ_EXTERNAL_STORAGE",
               "android.permission.CALL_PHONE",
               "android.permission.READ_CONTACTS",
               "android.permission.MODIFY_AUDIO_SETTINGS",
               "android.permission.READ_PHONE_STATE"
         }, 80);
      } else BillingManager.getInstance().connect(this);
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      switch (requestCode) {
         case 80: {
            // Only the first result, for READ_EXTERNAL_STORAGE, decides; an empty array, as when
            // the request is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
               BillingManager.getInstance().connect(this);
            else {
               if (permissionRetries > 0)//ask again a limited number of times
                  checkPermissions();
               // Decrements even when no retry was made, so the counter can drop below zero, after
               // which the overlay path also stops asking.
               --permissionRetries;
            }
         }
      }
   }

   @Override
   protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only a non-OK result for the overlay request on Android 10+ is reconsidered, and a retry
      // happens only if the permission is still missing and budget remains.
      if (requestCode == 1234 && resultCode != Activity.RESULT_OK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
         if (!Settings.canDrawOverlays(this) && permissionRetries-- > 0) {//ask again a limited number of times
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                  Uri.parse("package:" + this.getPackageName()));
            this.startActivityForResult(intent, 1234);
         }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_main);
      // Billing connects before permissions are checked, so the client exists while permission
      // dialogs are pending; a later connect reuses it only if it reports ready.
      BillingManager.getInstance().connect(this);
      checkPermissions();
      SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this);
      ViewPager2 viewPager = findViewById(R.id.view_pager);
      viewPager.setAdapter(sectionsPagerAdapter);
      TabLayout tabs = findViewById(R.id.tabs);
      TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabs, viewPager, (tab, position) -> setTabTitle(tab, position));
      tabLayoutMediator.attach();
      tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
         @Override
         public void onTabUnselected(TabLayout.Tab tab) {
         }

         @Override
         public void onTabReselected(TabLayout.Tab tab) {
         }

         @Override
         public void onTabSelected(TabLayout.Tab tab) {
            // Starts at the first tab's video, so the default branch keeps that id.
            String vid = "KeMp8GE01AE";
            switch (tab.getPosition()) {
               case 0: {
                  infoText = getResources().getString(R.string.disable_info) + "\n \n \n Service used for: \n Outgoing calls: " + AppPrefs.getInt("Out", 0) + "\n Incoming calls: " + AppPrefs.getInt("In", 0);

                  vid = "KeMp8GE01AE";
               }
               break;
               case 1: {
                  infoText = getResources().getString(R.string.direct_chat_info);
                  vid = "-KK1FVTCTpQ";
               }
               break;
               case 2: {
                  infoText = getResources().getString(R.string.quote_info);
                  vid = "aCw_fQNpNIk";
               }
               break;
               case 3: {
                  infoText = getResources().getString(R.string.share10plus_info)
                        + "\n \n \n Service used: " + AppPrefs.getInt("Photos", 0) + " photos.";
                  vid = "cmD3wP2GXmI";
               }
               break;
               default: {
                  infoText = "Example Products.";
               }
            }
            // Persisting the index lets onCreate restore the same tab on the next launch.
            selectedVideoId = vid;
            AppPrefs.putInt("SELECTED_TAB", tab.getPosition());
         }
      });
      // These defaults match tab 0, so the info dialog and tutorial button have values before any
      // onTabSelected call, for example when tab 0 stays selected.
      infoText = getResources().getString(R.string.disable_info) + "\n \n \n Service used for: \n Outgoing calls: " + AppPrefs.getInt("Out", 0) + "\n Incoming calls: " + AppPrefs.getInt("In", 0);

      selectedVideoId = "KeMp8GE01AE";
      AdView mAdView = findViewById(R.id.adView);
      // The pro check reads only the stored flag, so a purchase made in this session hides the
      // banner only after the activity is created again.
      if (!BillingManager.getInstance().isPro())
         mAdView.loadAd(new AdRequest.Builder().build());
      else mAdView.setVisibility(View.GONE);
      try {
         // Any exception from restoring the saved tab is ignored, leaving the current tab
         // selected.
         tabs.selectTab(tabs.getTabAt(AppPrefs.getInt("SELECTED_TAB", 0)));
      } catch (Exception ignore) {
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.menu_main, menu);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();
      // infoText is read when the dialog is built and selectedVideoId when its tutorial button is
      // clicked, both holding the last selected tab's values.
      if (id == R.id.info) {
         AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
         alertDialogBuilder.setTitle(getResources().getString(R.string.info_stats));
         alertDialogBuilder.setMessage(infoText);
         alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
         alertDialogBuilder.setNeutralButton("About", (this::openAbout));
         alertDialogBuilder.setPositiveButton(getResources().getString(R.string.videotutorial), (this::openVideoTutorial));
         alertDialogBuilder.setNegativeButton(getResources().getString(R.string.rate), (this::requestReview));
         alertDialogBuilder.show();
         return true;
      } else if (id == R.id.pro) {
         final String defaultProMsg = "" + getResources().getString(R.string.app_name) + " is free for one week,\nThen you will have to pay for it,\nIts only 4 dollars!,\nyou can buy it now and use it forever!";
         String msg = defaultProMsg;
         if (BillingManager.getInstance().isPro())
            msg = getResources().getString(R.string.pro_user);
         AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
         alertDialogBuilder.setTitle(getResources().getString(R.string.pro));
         alertDialogBuilder.setMessage(msg);
         alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
         // Pro users see the pro_user text and no buy button.
         if (!BillingManager.getInstance().isPro())
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.pro), (this::onPurchaseClicked));
         alertDialogBuilder.show();
         return true;
      } else if (id == R.id.share) {
         Intent sendIntent = new Intent();
         sendIntent.setAction(Intent.ACTION_SEND);
         sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_info));
         sendIntent.setType("text/plain");
         startActivity(sendIntent);
         return true;
      }
      return super.onOptionsItemSelected(item);
   }

   /**
    * Goes through BillingManager.checkPurchases, which starts a purchase only when the history
    * shows no pro purchase.
    */
   private void onPurchaseClicked(DialogInterface dialog, int which) {
      //look for an earlier purchase, else start buying the pro version
      BillingManager.getInstance().checkPurchases(this);
   }

   private void requestReview(DialogInterface dialog, int which) {
      final ReviewManager manager = ReviewManagerFactory.create(this);
      Task<ReviewInfo> request = manager.requestReviewFlow();
      // The review flow is launched only after requestReviewFlow completes; a failure falls back
      // to the store page.
      request.addOnCompleteListener(task -> launchReviewFlow(manager, task));
   }

   private void launchReviewFlow(ReviewManager manager, Task<ReviewInfo> task) {
      if (task.isSuccessful()) {
         ReviewInfo reviewInfo = task.getResult();
         Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
         flow.addOnCompleteListener(MainActivity::onReviewComplete);
      } else {
         try {
            // If no app handles the market link, the exception is ignored and nothing opens.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.didi.waptb")));
         } catch (Exception ignore) {
         }
      }
   }

   private static void onReviewComplete(final Task<Void> v) {
   }

   private void openVideoTutorial(DialogInterface dialog, int which) {
      // Uses the id of the last selected tab; the two extras only take effect in a player that
      // reads them.
      Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + selectedVideoId));
      mIntent.putExtra("force_fullscreen", true);
      mIntent.putExtra("finish_on_ended", true);
      MainActivity.this.startActivity(mIntent);
   }

   private void openAbout(DialogInterface dialog, int which) {
      startActivity(new Intent(MainActivity.this, InfoMain.class));
   }

   private static void setTabTitle(TabLayout.Tab tab, int position) {
      // position must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
      tab.setText(TAB_TITLES[position]);
   }
}
