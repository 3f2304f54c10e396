/*
 * Room calls these in both directions, and null maps to null either way. The DAOs call the same
 * functions directly, so stored and queried values agree.
 */
package com.welvovik.habittrackerapp.data.database

import androidx.room.TypeConverter
import com.welvovik.habittrackerapp.converter.epochDayOrNull
import com.welvovik.habittrackerapp.converter.localDateFromEpochDay
import org.threeten.bp.LocalDate

/**
 * Stores LocalDate columns as epoch days, with the functions in converter/Converters.kt.
 */
class LocalDateTypeConverters {
    @TypeConverter
    fun fromEpochDay(value: Long?): LocalDate? = localDateFromEpochDay(value)

    @TypeConverter
    fun toEpochDay(date: LocalDate?): Long? = epochDayOrNull(date)
}
