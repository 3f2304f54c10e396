/*
 * Reads Trackable rows for one habit or all of them, as Singles that emit once on subscribe.
 * Writes come from BaseDao, plus a bulk delete by id.
 */
package com.welvovik.habittrackerapp.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.welvovik.habittrackerapp.business.Trackable
import io.reactivex.Single

@Dao
interface StreakDao : BaseDao<Trackable> {

    @Transaction
    @Query("SELECT * FROM Trackable where appliesTo = :habitId")
    fun observeTrackable(habitId: String): Single<List<Trackable>>

    @Transaction
    @Query("SELECT * FROM Trackable")
    fun observeAllTrackables(): Single<List<Trackable>>

    /**
     * Deletes every Trackable whose id is in ids; an empty list deletes nothing.
     */
    @Query("DELETE FROM Trackable Where id in (:ids)")
    fun deleteByIds(ids: List<String>)

}
