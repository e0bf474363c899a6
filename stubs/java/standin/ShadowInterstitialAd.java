/*
 * Makes InterstitialAd requests answer at once, as the static switches say; reset() clears the
 * switches between tests.
 */
package standin;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

/**
 * STAND-IN for Google's ad service, which is not rebuilt: a Robolectric shadow of InterstitialAd,
 * registered for every run in robolectric.properties. A request answers at once that no ad is
 * there (onAdFailedToLoad with ERROR_CODE_NO_FILL), unless a test's own call to setAdAvailable
 * lets the next requests load, or to setAdPending leaves them unanswered, still loading. show()
 * of a loaded ad keeps it as the ad on screen, for the test to close through its listener.
 */
@Implements(InterstitialAd.class)
public class ShadowInterstitialAd {
    private static boolean adAvailable;
    private static boolean adPending;
    private static InterstitialAd shown;

    @RealObject
    private InterstitialAd realAd;
    private boolean loaded;
    private boolean loading;

    /** For a test's own call only: whether the next requests load an ad. */
    public static void setAdAvailable(boolean available) {
        adAvailable = available;
    }

    /** For a test's own call only: whether the next requests stay unanswered. */
    public static void setAdPending(boolean pending) {
        adPending = pending;
    }

    /** The ad that show() put on screen last, or null. */
    public static InterstitialAd getShown() {
        return shown;
    }

    @Resetter
    public static void reset() {
        adAvailable = false;
        adPending = false;
        shown = null;
    }

    /**
     * The request is ignored here and the listener runs before loadAd returns, whereas the real ad
     * fetches an ad and answers later.
     */
    @Implementation
    protected void loadAd(AdRequest request) {
        loading = adPending;
        if (loading) return;
        loaded = adAvailable;
        if (realAd.getAdListener() == null) return;
        if (loaded) realAd.getAdListener().onAdLoaded();
        else realAd.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    @Implementation
    protected boolean isLoaded() {
        return loaded;
    }

    @Implementation
    protected boolean isLoading() {
        return loading;
    }

    @Implementation
    protected void show() {
        if (!loaded) return;
        loaded = false;
        shown = realAd;
        if (realAd.getAdListener() != null) realAd.getAdListener().onAdOpened();
    }
}
