/*
 * Null maps to null either way. A Long of whole seconds cannot hold fractions, so sub-second
 * precision is lost on a round trip, and the DAOs bind with these same functions.
 */
package com.welvovik.habittrackerapp.data.database

import androidx.room.TypeConverter
import com.welvovik.habittrackerapp.converter.epochSecondOrNull
import com.welvovik.habittrackerapp.converter.localDateTimeFromEpochSecond
import org.threeten.bp.LocalDateTime

/**
 * Stores the LocalDateTime timestamps of SyncInfo (and created_at) as UTC epoch seconds, with the
 * functions in converter/Converters.kt.
 */
class SyncInfoConverters {
    @TypeConverter
    fun fromEpochSecond(value: Long?): LocalDateTime? = localDateTimeFromEpochSecond(value)

    @TypeConverter
    fun toEpochSecond(dateTime: LocalDateTime?): Long? = epochSecondOrNull(dateTime)
}
