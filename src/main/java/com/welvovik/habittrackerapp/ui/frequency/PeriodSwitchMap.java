package com.welvovik.habittrackerapp.ui.frequency;

import com.welvovik.habittrackerapp.domain.habit.Period;

/**
 * Ordinal lookup table for switches over {@link Period}.
 */
public final class PeriodSwitchMap {
    /**
     * DAILY is case 1 and WEEKLY case 2. Any other Period reads 0 and reaches no case.
     */
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$domain$habit$Period = new int[Period.values().length];

    static {
        $SwitchMap$com$welvovik$habittrackerapp$domain$habit$Period[Period.DAILY.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$domain$habit$Period[Period.WEEKLY.ordinal()] = 2;
    }
}
