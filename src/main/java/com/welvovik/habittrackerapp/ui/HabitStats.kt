package com.welvovik.habittrackerapp.ui

import app.core.KeyValueStore
import com.welvovik.habittrackerapp.business.trackable.DefaultStreakCalculator
import com.welvovik.habittrackerapp.business.trackable.FrequencyType
import com.welvovik.habittrackerapp.business.trackable.PhaseEvent
import com.welvovik.habittrackerapp.business.trackable.Trackable
import com.welvovik.habittrackerapp.status.getPhaseForDate
import com.welvovik.habittrackerapp.status.isAllDone
import com.welvovik.habittrackerapp.ui.edit2.IntPairUiModel
import com.welvovik.habittrackerapp.ui.edit2.ReminderType
import com.welvovik.habittrackerapp.ui.edit2.ReminderUiModel
import com.welvovik.habittrackerapp.ui.habit.detail.FrequencyItem
import com.welvovik.habittrackerapp.ui.util.getCurrentFrequency
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.TextStyle
import timber.log.Timber
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

class HabitStats {

    companion object {

        fun formatSelectedDate(
            dateSelected: LocalDate,
            today: LocalDate,
        ) = when (dateSelected) {
            // Other dates show the full month name in the default locale, followed by the day.
            today -> "Today"
            today.minusDays(1) -> "Yesterday"
            today.plusDays(1) -> "Tomorrow"
            else -> "${dateSelected.month.getDisplayName(TextStyle.FULL, Locale.getDefault())} ${dateSelected.dayOfMonth}"
        }

        fun formatDateLabel(
            date: LocalDate?,
            today: LocalDate,
        ): String = when (date) {
            // Unlike formatSelectedDate, there is no "Yesterday" label. Other dates show the day,
            // the short month name and the year.
            null -> "None"
            today -> "Today"
            today.plusDays(1) -> "Tomorrow"
            else -> "${date.dayOfMonth} ${date.month.getDisplayName(TextStyle.SHORT, Locale.getDefault())} ${date.year}"
        }

        //get the first day of the week set by user (Sunday or Monday)
        fun getStartOfWeek(preferences: KeyValueStore) =
            when (preferences.getString("start_of_week")) {
                // A missing key or "monday" gives MONDAY. Any other stored value gives SUNDAY.
                null, "monday" -> DayOfWeek.MONDAY
                else -> DayOfWeek.SUNDAY
            }

        fun nextReminderTime(
            reminder: ReminderUiModel,
            now: LocalDateTime,
            startOfWeek: DayOfWeek = DayOfWeek.MONDAY,
        ): LocalDateTime? {
            val nextReminderToday = LocalDateTime.of(
                now.toLocalDate(),
                reminder.time
            )

            if (reminder.type == ReminderType.DAILY)
                // A reminder set for exactly now is returned as is, because isBefore is false for
                // equal times.
                return if (nextReminderToday.isBefore(now)) nextReminderToday.plusDays(1) else nextReminderToday

            if (reminder.type == ReminderType.WEEKLY) {
                val nowDay = nextReminderToday.dayOfWeek
                //the reminder days are sorted, so the first one after today is the nearest one in the current week;
                //today only counts if the reminder is still more than 5 minutes away
                reminder.activeDays?.forEach {
                    if (it == nowDay) {
                        if (nextReminderToday.isAfter(now) && nextReminderToday.toEpochSecond(ZoneOffset.UTC) - now.toEpochSecond(ZoneOffset.UTC) > 300)
                            return nextReminderToday
                    } else if (it > nowDay) {
                        // The offset is the weekday difference, e.g. on Tuesday (2) with a
                        // Thursday (4) reminder it is 2 days ahead.
                        return nextReminderToday.plusDays((it.value - nowDay.value).toLong())
                    }
                }

                //does the habit have any reminderdays for the next week?
                reminder.activeDays?.also {
                    // With no active days at all there is no next reminder. Otherwise this jumps
                    // into next week, e.g. on Friday (5) with Monday (1) first: 7 - 5 + 1 = 3 days
                    // ahead.
                    val theNextReminderDay = it.firstOrNull() ?: return null
                    //get the next reminder date
                    return nextReminderToday.plusDays(
                        (DayOfWeek.SUNDAY.value - nowDay.value + theNextReminderDay.value).toLong()
                    )
                }
            }

            // Reached for reminder types other than DAILY and WEEKLY, and for WEEKLY with null
            // activeDays.
            return null
        }

        /**
         * the target amount of the current phase minus the number of fully done dates
         * during the week ([FrequencyType.AMOUNT_PER_WEEK]) or month ([FrequencyType.AMOUNT_PER_MONTH]) of [date],
         * never less than 0
         */
        fun remainingCount(trackable: Trackable, date: LocalDate, startOfWeek: DayOfWeek): Int {
            // Despite its name, this holds the target count of the current phase. A null target
            // yields 0, and doing more than the target also yields 0.
            val numberOfTimesDoneDuringPeriod = (trackable.getCurrentPhase() as DefaultStreakCalculator).frequency.frequencyNumber
            return max(numberOfTimesDoneDuringPeriod?.minus(
               countDoneInPeriod(trackable, date, startOfWeek)
           ) ?: 0, 0)
        }

        /**
         * returns 0 if:
         * - there are no fully done dates
         * - an amount based phase has no amount set
         */
        fun calculateHabitStrength(endingDate: LocalDate, trackable: Trackable): Int {
            //fast return if [trackable] has no fully done dates
            val doneDatesSorted = trackable.doneEvents.filter {
                // A date is fully done when its amount reaches amountPerDay of the phase active on
                // that date, not of the current phase.
                it.amount >= trackable.getPhaseForDate(it.date).frequency.amountPerDay
            }
            if (doneDatesSorted.isEmpty()) return 0
            /**
             * the number of [FrequencyType.DAILY] days used to calculate Habit Strength
             */
            val totalDailyHabit = 66

            //get the date that's 66 days before today.
            val habitStrengthStartingDate = endingDate.minusDays(66)
            /**
             * list of phases that lies within the calculation period (which is the last 66 days)
             */
            val validPhaseList: MutableList<PhaseEvent> = mutableListOf()
            //keep the phases that haven't ended before the calculation period starts
            trackable.phaseHistory.forEachIndexed { index, phaseEvent ->
                val nextPhaseStartDate =
                    trackable.phaseHistory.getOrNull(index + 1)?.startDate ?: endingDate
                // A phase is kept if the next phase (or endingDate, for the last phase) starts on
                // or after the window start.
                if (habitStrengthStartingDate.toEpochDay() <= nextPhaseStartDate.toEpochDay()) validPhaseList.add(
                    phaseEvent
                )
            }
            // The calculation carries on with an empty list. habitStrength then stays 0, so only
            // done dates on endingDate itself can count.
            if (validPhaseList.size == 0) {
                Timber.e("No valid phases for habit strength calculation.")
            }
            //initialize total habit strength
            var habitStrength: Long = 0

            //calculate habit strength
            validPhaseList.forEachIndexed { index, it ->
                //since only the last 66 days are used, the start of the map is the habitStrengthStartingDate
                val phaseStartDate =
                    if (index == 0) {
                        // Only the first kept phase is clipped to the window start. Later phases
                        // keep their own start dates.
                        if (habitStrengthStartingDate.isAfter(it.startDate)) habitStrengthStartingDate else it.startDate
                    }
                    else  it.startDate
                //calculate the phase end date, which is either the next phase date or if it's the last phase, then today
                val phaseEndDate =
                    if (index == validPhaseList.size - 1)
                        endingDate
                    else validPhaseList[index + 1].startDate
                //calculate phase duration
                val phaseDuration = phaseEndDate.toEpochDay() - phaseStartDate.toEpochDay()+1
                // This is zero when the last phase starts on endingDate, and burnRate then falls
                // back to 1 rather than dividing by zero.
                val habitDuration = endingDate.toEpochDay() - trackable.getFirstPhaseDate().toEpochDay()

                //calculate this burn rate so that we could use it to divide phaseDuration into days
                val burnRate = if (min(66L, habitDuration) == 0L) 1L else phaseDuration / min(
                    66L,
                    habitDuration
                )


                if (burnRate > 1) Timber.e("Phase portion is greater than 1. Habit duration = $habitDuration, phase duration = $phaseDuration")

                //calculate strength based on the frequency of the habit
                when (it.phase.frequency.frequencyType) {
                    FrequencyType.DAILY, FrequencyType.WEEKLY -> {
                            habitStrength += (totalDailyHabit * burnRate)

                    }
                    FrequencyType.AMOUNT_PER_WEEK -> {
                        val amountPerWeek = it.phase.frequency.frequencyNumber
                        // A missing weekly target makes the whole strength 0, not just this
                        // phase's share.
                        if(amountPerWeek==null) return 0
                        // Integer division happens before the multiply, e.g. a target of 3 gives
                        // 66 / 3 * 7 = 154 days of window per burnRate unit. A target of 0 throws
                        // ArithmeticException.
                        val weekHabitStrength = totalDailyHabit / amountPerWeek * 7
                            //total habit strength for the phase
                            habitStrength += weekHabitStrength * burnRate

                    }
                    FrequencyType.AMOUNT_PER_MONTH -> {
                        val amountPerMonth = it.phase.frequency.frequencyNumber
                        if(amountPerMonth==null) return 0
                        // Same integer arithmetic for months, e.g. a target of 4 gives 66 / 4 * 31
                        // = 16 * 31 = 496.
                        val monthHabitStrength = totalDailyHabit / amountPerMonth * 31
                            //total habit strength for the phase
                            habitStrength += (monthHabitStrength * burnRate)

                    }
                }
            }
            // The summed habitStrength is used as a number of days, so the window runs from
            // endingDate minus habitStrength days through endingDate, both ends included.
            val habitStrengthLimit = endingDate.minusDays(habitStrength)
            val habitStrengthFiltered = doneDatesSorted.filter {
                trackable.isAllDone(it.date)
                        && !it.date.isBefore(habitStrengthLimit) && !it.date.isAfter(
                    endingDate
                )
            }

            //get the percentage to totalDailyHabit
            return (habitStrengthFiltered.size.toDouble()/66*100).toInt()
        }

        /**
         * the weekly progress percentage, number of tasks done, and the target
         */
        fun calculateProgress(
            trackable: Trackable,
            today: LocalDate,
            daysInPeriod: Int = 7,
            startOfWeek: DayOfWeek = DayOfWeek.MONDAY,
        ): FrequencyItem {

            val frequency = trackable.getCurrentFrequency().frequencyType

            if(frequency== FrequencyType.AMOUNT_PER_WEEK){

                // Amount-per-week habits ignore daysInPeriod and use the current and previous week
                // instead.
                return weeklyProgress(trackable, today, startOfWeek)
            }

            //the date to start calculating from
            var currentDate = today.minusDays((daysInPeriod -1).toLong())
            //if the calculation date is less than the startingDate of the habit, then use the startingDate as the calculation date
            if (trackable.getFirstPhaseDate().isAfter(currentDate))
                // Precondition: lastPhaseDate must not come after today, since the loop steps
                // forward until it equals today.
                currentDate = trackable.getFirstPhaseDate()

            //get the current phase of [currentDate] date
            val firstPhaseCurrentDate = trackable.getPhaseForDate(currentDate)

            //for the denominator, starting with the amount of the first phase
            var counter = when (firstPhaseCurrentDate.frequency.frequencyType) {
                // Amount-based phases start with their whole target in the denominator. DAILY and
                // WEEKLY phases build it day by day.
                FrequencyType.AMOUNT_PER_WEEK, FrequencyType.AMOUNT_PER_MONTH -> firstPhaseCurrentDate.frequency.frequencyNumber ?: 0
                else -> 0
            }
            //for the numerator
            var doneCounter = 0

            val periodProgress = mutableListOf<IntPairUiModel>()

            // The loop stops before today, which is counted separately below.
            while (!currentDate.isEqual(today)) {
                val currentDatePhase = trackable.getPhaseForDate(currentDate)
                val currentFrequency = currentDatePhase.frequency
                val activeDays = currentFrequency.activeDays

                //increment the current counter if today is a task date
                //if it's weekly, then it's active only if it's day is in the list of activeDays
                //such that the reminderDay must not be null, and the currentDate is in the reminderDay
                if (currentFrequency.frequencyType == FrequencyType.DAILY || (currentFrequency.frequencyType == FrequencyType.WEEKLY && activeDays!=null && activeDays.contains(currentDate.dayOfWeek))) {
                    // Done dates on days that are not active still raise doneCounter. toPercent
                    // caps the result at 100.
                    counter++
                    if(trackable.isDoneOn(currentDate)) doneCounter++
                }

                else
                    if(trackable.isDoneOn(currentDate)) doneCounter++
                //on the last day of the week or the first day of the month, add the amount of the phase to the [counter]
                if ((currentDate.dayOfWeek == startOfWeek.minus(1) && currentFrequency.frequencyType == FrequencyType.AMOUNT_PER_WEEK) || (currentDate.dayOfMonth == 1 && currentFrequency.frequencyType == FrequencyType.AMOUNT_PER_MONTH)) {
                    // startOfWeek.minus(1) is the last day of the week, e.g. Sunday for a Monday
                    // start. Each completed week or month adds its target once.
                    counter += currentFrequency.frequencyNumber ?: 0
                }

                val nextDate = currentDate.plusDays(1)

                //calculate average if there's a new phase
                val nextDatePhase = trackable.getPhaseForDate(nextDate)
                // Phases are compared by id, so each phase's counts go into their own pair.
                if(currentDatePhase.id != nextDatePhase.id) {
                    //in case there has been a change of phase, aggregate the counts to be used to calculated the average for the chart
                    periodProgress.add(IntPairUiModel(doneCounter, counter))
                    //now reset it for the next phase, starting with the amount of the next phase
                    counter = when (nextDatePhase.frequency.frequencyType) {
                        FrequencyType.AMOUNT_PER_WEEK, FrequencyType.AMOUNT_PER_MONTH -> nextDatePhase.frequency.frequencyNumber ?: 0
                        else -> 0
                    }
                    doneCounter = 0
                }

                currentDate = nextDate
            }

            //add today date to the list
            val lastDateFrequency = trackable.getPhaseForDate(currentDate).frequency
            val lastDateActiveDays = lastDateFrequency.activeDays
            if (lastDateFrequency.frequencyType == FrequencyType.DAILY || (lastDateFrequency.frequencyType == FrequencyType.WEEKLY && lastDateActiveDays!=null && lastDateActiveDays.contains(currentDate.dayOfWeek))) {
                counter++
                if(trackable.isDoneOn(currentDate)) doneCounter++
            }

            else
                if(trackable.isDoneOn(currentDate)) doneCounter++

            periodProgress.add(IntPairUiModel(doneCounter, counter))

            //sum the counts of all the phases
            var totalDonesUnselectedDate = 0
            var totalDaysiActive = 0
            periodProgress.forEach {
                totalDonesUnselectedDate += it.first
                totalDaysiActive += it.second
            }

            //now calculate the progress percentage
            return FrequencyItem(
                toPercent(totalDaysiActive, totalDonesUnselectedDate).toInt(),
                totalDonesUnselectedDate,
                trackable.getCurrentPhase()!!.frequency.frequencyType
            )

        }

        /**
         * Returns 0 for a zero total and caps at 100, e.g. 3 of 4 gives 75.0.
         */
        private fun toPercent(total: Int, done: Int) =
            if (total == 0) 0.0 else if (done >= total) 100.0 else (100 * (done.toDouble() / total))

        /**
         * the progress from the earlier of the first fully done date and the last phase date until [today],
         * or (0, 0) if that date comes after [today]
         */
        fun getCurrentWeekProgress(trackable: Trackable, today: LocalDate, startOfWeek: DayOfWeek): Pair<Int, Int> {
            val firstDoneDateAmountToday = trackable.doneEvents
                .filter{it.amount >= trackable.getPhaseForDate(it.date).frequency.amountPerDay }
            var firstDoneDate =  firstDoneDateAmountToday.minByOrNull { it.date.toEpochDay() }?.date

            if(firstDoneDate ==null) firstDoneDate = trackable.getFirstPhaseDate()

            // Uses whichever comes first, the first fully done date or lastPhaseDate.
            if(trackable.getFirstPhaseDate().toEpochDay()<firstDoneDate.toEpochDay()) firstDoneDate = trackable.getFirstPhaseDate()

            //if the startDate is after [today] then the progress is 0
            return if (firstDoneDate.toEpochDay() > today.toEpochDay()) Pair(0, 0)
            else {
                // The period includes both ends, e.g. a start 10 days before today gives 11 days.
                val progressOfCurrentWeek =
                    calculateProgress(trackable, today, (today.toEpochDay() - firstDoneDate.toEpochDay()).toInt() + 1, startOfWeek)
                Pair(progressOfCurrentWeek.targetCount, progressOfCurrentWeek.completedCount)
            }
        }


        fun isSameMonth(dateDone: LocalDate, now: LocalDate): Boolean {
            // The year is compared too, so the same month in different years does not match.
            return (now.monthValue == dateDone.monthValue) && (now.year == dateDone.year)
        }

        fun countDonesByWeekday(trackable: Trackable): Array<Int> {
            // Index 0 is Monday through 6 for Sunday, from DayOfWeek.value 1 to 7.
            val thisWeekDonesByWeekdayArrary = Array(7) { 0 }
            trackable.doneEvents.filter {
                // Counts every done event in the history, not only the current week.
                trackable.isDoneOn(it.date)
            }.forEach {
                thisWeekDonesByWeekdayArrary[it.date.dayOfWeek.value - 1]++
            }
            return (thisWeekDonesByWeekdayArrary)
        }

        /**
         *   | startofweek   |           week           | endofweek-1 |
         * A.        |------->      SunMonTueWedThuFriSatSunMonTueWedThuFriSat
         * B. ------>|             MonTueWedThuFriSatSunMonTueWedThuFriSatSun
         *   | -startOfWeek.value
         */
        fun isInSameWeek(doneDate: LocalDate, now: LocalDate, startOfWeekDay: DayOfWeek): Boolean {
            val pivotSpace = if (startOfWeekDay == DayOfWeek.MONDAY) 1 else 0
            //if today is not the start of the week then get the date when the week started
            var startOfWeek = now
            if (startOfWeek.dayOfWeek != startOfWeekDay)
                // For a Monday start, Wednesday (3) goes back 2 days to Monday. For any other
                // start the pivot is 0, so Wednesday goes back 3 days to Sunday.
                startOfWeek = startOfWeek.minusDays((startOfWeek.dayOfWeek.value - pivotSpace).toLong())

            //now get the end of the week
            return doneDate.toEpochDay() >= startOfWeek.toEpochDay() && !(doneDate.toEpochDay() >= startOfWeek.plusDays(
                7
            ).toEpochDay())
        }

        /**
         * progress of the current week, plus the previous week if the last phase started before the current week
         */
        private fun weeklyProgress(
            trackable: Trackable,
            today: LocalDate,
            startOfWeek: DayOfWeek
        ): FrequencyItem {
            // Throws NoSuchElementException when phaseHistory is empty.
            val startDate = trackable.phaseHistory.last().startDate
            //first get the start of the current week regardless of startDate
            val currentWeekStartDate = today.minusDays(((today.dayOfWeek.value - startOfWeek.value + 7) % 7).toLong())
            //now check if the phase started before the current week
            val pastWeekOverlalpWithRange = startDate.isBefore(currentWeekStartDate)
            var pastdonedatesSum = 0
            var pastTargetTotal = 0
            //current phase
            val currentPhase = trackable.getCurrentPhase()!!
            //amount per week of the current phase
            var frequencyNumber = currentPhase.frequency.frequencyNumber ?: 0

            val amountPerDay = currentPhase.frequency.amountPerDay
            //if it does, sum the previous week, but not before the start of the phase
            var startOfRange = currentWeekStartDate.minusDays(7)
            if (pastWeekOverlalpWithRange) {
                if(startOfRange.isBefore(startDate)) startOfRange = startDate
                var countdown = 0
                while (!startOfRange.isEqual(currentWeekStartDate)) {
                    val unselectedDateDoneDate = trackable.doneEvents.find{it.date.isEqual(startOfRange)}

                    // Raw amounts are summed, not fully done dates. find uses only the first event
                    // on a date.
                    if(unselectedDateDoneDate != null) pastdonedatesSum += unselectedDateDoneDate.amount

                    countdown++
                    startOfRange = startOfRange.plusDays(1)
                }
                // The previous week can contribute at most frequencyNumber days of amountPerDay,
                // e.g. 7 days with a target of 3 and amountPerDay 1 gives 3.
                pastTargetTotal = amountPerDay * min(countdown, frequencyNumber)

            }
            //handle the boundary case where the startDate lies between currentWeekStartDate and today
            val currentWeekStartDateNormalized = if (startDate.isAfter(currentWeekStartDate)) startDate else currentWeekStartDate

            var currentdonedatesSum = 0
            var weekNumber = 0
            var selectedDateCounter = currentWeekStartDateNormalized
            while (selectedDateCounter.isBefore(today)) {
                val todayDoneDate = trackable.doneEvents.find { it.date.isEqual(selectedDateCounter) }
                if(todayDoneDate!=null) currentdonedatesSum += todayDoneDate.amount

                weekNumber++

                selectedDateCounter = selectedDateCounter.plusDays(1)
            }

            // Today is left out of the target here (frequencyNumber - 1) and added back below from
            // today's done amount. With a target of 3, amountPerDay 1 and four earlier days this
            // gives 2.
            var currentTargetTotal = amountPerDay * min(weekNumber, (frequencyNumber-1))

            val todayDoneDate = trackable.doneEvents.find { it.date.isEqual(today) }

            if(todayDoneDate!=null) {
                currentdonedatesSum += todayDoneDate.amount
                // Today's done amount raises both the sum and the target, so doing today never
                // lowers the percentage.
                currentTargetTotal += todayDoneDate.amount
            }

            val totalDonesSum =  currentdonedatesSum+pastdonedatesSum

            return FrequencyItem(
                toPercent(
                    pastTargetTotal + currentTargetTotal,
                    totalDonesSum
                ).toInt(),
                totalDonesSum,
                currentPhase.frequency.frequencyType
            )
        }

        /**
         * Only the current phase's type decides between week and month, and any other type counts
         * 0. Throws if currentPhase is not a DefaultStreakCalculator.
         */
        fun countDoneInPeriod(trackable: Trackable, date: LocalDate, startOfWeek: DayOfWeek): Int {
            val currentTrackableFrequency = (trackable.getCurrentPhase() as DefaultStreakCalculator).frequency

            //count the fully done dates within the same week or month as [date]
            val trans = trackable.doneEvents.filter{it.amount >= trackable.getPhaseForDate(it.date).frequency.amountPerDay }
            return trans.count {

               return@count (currentTrackableFrequency.frequencyType == FrequencyType.AMOUNT_PER_WEEK && isInSameWeek(
                    it.date,
                    date,
                    startOfWeek
                ))
                        ||
                        (currentTrackableFrequency.frequencyType == FrequencyType.AMOUNT_PER_MONTH && isSameMonth(
                            it.date,
                            date
                        ))
            }
        }

        //for the hallmark
        fun countRecentDonesByWeekday(trackable: Trackable): Array<Int> {
            val thisWeekDonesByWeekdayArrary = Array(7) { 0 }
            // The system default zone decides today. The check below keeps today and the six days
            // before it.
            val today = LocalDate.now()
            //first build donedate array
            trackable.doneEvents.filter{it.amount >= trackable.getPhaseForDate(it.date).frequency.amountPerDay }
                .forEach {
                    //if this date is less than 7 days from now then add the doneday to this week's count
                    if (today.toEpochDay() - it.date.toEpochDay() < 7) {
                        if (trackable.isAllDone(
                                it.date
                            )
                        ) {
                            thisWeekDonesByWeekdayArrary[it.date.dayOfWeek.value - 1]++
                        }
                    }
                }

            return thisWeekDonesByWeekdayArrary
        }

    }
}
