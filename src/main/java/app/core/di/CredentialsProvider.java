/*
 * Builds the PurchaseStore with the module's provideBillingStore over the given preferences,
 * throwing NullPointerException with a message when the module returns null.
 */
package app.core.di;

import android.content.SharedPreferences;
import app.core.PurchaseStore;
import dagger.internal.Preconditions;

public final class CredentialsProvider {


    public static PurchaseStore provideCredentials(AppModule module,
            SharedPreferences pref) {
        PurchaseStore purchaseStore = module.provideBillingStore(pref);

        return Preconditions.checkNotNull(purchaseStore, "Cannot return null from a non-@Nullable @Provides method");

    }
}
