/*
 * Every call reads through to the one SharedPreferencesBillingStore created with this object.
 * Nothing is cached here, and Subscription only classifies the SKU it is handed.
 */
package app.core

import android.content.SharedPreferences
import com.welvovik.billing.store.SharedPreferencesBillingStore

/**
 * Reads the purchase that SharedPreferencesBillingStore keeps in the same preferences, so both
 * agree on premium.
 */
class PurchaseStore(preferences: SharedPreferences) {

    private val billingStore = SharedPreferencesBillingStore(preferences)

    fun isPurchased(): Boolean = billingStore.isPurchased()

    /**
     * Null unless purchased.
     */
    fun getSubscription(): Subscription? =
            if (isPurchased()) Subscription(billingStore.getSku()) else null

    /**
     * A purchase whose SKU is null still yields a Subscription; its type is then null.
     */
    class Subscription(private val sku: String?) {
        /**
         * Follows the SKU's kind: df_mt_ monthly, df_yr_ yearly, df_lt_ lifetime; null for others.
         */
        fun getSubscriptionType(): SubscriptionType? = when {
            sku == null -> null
            // Prefixes are case-sensitive: "df_yr_pro" gives YEARLY, while "DF_YR_pro" falls
            // through to null.
            sku.startsWith("df_mt_") -> SubscriptionType.MONTHLY
            sku.startsWith("df_yr_") -> SubscriptionType.YEARLY
            sku.startsWith("df_lt_") -> SubscriptionType.LIFETIME
            else -> null
        }
    }
}
