/*
 * Checks when the app's billing store reports a purchase and which subscription type it gives. The
 * sku and the purchase token are written through a SharedPreferencesBillingStore over the same
 * billingPreferences that the graph's store reads.
 */
package app.core

import com.welvovik.billing.store.SharedPreferencesBillingStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreApplication::class)
class PurchaseStoreTest {

    private val graph = (RuntimeEnvironment.getApplication() as CoreApplication).appGraph

    @Test
    fun premiumOnlyOnceAPurchaseTokenIsStoredThenTypedByItsSku() {
        val billingStore = SharedPreferencesBillingStore(graph.billingPreferences)
        billingStore.setSku("df_yr_1911_12")
        // A sku alone is not enough: with no purchase token there is neither a purchase nor a
        // subscription.
        assertFalse(graph.billingStore.isPurchased())
        assertNull(graph.billingStore.getSubscription())

        billingStore.setPurchaseToken("purchase-token")

        assertTrue(graph.billingStore.isPurchased())
        assertEquals(SubscriptionType.YEARLY, graph.billingStore.getSubscription()?.getSubscriptionType())
    }

    @Test
    fun subscriptionTypeFollowsTheKindOfSku() {
        val billingStore = SharedPreferencesBillingStore(graph.billingPreferences)
        // The token is set once, so only the sku changes between the three reads below.
        billingStore.setPurchaseToken("purchase-token")
        val types = listOf("df_mt_1911_3", "df_lt_1901_995", "other_sku").map {
            billingStore.setSku(it)
            graph.billingStore.getSubscription()?.getSubscriptionType()
        }
        // An sku outside the known ones gives null here, even with a token stored.
        assertEquals(listOf(SubscriptionType.MONTHLY, SubscriptionType.LIFETIME, null), types)
    }
}
