/*
 * Checks the remote-config experiment provider from the app graph. Before the main looper runs,
 * the getters return their defaults and the variant stream has emitted nothing. Once the looper is
 * idled, the stream emits the subscribed experiment's variant.
 */
package app.experiment

import android.os.Looper
import app.core.CoreApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreApplication::class)
class FirebaseExperimentProviderTest {

    @Test
    fun readsDefaultsAndPublishesVariantsAfterTheFetch() {
        val experiments = (RuntimeEnvironment.getApplication() as CoreApplication).appGraph.remoteConfig
        val variants = experiments.observeVariants(listOf(Experiment.HABIT_FIRST_ADD_REMINDERS)).test()

        assertEquals(0L, experiments.getLong(Experiment.MINIMUM_VERSION))
        assertFalse(experiments.getBoolean(Experiment.EXP_PREMIUM_PRICING))
        variants.assertNoValues()

        // Runs the main-thread tasks queued so far; the variant is only published from there, so
        // asserting earlier would see no value.
        shadowOf(Looper.getMainLooper()).idle()

        variants.assertValue(ExperimentVariant(Experiment.HABIT_FIRST_ADD_REMINDERS, false))
    }
}
