/*
 * Callback pair reporting whether signals became ready or failed.
 */
package ads;

public interface SignalsCallback {
   void onSignalsReady();

   void onSignalsFailed();
}
