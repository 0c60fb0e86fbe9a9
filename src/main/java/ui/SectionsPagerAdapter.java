/*
 * Supplies ViewPager2 with one new fragment for each page position. getItemCount fixes the count
 * at four, so positions run from 0 to 3, and FragmentStateAdapter calls createFragment whenever a
 * page must be built.
 */
package ui;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.didi.waptb.R;

import app.ui.whatsapp.DirectChatFragment;
import quote.QuoteFragment;
import settings.NotificationSettingsFragment;

/**
 * The four pages of MainActivity: disable calls, direct chat, quote and the photo share info.
 */
public class SectionsPagerAdapter extends FragmentStateAdapter {

   public SectionsPagerAdapter(@NonNull FragmentActivity activity) {
      super(activity);
   }

   @NonNull
   @Override
   public Fragment createFragment(int position) {
      // Position 3, or anything past it, falls to default: a plain Fragment that only inflates the
      // share layout and has no code of its own.
      switch (position) {
         case 0:
            return NotificationSettingsFragment.newInstance();
         case 1:
            return DirectChatFragment.Factory.create();
         case 2:
            return QuoteFragment.Companion.create();
         default:
            return new Fragment(R.layout.fragment_share);
      }
   }

   @Override
   public int getItemCount() {
      // Has to match the number of tabs. StartTest expects four tabs, titled in this order.
      return 4;
   }
}
