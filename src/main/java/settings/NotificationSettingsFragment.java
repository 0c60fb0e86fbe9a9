/*
 * Preference screen, loaded from the disable_preferences XML, that reacts to two preference keys.
 * Clicking pref_service checks whether this app is among the enabled notification listeners. It
 * then shows an image toast and a text toast telling the user to untick or tick the app, and opens
 * the system notification-listener settings. Clicking pref_notification recomputes whether
 * notifications are allowed and passes the result to CallHelper.setServiceNotification. Every
 * click still reaches the superclass handler.
 */
package settings;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.didi.waptb.R;
import com.didi.waptb.disable.CallHelper;

import prefs.AppPrefs;

public class NotificationSettingsFragment extends PreferenceFragmentCompat {
  public static NotificationSettingsFragment newInstance() {
    return new NotificationSettingsFragment();
  }

  @Override
  public boolean onPreferenceTreeClick(Preference preference) {
    String s;
    if (preference.getKey().equals("pref_service")) {
      Toast toast = new Toast(this.getContext());
      ImageView imageView = new ImageView(this.getContext());
      toast.setDuration(Toast.LENGTH_LONG);
      toast.setView(imageView);
      s = Settings.Secure.getString(this.requireContext().getContentResolver(), "enabled_notification_listeners");
      // The setting lists enabled listener components, so a substring match on the package name
      // counts the app as enabled when any of its entries is present. A null value means no
      // listener is enabled.
      if (s != null && s.contains(this.requireContext().getPackageName())) {
        imageView.setImageResource(R.drawable.disable_turnoff);
        toast.show();
        Toast.makeText(this.requireContext(), "To disable the service, remove the tick from " + this.getString(R.string.app_name) + ".", Toast.LENGTH_LONG).show();
      } else {
        imageView.setImageResource(R.drawable.disable_turnon);
        toast.show();
        Toast.makeText(this.requireContext(), "To enable the service, Please tick " + this.getString(R.string.app_name) + ".", Toast.LENGTH_LONG).show();
      }

      // The settings screen opens whichever toast was shown, so the user sees the hint on top of
      // it.
      this.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
    } else if (preference.getKey().equals("pref_notification")) {
      s = Settings.Secure.getString(this.requireContext().getContentResolver(), "enabled_notification_listeners");
      // True only when the stored pref_notification value (default true) is on and this app is an
      // enabled listener. For example, a stored true with the listener disabled gives false.
      boolean isNotificationPermitted = AppPrefs.getBoolean("pref_notification", true) && s != null && s.contains(this.requireContext().getPackageName());
      CallHelper.setServiceNotification(this.requireContext(), isNotificationPermitted);
    }

    return super.onPreferenceTreeClick(preference);
  }

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    this.setPreferencesFromResource(R.xml.disable_preferences, rootKey);
  }
}
