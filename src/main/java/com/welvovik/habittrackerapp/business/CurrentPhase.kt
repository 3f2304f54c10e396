/*
 * Pairs a PhaseEntity with a start date; the date is only a constructor parameter, so it is not
 * stored.
 */
package com.welvovik.habittrackerapp.business

import org.threeten.bp.LocalDate

class CurrentPhase(val phase: PhaseEntity, startDate: LocalDate)
