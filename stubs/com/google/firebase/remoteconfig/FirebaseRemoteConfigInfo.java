// Stand-in for Firebase Remote Config's fetch info, which no registry serves.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {
    /** The library's codes: 0 no fetch yet, -1 success. */
    private int lastFetchStatus = 0;
    private long fetchTimeMillis = -1L;

    void fetched(long timeMillis) {
        lastFetchStatus = -1;
        fetchTimeMillis = timeMillis;
    }

    public int getLastFetchStatus() {
        return lastFetchStatus;
    }

    public long getFetchTimeMillis() {
        return fetchTimeMillis;
    }
}
