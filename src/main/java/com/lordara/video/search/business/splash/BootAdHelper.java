package com.lordara.video.search.business.splash;

/**
 * Boot ad bookkeeping for the splash screen, over the AdCache store.
 */
class BootAdHelper {

    /**
     * No valid boot ad could be shown (none cached, its image missing or undecodable, or expired):
     * the cached ad info is dropped, so the next boot request starts from version 0 and fetches
     * the ad again.
     */
    static void onNoBoot() {
        AdCache.clearAdCache();
    }
}
