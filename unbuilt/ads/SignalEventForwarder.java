/*
 * Adapter that AdSignalsProvider's constructor passes to zx2. It turns start timestamps into
 * elapsed milliseconds and forwards them to the owner's signalsClient.
 */
package ads;

import com.google.android.gms.internal.ads.bw2;
import com.google.android.gms.internal.ads.fx2;

final class SignalEventForwarder implements fx2 {
  final AdSignalsProvider owner;

  SignalEventForwarder(AdSignalsProvider adSignalsProvider) {
    this.owner = adSignalsProvider;
  }

  /**
   * Elapsed time is now minus startTime. For example, start 1000 and now 1250 send 250 to f,
   * together with the result code and message.
   */
  @Override
  public final void a(int resultCode, long startTime, String message) {
    AdSignalsProvider adProvider = this.owner;
    bw2 signalsClient = adProvider.signalsClient;
    long now = System.currentTimeMillis();
    signalsClient.f(resultCode, now - startTime, message);
  }

  /**
   * Same conversion, forwarded to b without a message.
   */
  @Override
  public final void b(int requestCode, long startTime) {
    AdSignalsProvider adProvider = this.owner;
    bw2 signalsClient = adProvider.signalsClient;
    long now = System.currentTimeMillis();
    signalsClient.b(requestCode, now - startTime);
  }
}
