/*
 * Adds nothing to BaseDao; it inserts, updates and deletes Phase rows.
 */
package com.welvovik.habittrackerapp.data.database.dao

import androidx.room.Dao
import com.welvovik.habittrackerapp.business.Phase

@Dao
interface TrackableDao : BaseDao<Phase> {
}
