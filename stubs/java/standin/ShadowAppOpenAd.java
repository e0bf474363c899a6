package standin;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for Google's ad service, which is not rebuilt: a Robolectric shadow of AppOpenAd,
 * registered for every run in robolectric.properties. load() records the ad unit it was asked for
 * and answers at once that no ad is there.
 */
@Implements(AppOpenAd.class)
public class ShadowAppOpenAd {
    /** The ad unit of each request, in order. */
    public static final List<String> requests = new ArrayList<>();

    @Resetter
    public static void reset() {
        requests.clear();
    }

    @Implementation
    protected static void load(Context context, String adUnitId, AdRequest request, int orientation,
                               AppOpenAd.AppOpenAdLoadCallback callback) {
        requests.add(adUnitId);
        // The callback runs inside load(), not later as with the SDK's network request.
        callback.onAppOpenAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }
}
