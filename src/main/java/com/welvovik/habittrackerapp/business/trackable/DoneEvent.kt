/*
 * Records an amount logged on one date. Equality and hash use both date and amount, so changing
 * the mutable amount changes the event's hash.
 */
package com.welvovik.habittrackerapp.business.trackable

import org.threeten.bp.LocalDate

class DoneEvent(
    val date: LocalDate,
    var amount: Int
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DoneEvent) return false
        return date == other.date && amount == other.amount
    }

    override fun hashCode(): Int {
        var result = date.hashCode()
        result = 31 * result + amount
        return result
    }

    override fun toString(): String {
        return "DoneEventDto(date=$date, amount=$amount)"
    }
}
