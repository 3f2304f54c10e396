/*
 * Pairs of functions turn domain values into plain strings and numbers and back: times become
 * seconds of day, dates become epoch days, date-times become UTC epoch seconds, day sets become
 * comma lists, and enums become their value or label. Each function handles bad input its own way:
 * an unknown verdict throws, an unreadable day is logged and dropped, and an out-of-range time
 * falls back to midnight.
 */
package com.welvovik.habittrackerapp.converter

import com.crashlytics.android.Crashlytics
import com.welvovik.habittrackerapp.business.FrequencyType
import com.welvovik.habittrackerapp.business.Polarity
import com.welvovik.habittrackerapp.business.ReminderType
import com.welvovik.habittrackerapp.business.Type
import com.welvovik.habittrackerapp.business.Verdict
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneOffset
import java.util.TreeSet

fun timeToSeconds(time: LocalTime): Int {
  return time.toSecondOfDay()
}

/**
 * Matches on each verdict's value, so this reverses trackableKindToString, and any other string
 * throws.
 */
fun trackableKindFromString(type: String): Verdict {
  return when (type) {
    Verdict.GOOD.value -> Verdict.GOOD
    Verdict.BAD.value -> Verdict.BAD
    else -> throw RuntimeException("$type is not a recognised trackable type")
  }
}

fun trackableKindToString(type: Verdict) = type.value

/**
 * Writes each day's ISO number, Monday 1 to Sunday 7, so {MONDAY, WEDNESDAY} becomes "1,3"; null
 * stays null.
 */
fun formatDaySet(set: TreeSet<DayOfWeek>?) = set?.joinToString(",") { it.value.toString() }

/**
 * Null or empty input gives null; for "1,3,x" the "x" fails toInt, is logged and skipped, giving
 * {MONDAY, WEDNESDAY}.
 */
fun parseDaySet(s: String?): TreeSet<DayOfWeek>? {
  return s?.takeIf { it.isNotEmpty() }?.split(",")?.mapNotNull {
    try {
      return@mapNotNull DayOfWeek.of(it.toInt())
    } catch (ex: Exception) {
      Crashlytics.logException(ex)
      return@mapNotNull null
    }
  }?.toCollection(TreeSet<DayOfWeek>())
}

fun phaseTypeFromString(phaseTypeString: String) =
    Polarity.fromValue(phaseTypeString)

fun phaseTypeToString(phaseType: Polarity) = phaseType.value

fun noteTypeToString(type: Type) = type.value

fun noteTypeFromString(type: String) = Type.fromValue(type)

/**
 * 3600 gives 01:00, while a value outside 0 to 86399 is logged and yields midnight.
 */
fun timeFromSeconds(i: Int): LocalTime {
  var time: LocalTime = LocalTime.MIDNIGHT
  try {
    time = LocalTime.ofSecondOfDay(i.toLong())
  } catch (ex: Exception) {
    Crashlytics.logException(ex)
  }
  return time
}

fun reminderTypeToString(reminderType: ReminderType) = reminderType.label

fun reminderTypeFromString(reminderType: String) = ReminderType.fromLabel(reminderType)

/**
 * Uses UTC here and in epochSecondOrNull, so a value round-trips unchanged.
 */
fun localDateTimeFromEpochSecond(l: Long?): LocalDateTime? = l?.let {
  LocalDateTime.ofEpochSecond(it, 0, ZoneOffset.UTC)
}

fun epochSecondOrNull(dateTime: LocalDateTime?): Long? = dateTime?.toEpochSecond(ZoneOffset.UTC)

fun localDateFromEpochDay(l: Long?): LocalDate? = l?.let {
  LocalDate.ofEpochDay(it)
}

fun epochDayOrNull(date: LocalDate?): Long? = date?.toEpochDay()

fun frequencyTypeFromCode(i: Int) = FrequencyType.fromValue(i)

fun frequencyTypeCode(frequencyType: FrequencyType) = frequencyType.value
