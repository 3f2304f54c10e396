/*
 * Holds two ordinal-to-case tables for the business.trackable enums. FrequencyType DAILY, WEEKLY,
 * AMOUNT_PER_WEEK and AMOUNT_PER_MONTH map to cases 1 to 4. ReminderType DAILY and WEEKLY map to 1
 * and 2. Constants left out read 0.
 */
package com.welvovik.habittrackerapp.ui.frequency;

import com.welvovik.habittrackerapp.business.trackable.FrequencyType;
import com.welvovik.habittrackerapp.business.trackable.ReminderType;

/**
 * Ordinal lookup tables for switches over {@link FrequencyType} and {@link ReminderType}.
 */
public final class GoalFrequencySwitchMap {
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$business$model$FrequencyType = new int[FrequencyType.values().length];
    /**
     * Assigned once in the static block, after the FrequencyType table is filled. It is sized by
     * ReminderType.values(), so every ReminderType ordinal is a valid index.
     */
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$business$model$PeriodType;

    static {
        $SwitchMap$com$welvovik$habittrackerapp$business$model$FrequencyType[FrequencyType.DAILY.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$business$model$FrequencyType[FrequencyType.WEEKLY.ordinal()] = 2;
        $SwitchMap$com$welvovik$habittrackerapp$business$model$FrequencyType[FrequencyType.AMOUNT_PER_WEEK.ordinal()] = 3;
        $SwitchMap$com$welvovik$habittrackerapp$business$model$FrequencyType[FrequencyType.AMOUNT_PER_MONTH.ordinal()] = 4;
        $SwitchMap$com$welvovik$habittrackerapp$business$model$PeriodType = new int[ReminderType.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$business$model$PeriodType[ReminderType.DAILY.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$business$model$PeriodType[ReminderType.WEEKLY.ordinal()] = 2;
    }
}
