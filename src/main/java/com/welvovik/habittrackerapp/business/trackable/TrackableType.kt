package com.welvovik.habittrackerapp.business.trackable

/**
 * Alias allowing us to support both a GOOD and BAD types of habits.
 * Or more generically: positive or negative habits
 */
enum class TrackableType {
  /** positive habit */
  GOOD,
  /** negative habit */
  BAD
}
