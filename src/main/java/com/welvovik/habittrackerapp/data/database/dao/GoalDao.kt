/*
 * Adds no queries; only the inherited writes for TrackableNote rows.
 */
package com.welvovik.habittrackerapp.data.database.dao

import androidx.room.Dao
import com.welvovik.habittrackerapp.business.TrackableNote

@Dao
interface GoalDao : BaseDao<TrackableNote> {

}
