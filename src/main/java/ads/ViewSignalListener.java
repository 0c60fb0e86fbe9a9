/*
 * Hooks for starting and stopping, plus registration of a view to observe.
 */
package ads;

import android.view.View;

public interface ViewSignalListener {
  void onStart();

  void onStop();

  void registerView(View view);
}
