/*
 * Gives a view a short haptic pulse on Android O and later unless the user has turned haptics off
 * in the general preferences; on earlier versions it does nothing.
 */
package com.welvovik.habittrackerapp.ui

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View

fun View.vibrate() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val prefs = context.getSharedPreferences("HABIT_APP_GENERAL", Context.MODE_PRIVATE)
        val hapticEnabled = prefs.getBoolean("haptic_feedback_enabled", true)
        if (!hapticEnabled) {
            return
        }

        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        val timings = longArrayOf(0, 65) // Terse vibration pattern
        val amplitudes = intArrayOf(10, 120)
        // Repeat index -1 plays the waveform once.
        val effect = VibrationEffect.createWaveform(timings, amplitudes, -1)
        vibrator.vibrate(effect)
    }
}
