/*
 * Parcelable set of video playback options fixed at construction. writeToParcel writes the options
 * as numbered fields 2 through 10 between ParcelWriter's header calls. CREATOR rebuilds an
 * instance through VideoOptionsCreator, which must use the same numbers.
 */
package ads;

import android.os.Parcel;
import android.os.Parcelable;

import parcelutil.ParcelWriter;
import parcelutil.ParcelableBase;

public final class VideoOptions
extends ParcelableBase {
  /**
   * Android looks up this static CREATOR field by name when unparcelling.
   */
  public static final Parcelable.Creator<VideoOptions> CREATOR = new VideoOptionsCreator();
  public final float aspectRatio;
  public final boolean autoPlay;
  public final boolean allowAudio;
  public final boolean keepScreenOn;
  public final boolean startMuted;
  public final boolean customControls;
  public final String customId;
  public final boolean clickToExpand;
  public final int videoLayout;

  /**
   * Package-private, so only code in this package, such as the creator, can set customId.
   */
  VideoOptions(boolean startMuted, boolean customControls, String customId, boolean clickToExpand, float aspectRatio, int videoLayout, boolean autoPlay, boolean allowAudio, boolean keepScreenOn) {
    this.startMuted = startMuted;
    this.customControls = customControls;
    this.customId = customId;
    this.clickToExpand = clickToExpand;
    this.aspectRatio = aspectRatio;
    this.videoLayout = videoLayout;
    this.autoPlay = autoPlay;
    this.allowAudio = allowAudio;
    this.keepScreenOn = keepScreenOn;
  }

  /**
   * The public form always leaves customId null.
   */
  public VideoOptions(boolean startMuted, boolean customControls, boolean clickToExpand, float aspectRatio, int videoLayout, boolean autoPlay, boolean allowAudio, boolean keepScreenOn) {
    this(startMuted, customControls, null, clickToExpand, aspectRatio, videoLayout, autoPlay, allowAudio, keepScreenOn);
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    // The position returned here is handed back to finishHeader once every field has been written.
    int origPos = ParcelWriter.beginHeader(parcel);
    boolean mutedValue = this.startMuted;
    // Any change to a field number or type here must be mirrored in VideoOptionsCreator's switch,
    // or values land in the wrong field or are skipped.
    ParcelWriter.writeBoolean(parcel, 2, mutedValue);
    boolean controlsValue = this.customControls;
    ParcelWriter.writeBoolean(parcel, 3, controlsValue);
    String idValue = this.customId;
    ParcelWriter.writeString(parcel, 4, idValue, false);
    boolean expandValue = this.clickToExpand;
    ParcelWriter.writeBoolean(parcel, 5, expandValue);
    float ratioValue = this.aspectRatio;
    ParcelWriter.writeFloat(parcel, 6, ratioValue);
    int layoutValue = this.videoLayout;
    ParcelWriter.writeInt(parcel, 7, layoutValue);
    boolean autoPlayValue = this.autoPlay;
    ParcelWriter.writeBoolean(parcel, 8, autoPlayValue);
    boolean audioValue = this.allowAudio;
    ParcelWriter.writeBoolean(parcel, 9, audioValue);
    boolean screenOnValue = this.keepScreenOn;
    ParcelWriter.writeBoolean(parcel, 10, screenOnValue);
    ParcelWriter.finishHeader(parcel, origPos);
  }
}
