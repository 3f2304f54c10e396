// Stand-in for Crashlytics (Fabric) core settings, which no registry serves.
package com.crashlytics.android.core;

public class CrashlyticsCore {
    public static class Builder {
        /**
         * Ignored here; in Crashlytics it turns reporting off.
         */
        public Builder disabled(boolean disabled) {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
