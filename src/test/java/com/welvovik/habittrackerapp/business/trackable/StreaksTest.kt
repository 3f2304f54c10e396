/*
 * Checks how a good habit turns its phase history and done events into a pair of streak numbers,
 * by building habits with the jan, done, phase and habit helpers and calling calculateStreaks with
 * a today date and a week start. As the assertions below show, the first number is the run that
 * reaches today and the second is the longest run. A today that is not yet done does not break the
 * run. Each case traces one schedule kind (daily goals, chosen weekdays, amounts per week or per
 * month), and the last ones trace several phases joined in start order.
 */
package com.welvovik.habittrackerapp.business.trackable

import com.welvovik.habittrackerapp.business.trackable.FrequencyType.AMOUNT_PER_MONTH
import com.welvovik.habittrackerapp.business.trackable.FrequencyType.AMOUNT_PER_WEEK
import com.welvovik.habittrackerapp.business.trackable.FrequencyType.DAILY
import com.welvovik.habittrackerapp.business.trackable.FrequencyType.WEEKLY
import com.welvovik.habittrackerapp.ui.HabitStats
import org.junit.Assert.assertEquals
import org.junit.Test
import org.threeten.bp.DayOfWeek.FRIDAY
import org.threeten.bp.DayOfWeek.MONDAY
import org.threeten.bp.DayOfWeek.SUNDAY
import org.threeten.bp.DayOfWeek.WEDNESDAY
import org.threeten.bp.LocalDate

class StreaksTest {

    @Test
    fun dailyStreakRunsBackFromTodayAndKeepsTheLongest() {
        // From Wednesday the 3rd, twice a day: 3rd-8th done, 9th only once, 10th-12th done; today
        // (13th) not yet done. The week start does not change a daily count.
        val habit = habit(listOf(jan(3) to phase(DAILY, perDay = 2)), done(3..8, 2) + done(9..9) + done(10..12, 2))
        // Counting back from the 13th gives 10th-12th, which is 3 days, because the 9th has 1 of
        // its 2. The 3rd-8th gives the longest, 6.
        assertEquals(Streaks(3, 6), habit.calculateStreaks(jan(13), MONDAY))
        // A Sunday week start gives the same pair, since daily goals have no weeks.
        assertEquals(Streaks(3, 6), habit.calculateStreaks(jan(13), SUNDAY))
    }

    @Test
    fun chosenWeekdaysIgnoreOtherDays() {
        // Monday, Wednesday and Friday: Wednesday the 3rd missed, Tuesday the 9th done off-schedule
        val habit = habit(listOf(jan(1) to phase(WEEKLY, MONDAY, WEDNESDAY, FRIDAY)), done(listOf(1, 5, 8, 9, 10)))
        // The current run is the 5th, 8th and 10th, which is 3. The off-schedule 9th adds nothing,
        // and the run from the 1st ends at the missed 3rd.
        assertEquals(Streaks(3, 3), habit.calculateStreaks(jan(12), MONDAY))
    }

    @Test
    fun frequencyWithoutItsDaysOrAmountGivesNoStreak() {
        for (type in listOf(WEEKLY, AMOUNT_PER_WEEK, AMOUNT_PER_MONTH)) {
            // With no days and no number set, ten done days still give zero for each of these
            // three types.
            assertEquals(Streaks(0, 0), habit(listOf(jan(1) to phase(type)), done(1..10)).calculateStreaks(jan(11), MONDAY))
        }
    }

    @Test
    fun amountPerWeekCountsWeeksFromTheChosenFirstDay() {
        // Twice a week, done Friday 5th, Sunday 7th, Friday 12th, Sunday 14th; today Thursday 18th.
        val habit = habit(listOf(jan(1) to phase(AMOUNT_PER_WEEK, number = 2)), done(listOf(5, 7, 12, 14)))
        // Monday weeks are 1st-7th (5th and 7th) and 8th-14th (12th and 14th). Both are met, so
        // all 4 done days count, and the empty week from the 15th is still open.
        assertEquals(Streaks(4, 4), habit.calculateStreaks(jan(18), MONDAY))
        // Weeks from Sunday: the 5th alone in the first, 7th and 12th in the second, 14th in this one
        assertEquals(Streaks(3, 3), habit.calculateStreaks(jan(18), SUNDAY))
        // The stats' week progress too: last week (7th-13th) met, this week (from the 14th) one of one due so far
        assertEquals(100 to 3, HabitStats.getCurrentWeekProgress(habit, jan(18), SUNDAY))
    }

