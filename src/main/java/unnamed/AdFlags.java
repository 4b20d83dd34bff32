package unnamed;

/**
 * While disabled is set, banners are neither added nor loaded.
 */
public final class AdFlags {
    public static boolean disabled;

    private AdFlags() {
    }
}
