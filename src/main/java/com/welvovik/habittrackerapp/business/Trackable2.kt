package com.welvovik.habittrackerapp.business

/**
 * A tracked object.
 */
class Trackable2 constructor(
    val trackableId: String,
    val name: String
) {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var currentPhase: CurrentPhase

    /**
     * Starts as an empty list until a list is assigned.
     */
    var phases = emptyList<DoneEvent>()
}
