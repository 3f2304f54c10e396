/*
 * Couples a trackable id and name with a current phase that must be set before it is read and a
 * done-event list that starts empty.
 */
package com.welvovik.habittrackerapp.business

/**
 * A tracked object.
 */
class TrackableDoneEventsJoin constructor(
    val trackableId: String,
    val name: String
) {

    lateinit var currentPhase: CurrentPhase

    var doneEvents = emptyList<DoneEvent>()
}
