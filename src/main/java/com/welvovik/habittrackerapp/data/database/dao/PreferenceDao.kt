/*
 * Writes TargetReference rows singly through BaseDao or as a list. insertAll uses plain @Insert,
 * which aborts on a duplicate key.
 */
package com.welvovik.habittrackerapp.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import com.welvovik.habittrackerapp.business.TargetReference

@Dao
interface PreferenceDao : BaseDao<TargetReference> {

    @Insert
    fun insertAll(targets: List<TargetReference>)

    @Delete
    fun deleteAll(targets: List<TargetReference>)
}
