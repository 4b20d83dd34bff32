package unnamed;

public final class ImpressionTracker implements ImpressionListener {
    private final Ad ad;
    private final AdSettings settings;

    /**
     * Nothing is logged when the ad has no response yet.
     */
    @Override
    public final void onImpression() {
        if (this.ad.getResponse() == null) {
            return;
        }
        EventLogger primaryLogger = this.ad.getPrimaryEventLogger();
        EventLogger fallbackLogger = this.ad.getFallbackEventLogger();
        // Primary if present, else fallback. The event is sent only when settings are enabled and
        // one of them exists.
        EventLogger logger = primaryLogger != null ? primaryLogger : fallbackLogger;
        if (this.settings.isEnabled() && logger != null) {
            logger.logEvent("onSdkImpression", new Params<>());
        }
    }

    public ImpressionTracker(Ad ad, AdSettings settings) {
        this.ad = ad;
        this.settings = settings;
    }
}
