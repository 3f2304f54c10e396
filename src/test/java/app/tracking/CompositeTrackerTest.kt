/*
 * Sends events through the app graph's tracking manager and checks what reaches Firebase
 * Analytics. A Robolectric shadow replaces logEvent, which works because the analytics package is
 * instrumented. The shadow appends each event name and parameter bundle to the companion's logged
 * list. Other test classes also read and clear that list.
 */
package app.tracking

import android.os.Bundle
import app.analytics.event.HabitAddEvent
import app.analytics.event.PurchaseEvent
import app.core.CoreApplication
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@RunWith(RobolectricTestRunner::class)
@Config(
    application = CoreApplication::class,
    shadows = [CompositeTrackerTest.ShadowFirebaseAnalytics::class],
    instrumentedPackages = ["com.google.firebase.analytics"]
)
class CompositeTrackerTest {

    /** Records what reaches Firebase Analytics. */
    @Implements(FirebaseAnalytics::class)
    class ShadowFirebaseAnalytics {
        @Implementation
        fun logEvent(name: String, params: Bundle?) {
            // A null bundle throws here, which fails the test that logged the event.
            logged.add(name to params!!)
        }
    }

    @Test
    fun eventsReachFirebaseAnalyticsWithTheirParameterTypes() {
        val tracker = (RuntimeEnvironment.getApplication() as CoreApplication).appGraph.trackingManager

        tracker.logEvent(HabitAddEvent("Read", 30))
        tracker.logEvent(PurchaseEvent("settings", "df_lt_1911_1995", 19.99, "EUR"))

        assertEquals(listOf("habit_add", "ecommerce_purchase"), logged.map { it.first })
        val habitAdd = logged[0].second
        assertEquals("Read", habitAdd.getString("item_name"))
        // The Int duration 30 is read back as a Long, so this checks the stored type as well as
        // the value.
        assertEquals(30L, habitAdd.getLong("duration"))
        val purchase = logged[1].second
        // The purchase's item_name joins the location and the sku with an underscore: "settings" +
        // "_" + "df_lt_1911_1995".
        assertEquals("settings_df_lt_1911_1995", purchase.getString("item_name"))
        // A delta of 0.0 requires the double to arrive unchanged.
        assertEquals(19.99, purchase.getDouble("value"), 0.0)
        assertEquals("EUR", purchase.getString("currency"))
    }

    companion object {
        /**
         * Kept static because Robolectric creates the shadow itself and the shadow has to reach
         * this list. PremiumOfferActivityTest clears it around each of its tests, while this class
         * asserts on its whole contents.
         */
        val logged = mutableListOf<Pair<String, Bundle>>()
    }
}
