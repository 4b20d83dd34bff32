package unnamed;

/**
 * An ad session that carries its options and extras.
 */
public class AdSession implements AdRenderer {
    private AdOptions options;
    private AdExtras extras;

    public void setOptions(AdOptions options) {
        this.options = options;
    }

    public void setExtras(AdExtras extras) {
        this.extras = extras;
    }

    public AdOptions getOptions() {
        return options;
    }

    public AdExtras getExtras() {
        return extras;
    }
}
