package unnamed;

import minovex.headphonejackfix.disableheadphone.enablespeaker.R;

/**
 * The main screen's view ids.
 */
public final class ViewIds {
    public static final int drawerLayout = R.id.drawerLayout;
    public static final int toolbar = R.id.toolbar;
    public static final int navigationView = R.id.navigationView;
    public static final int headphoneModeLayout = R.id.headphoneModeLayout;
    public static final int speakerModeLayout = R.id.speakerModeLayout;
    public static final int soundTestButton = R.id.soundTestButton;
    public static final int resetButton = R.id.resetButton;
    public static final int layoutSelfAd = R.id.layoutSelfAd;
    public static final int rdPlayIconLayoutIcon = R.id.rdPlayIconLayoutIcon;
    public static final int adTitleView = R.id.adTitleView;
    public static final int adBodyView = R.id.adBodyView;

    private ViewIds() {
    }
}
