/*
 * Rebuilds a StringHolder from a SafeParcel-encoded Parcel, taking its text from field 15 only.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String text = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Every other field id is skipped; without field 15 the text stays null, and a
            // repeated 15 keeps the last value.
            switch (SafeParcelReader.getFieldId(header)) {
                case 15: {
                    text = SafeParcelReader.createString(parcel, header);
                    break;
                }
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        // Fails if reading did not end at the object's end position.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StringHolder(text);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StringHolder[size];
    }
}
