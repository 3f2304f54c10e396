/*
 * Holds a note's id and text together with its date.
 */
package com.welvovik.habittrackerapp.data.model

import org.threeten.bp.LocalDate

class SkippedNote(
  val skippedNoteId: String,
  val note: String,
  val date: LocalDate
)
