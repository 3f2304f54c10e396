/*
 * Maps each FrequencyType ordinal to a switch case number. AMOUNT_PER_WEEK is case 1, and every
 * other constant keeps the int array default of 0.
 */
package com.welvovik.habittrackerapp.ui.day;

import com.welvovik.habittrackerapp.business.trackable.FrequencyType;

/**
 * Ordinal lookup table for switches over {@link FrequencyType}.
 */
public final class AmountPeriodSwitchMap {
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$business$model$FrequencyType = new int[FrequencyType.values().length];

    static {
        $SwitchMap$com$welvovik$habittrackerapp$business$model$FrequencyType[FrequencyType.AMOUNT_PER_WEEK.ordinal()] = 1;
    }
}