    @Test
    fun weekBelowTheAmountEndsTheCurrentStreak() {
        // 2nd and 4th meet the first week, the 9th alone misses the second; the 16th is this week's
        val habit = habit(listOf(jan(1) to phase(AMOUNT_PER_WEEK, number = 2)), done(listOf(2, 4, 9, 16)))
        // The current run is only the 16th. The longest, 3, is the 2nd, 4th and 9th, so by these
        // numbers the short week's done day still joins the run that it ends.
        assertEquals(Streaks(1, 3), habit.calculateStreaks(jan(18), MONDAY))
    }

    @Test
    fun amountPerMonthWithAShortFirstMonth() {
        // Three times a month from 30 January, so January needs only its two days; today 5 March
        val days = listOf(jan(30), jan(31), LocalDate.of(2024, 2, 1), LocalDate.of(2024, 2, 10), LocalDate.of(2024, 3, 2))
        val phases = listOf(jan(30) to phase(AMOUNT_PER_MONTH, number = 3))
        val today = LocalDate.of(2024, 3, 5)
        // With the 20th, February has 3 and January its 2 of 2, so all six days form one run up to
        // March.
        assertEquals(Streaks(6, 6), habit(phases, (days + LocalDate.of(2024, 2, 20)).associateWith { 1 }).calculateStreaks(today, MONDAY))
        // February with two done days misses, so only March's counts now
        assertEquals(Streaks(1, 4), habit(phases, days.associateWith { 1 }).calculateStreaks(today, MONDAY))
    }

    /**
     * The second asserts shows that a today which is done extends the current run, while an amount
     * above the goal counts as one day.
     */
    @Test
    fun aMissedLastDayOfAPhaseEndsTheRunWhileTodayCountsOnceDone() {
        // Daily from the 1st, again daily from the 8th: 1st-6th done, the 7th missed, 8th-10th done twice the goal
        val phases = listOf(jan(1) to phase(DAILY), jan(8) to phase(DAILY))
        // The 8th-10th give 3 even with 2 each, and the missed 7th cuts them off from the 1st-6th
        // run of 6.
        assertEquals(Streaks(3, 6), habit(phases, done(1..6) + done(8..10, 2)).calculateStreaks(jan(11), MONDAY))
        // Here the 11th is done as well, so the current run grows to 4.
        assertEquals(Streaks(4, 6), habit(phases, done(1..6) + done(8..11)).calculateStreaks(jan(11), MONDAY))
    }

    @Test
    fun phasesJoinIntoOneRunUntilAPhaseWithoutCurrentStreak() {
        val daily = phase(DAILY)
        val weekdays = phase(WEEKLY, MONDAY, WEDNESDAY, FRIDAY)
        // Daily 1st-7th, then Monday/Wednesday/Friday from the 8th: 8th and 10th done; today Friday 12th
        val twoPhases = habit(listOf(jan(1) to daily, jan(8) to weekdays), done(1..7) + done(listOf(8, 10)))
        // The daily phase gives 7 (1st-7th), and the 8th and 10th of the weekday phase add 2,
        // making one run of 9. Friday the 12th is today and not yet due.
        assertEquals(Streaks(9, 9), twoPhases.calculateStreaks(jan(12), MONDAY))
        // Nothing done in the second phase; a third, daily one from the 15th
        val threePhases = habit(listOf(jan(1) to daily, jan(8) to weekdays, jan(15) to phase(DAILY)), done(1..7) + done(15..16))
        // The weekday phase misses the 8th, 10th and 12th, so the run restarts in the third phase
        // with the 15th and 16th. That gives a current run of 2 against a longest of 7.
        assertEquals(Streaks(2, 7), threePhases.calculateStreaks(jan(17), MONDAY))
    }
}
