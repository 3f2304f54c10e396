/*
 * Asks AppModule.provideBillingStore for a billing store built on the given SharedPreferences, and
 * throws NullPointerException with the @Provides message if the module returns null.
 */
package com.welvovik.habittrackerapp.di;

import android.content.SharedPreferences;

import com.welvovik.billing.store.BillingStore;

import dagger.internal.Preconditions;

public final class BillingClientProvider {
    public static BillingStore provideBillingClient(
            AppModule module, SharedPreferences sharedPreferences) {
        return Preconditions.checkNotNull(module.provideBillingStore(sharedPreferences),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
