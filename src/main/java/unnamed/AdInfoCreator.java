/*
 * Rebuilds an AdInfo from a SafeParcel-encoded Parcel by reading tagged fields until the object's
 * end position.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AdInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // These are the defaults when a field is absent: null text, 0 for field 2 and -1 for field
        // 3.
        String text = null;
        long longValue = -1;
        int intValue = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Field 1 is a string, 2 an int and 3 a long; other ids are skipped, and a repeated id
            // keeps its last value.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: {
                    text = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 2: {
                    intValue = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 3: {
                    longValue = SafeParcelReader.readLong(parcel, header);
                    break;
                }
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        // Fails if reading did not stop exactly at the object's end position.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AdInfo(text, intValue, longValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AdInfo[size];
    }
}
