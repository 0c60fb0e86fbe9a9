/*
 * Rebuilds a VideoOptions by reading numbered fields until the end position returned by
 * validateHeader. Each number from 2 to 10 is assigned to its local and any other number is
 * skipped. The full constructor is then called with the collected values.
 */
package ads;

import android.os.Parcel;
import android.os.Parcelable;

import parcelutil.ParcelReader;

public final class VideoOptionsCreator
implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelReader.validateHeader(parcel);
    // Defaults apply when a field is absent: false, 0, 0.0f and a null customId. For example, a
    // parcel holding only field 7 yields that layout with every flag false and aspect ratio 0.
    boolean startMuted = false;
    boolean customControls = false;
    boolean clickToExpand = false;
    int videoLayout = 0;
    boolean autoPlay = false;
    boolean allowAudio = false;
    boolean keepScreenOn = false;
    String customId = null;
    float aspectRatio = 0.0f;
    while (parcel.dataPosition() < end) {
      int header = ParcelReader.readHeader(parcel);
      switch (ParcelReader.getFieldId(header)) {
        case 2: {
          startMuted = ParcelReader.readBoolean(parcel, header);
          break;
        }
        case 3: {
          customControls = ParcelReader.readBoolean(parcel, header);
          break;
        }
        case 4: {
          customId = ParcelReader.readString(parcel, header);
          break;
        }
        case 5: {
          clickToExpand = ParcelReader.readBoolean(parcel, header);
          break;
        }
        case 6: {
          aspectRatio = ParcelReader.readFloat(parcel, header);
          break;
        }
        case 7: {
          videoLayout = ParcelReader.readInt(parcel, header);
          break;
        }
        case 8: {
          autoPlay = ParcelReader.readBoolean(parcel, header);
          break;
        }
        case 9: {
          allowAudio = ParcelReader.readBoolean(parcel, header);
          break;
        }
        case 10: {
          keepScreenOn = ParcelReader.readBoolean(parcel, header);
          break;
        }
        // Unknown field numbers are skipped rather than rejected, so parcels carrying extra fields
        // still read.
        default: {
          ParcelReader.skipField(parcel, header);
          break;
        }
      }
    }
    // Called after the loop with end, to check the read position against the end given by the
    // header.
    ParcelReader.ensureAtEnd(parcel, end);
    VideoOptions videoOptions = new VideoOptions(startMuted, customControls, customId, clickToExpand, aspectRatio, videoLayout, autoPlay, allowAudio, keepScreenOn);
    return videoOptions;
  }

  /**
   * Used when a typed array is needed; every entry starts null.
   */
  @Override
  public final Object[] newArray(int size) {
    return new VideoOptions[size];
  }
}
