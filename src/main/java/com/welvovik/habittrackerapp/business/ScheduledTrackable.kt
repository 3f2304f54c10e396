/*
 * Holds a trackable's id, name, optional start date and reminder, plus a current phase and done
 * events assigned later.
 */
package com.welvovik.habittrackerapp.business

import org.threeten.bp.LocalDate

class ScheduledTrackable(
    val trackableId: String,
    val trackableName: String,
    val startDate: LocalDate?,
    val reminder: Reminder
) {
    /**
     * Reading this before it is assigned throws because it is lateinit.
     */
    lateinit var currentPhase: CurrentPhase

    var doneEvents = emptyList<DoneEvent>()
}
