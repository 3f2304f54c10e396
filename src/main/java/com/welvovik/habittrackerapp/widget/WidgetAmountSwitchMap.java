/*
 * Maps FrequencyType ordinals to switch cases for the two amount-based frequencies:
 * AMOUNT_PER_WEEK is case 1 and AMOUNT_PER_MONTH is case 2.
 */
package com.welvovik.habittrackerapp.widget;

import com.welvovik.habittrackerapp.business.trackable.FrequencyType;

/**
 * Ordinal lookup table for switches over {@link FrequencyType}.
 */
public final class WidgetAmountSwitchMap {
    /**
     * DAILY, WEEKLY and any other constant keep the default 0 and reach no numbered case.
     */
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$business$model$FrequencyType = new int[FrequencyType.values().length];

    static {
        $SwitchMap$com$welvovik$habittrackerapp$business$model$FrequencyType[FrequencyType.AMOUNT_PER_WEEK.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$business$model$FrequencyType[FrequencyType.AMOUNT_PER_MONTH.ordinal()] = 2;
    }
}
