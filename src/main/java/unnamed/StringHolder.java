package unnamed;

/**
 * What StringParcelCreator reads from a parcel.
 */
public final class StringHolder {
    public final String text;

    public StringHolder(String text) {
        this.text = text;
    }
}
