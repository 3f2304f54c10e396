/*
 * Checks which phase applies on a date and how a day's done amount compares with that phase's
 * daily goal. It uses a habit whose phase goes from once a day to twice a day on the 8th, and it
 * reads status through isDoneOn and statusOn. Dates come from the jan helper.
 */
package com.welvovik.habittrackerapp.status

import com.welvovik.habittrackerapp.business.trackable.FrequencyType.DAILY
import com.welvovik.habittrackerapp.business.trackable.habit
import com.welvovik.habittrackerapp.business.trackable.jan
import com.welvovik.habittrackerapp.business.trackable.phase
import com.welvovik.habittrackerapp.phase.CountedProgress
import com.welvovik.habittrackerapp.phase.PhaseResolver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import java.util.TimeZone

class PhaseStatusTest {

    companion object {
        /** The app loads ThreeTen's zone rules at start (AndroidThreeTen); without them only UTC resolves. */
        @BeforeClass
        @JvmStatic
        fun utc() = TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
    }

    private val once = phase(DAILY)
    private val twice = phase(DAILY, perDay = 2)
    /**
     * The 5th falls in the once-a-day phase, while the 9th (1 of 2) and the 10th (2 of 2) fall in
     * the twice-a-day phase.
     */
    private val habit = habit(listOf(jan(1) to once, jan(8) to twice), mapOf(jan(5) to 1, jan(9) to 1, jan(10) to 2))

    @Test
    fun phaseInEffectOnADate() {
        // The 7th is the day before the switch, and the 8th shows that a phase applies from its
        // start date. jan(40) is 9 February, where the latest phase still applies.
        for ((date, phase) in listOf(jan(7) to once, jan(8) to twice, jan(40) to twice)) {
            // assertSame requires the very phase object from the history, not just an equal copy.
            assertSame(phase, PhaseResolver.findCurrentPhase(habit.phaseHistory, date))
            assertSame(phase, habit.getPhaseForDate(date))
        }
    }

    @Test
    fun dayIsDoneWhenItsAmountMeetsTheGoalOfItsPhase() {
        assertTrue(habit.isDoneOn(jan(5)))
        assertFalse(habit.isDoneOn(jan(9)))
        assertTrue(habit.isDoneOn(jan(10)))
        val half = habit.statusOn(jan(9)) as CountedProgress
        // 1 done of a goal of 2 gives 0.5.
        assertEquals(0.5f, half.progress)
        assertFalse(half.isCompleted())
        assertTrue(habit.statusOn(jan(10)).isCompleted())
        // A day with no done event gives 0 progress.
        assertEquals(0f, (habit.statusOn(jan(11)) as CountedProgress).progress)
        // More than the goal is done too: 3 of 2
        assertTrue(habit(habit.phaseHistory.map { it.startDate to it.phase }, mapOf(jan(12) to 3)).isDoneOn(jan(12)))
    }
}
