/*
 * Immutable holder exposing configInfo and requestInfo as public final fields, set once by the
 * constructor.
 */
package ads;

import com.google.android.gms.internal.ads.bn0;
import com.google.android.gms.internal.ads.c00;
import com.google.android.gms.internal.ads.gi0;
import com.google.android.gms.internal.ads.gp0;
import com.google.android.gms.internal.ads.ke0;
import com.google.android.gms.internal.ads.xo;

public final class AdSignalHolder {
  public final gp0 configInfo;
  public final bn0 requestInfo;

  public AdSignalHolder(gp0 configInfo, bn0 requestInfo, gi0 gi, xo xo, ke0 ke, c00 c, byte[] bytes) {
    this.configInfo = configInfo;
    this.requestInfo = requestInfo;
  }
}
