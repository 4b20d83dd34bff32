/*
 * Holds three values as one immutable record; the constructor sets each final field once and
 * nothing changes them afterwards.
 */
package unnamed;

/**
 * What AdInfoCreator reads from a parcel.
 */
public final class AdInfo {
    public final String text;
    public final int intValue;
    public final long longValue;

    public AdInfo(String text, int intValue, long longValue) {
        this.text = text;
        this.intValue = intValue;
        this.longValue = longValue;
    }
}
