// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which is not served by any repository:
// the options of an ad request, as helper/TapsellHelper.java, activity/LessonsActivity.java and
// fragment/dashboardPages/FreeGemFragment.java build them.
package ir.tapsell.sdk;

/**
 * How a requested ad is delivered. The stand-in plays no media, so the cache type is only kept.
 */
public class TapsellAdRequestOptions {

    /** The ad is downloaded before onAdAvailable, so it shows without waiting. */
    public static final int CACHE_TYPE_CACHED = 1;

    private final int cacheType;

    public TapsellAdRequestOptions(int cacheType) {
        this.cacheType = cacheType;
    }

    @Override
    public String toString() {
        return "TapsellAdRequestOptions{cacheType=" + cacheType + "}";
    }
}
