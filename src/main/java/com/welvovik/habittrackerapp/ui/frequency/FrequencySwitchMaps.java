/*
 * Builds six ordinal-to-case tables: two for the habit kinds (HabitType and HabitQuality), two for
 * the frequency enums and two for the reminder enums, from both the phase.model and ui.edit2
 * packages. Each array is sized by its enum's values() length, so every ordinal is a valid index.
 * Each array is filled in the static initializer. Listed constants get case numbers from 1 to 4,
 * while any constant not listed reads 0 and reaches no numbered case.
 */
package com.welvovik.habittrackerapp.ui.frequency;

import com.welvovik.habittrackerapp.phase.model.FrequencyType;
import com.welvovik.habittrackerapp.phase.model.HabitType;
import com.welvovik.habittrackerapp.phase.model.ReminderType;
import com.welvovik.habittrackerapp.ui.edit2.HabitQuality;

/**
 * Ordinal lookup tables for switches over the habit type, frequency and period enums.
 */
public final class FrequencySwitchMaps {
    /**
     * HabitType GOOD becomes case 1 and BAD case 2. Any other constant of that enum reads 0.
     */
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$domain$habit$HabitType = new int[HabitType.values().length];
    /**
     * Declared without an initializer. Because they are final, these five arrays must each be
     * assigned exactly once in the static block below.
     */
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$domain$habit$Frequency;
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$domain$habit$Period;
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiHabitType;
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiFrequency;
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiPeriod;

    static {
        $SwitchMap$com$welvovik$habittrackerapp$domain$habit$HabitType[HabitType.GOOD.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$domain$habit$HabitType[HabitType.BAD.ordinal()] = 2;
        // Each table is created just before it is filled, because writing first would hit a null
        // array. For example, a switch on AMOUNT_PER_WEEK reads this table at
        // AMOUNT_PER_WEEK.ordinal() and gets case 3, whatever that ordinal is.
        $SwitchMap$com$welvovik$habittrackerapp$domain$habit$Frequency = new int[FrequencyType.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$domain$habit$Frequency[FrequencyType.DAILY.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$domain$habit$Frequency[FrequencyType.WEEKLY.ordinal()] = 2;
        $SwitchMap$com$welvovik$habittrackerapp$domain$habit$Frequency[FrequencyType.AMOUNT_PER_WEEK.ordinal()] = 3;
        $SwitchMap$com$welvovik$habittrackerapp$domain$habit$Frequency[FrequencyType.AMOUNT_PER_MONTH.ordinal()] = 4;
        // Only DAILY and WEEKLY are mapped here, so any other ReminderType constant reads 0.
        $SwitchMap$com$welvovik$habittrackerapp$domain$habit$Period = new int[ReminderType.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$domain$habit$Period[ReminderType.DAILY.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$domain$habit$Period[ReminderType.WEEKLY.ordinal()] = 2;
        // HabitQuality follows the HabitType table, with GOOD as 1 and BAD as 2.
        $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiHabitType = new int[HabitQuality.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiHabitType[HabitQuality.GOOD.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiHabitType[HabitQuality.BAD.ordinal()] = 2;
        // The ui.edit2 FrequencyType must be fully qualified because the simple name FrequencyType
        // already refers to the phase.model import. Its four constants get the same numbers, 1 to
        // 4, as that table.
        $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiFrequency = new int[com.welvovik.habittrackerapp.ui.edit2.FrequencyType.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiFrequency[com.welvovik.habittrackerapp.ui.edit2.FrequencyType.DAILY.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiFrequency[com.welvovik.habittrackerapp.ui.edit2.FrequencyType.WEEKLY.ordinal()] = 2;
        $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiFrequency[com.welvovik.habittrackerapp.ui.edit2.FrequencyType.AMOUNT_PER_WEEK.ordinal()] = 3;
        $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiFrequency[com.welvovik.habittrackerapp.ui.edit2.FrequencyType.AMOUNT_PER_MONTH.ordinal()] = 4;
        // ui.edit2 ReminderType sets only DAILY to 1 and WEEKLY to 2. Its other constants read 0.
        $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiPeriod = new int[com.welvovik.habittrackerapp.ui.edit2.ReminderType.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiPeriod[com.welvovik.habittrackerapp.ui.edit2.ReminderType.DAILY.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiPeriod[com.welvovik.habittrackerapp.ui.edit2.ReminderType.WEEKLY.ordinal()] = 2;
    }
}
