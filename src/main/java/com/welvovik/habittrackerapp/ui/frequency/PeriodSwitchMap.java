package com.welvovik.habittrackerapp.ui.frequency;

import com.welvovik.habittrackerapp.phase.model.ReminderType;

/**
 * Ordinal lookup table for switches over {@link ReminderType}.
 */
public final class PeriodSwitchMap {
    /**
     * DAILY is case 1 and WEEKLY case 2. Any other ReminderType reads 0 and reaches no case.
     */
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$domain$habit$Period = new int[ReminderType.values().length];

    static {
        $SwitchMap$com$welvovik$habittrackerapp$domain$habit$Period[ReminderType.DAILY.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$domain$habit$Period[ReminderType.WEEKLY.ordinal()] = 2;
    }
}
