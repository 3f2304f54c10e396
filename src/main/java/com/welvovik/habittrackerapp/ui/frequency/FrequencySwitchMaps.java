package com.welvovik.habittrackerapp.ui.frequency;

import com.welvovik.habittrackerapp.domain.habit.Frequency;
import com.welvovik.habittrackerapp.phase.model.HabitType;
import com.welvovik.habittrackerapp.domain.habit.Period;
import com.welvovik.habittrackerapp.ui.model.UiFrequency;
import com.welvovik.habittrackerapp.ui.model.UiHabitType;
import com.welvovik.habittrackerapp.ui.model.UiPeriod;

/**
 * Ordinal lookup tables for switches over the habit type, frequency and period enums.
 */
public final class FrequencySwitchMaps {
    /**
     * Each table is sized by values().length during class initialization and indexed by ordinal,
     * so reordering enum constants does not shift the case numbers. Constants not listed stay 0
     * and match no case.
     */
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$domain$habit$HabitType = new int[HabitType.values().length];
    /**
     * Domain and UI enums get separate tables even where their constant names match, because the
     * ordinals of two enums need not line up.
     */
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$domain$habit$Frequency;
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$domain$habit$Period;
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiHabitType;
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiFrequency;
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiPeriod;

    static {
        $SwitchMap$com$welvovik$habittrackerapp$domain$habit$HabitType[HabitType.GOOD.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$domain$habit$HabitType[HabitType.BAD.ordinal()] = 2;
        // Case numbers follow listing order: DAILY 1, WEEKLY 2, AMOUNT_PER_WEEK 3,
        // AMOUNT_PER_MONTH 4.
        $SwitchMap$com$welvovik$habittrackerapp$domain$habit$Frequency = new int[Frequency.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$domain$habit$Frequency[Frequency.DAILY.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$domain$habit$Frequency[Frequency.WEEKLY.ordinal()] = 2;
        $SwitchMap$com$welvovik$habittrackerapp$domain$habit$Frequency[Frequency.AMOUNT_PER_WEEK.ordinal()] = 3;
        $SwitchMap$com$welvovik$habittrackerapp$domain$habit$Frequency[Frequency.AMOUNT_PER_MONTH.ordinal()] = 4;
        // Only DAILY and WEEKLY are mapped here, so any other Period constant reads 0.
        $SwitchMap$com$welvovik$habittrackerapp$domain$habit$Period = new int[Period.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$domain$habit$Period[Period.DAILY.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$domain$habit$Period[Period.WEEKLY.ordinal()] = 2;
        // This uses the same numbering as the domain HabitType table: GOOD 1, BAD 2.
        $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiHabitType = new int[UiHabitType.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiHabitType[UiHabitType.GOOD.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiHabitType[UiHabitType.BAD.ordinal()] = 2;
        $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiFrequency = new int[UiFrequency.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiFrequency[UiFrequency.DAILY.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiFrequency[UiFrequency.WEEKLY.ordinal()] = 2;
        $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiFrequency[UiFrequency.AMOUNT_PER_WEEK.ordinal()] = 3;
        $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiFrequency[UiFrequency.AMOUNT_PER_MONTH.ordinal()] = 4;
        $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiPeriod = new int[UiPeriod.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiPeriod[UiPeriod.DAILY.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$ui$model$UiPeriod[UiPeriod.WEEKLY.ordinal()] = 2;
    }
}
