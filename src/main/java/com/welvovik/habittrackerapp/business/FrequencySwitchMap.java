/*
 * Builds one lookup table from each FrequencyType constant of this package to a case number: DAILY
 * 1, WEEKLY 2, AMOUNT_PER_WEEK 3 and AMOUNT_PER_MONTH 4.
 */
package com.welvovik.habittrackerapp.business;

public final class FrequencySwitchMap {
    /**
     * The table has one slot per constant and is indexed by ordinal(); any constant not set below
     * reads as 0.
     */
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$business$Frequency = new int[FrequencyType.values().length];

    static {
        $SwitchMap$com$welvovik$habittrackerapp$business$Frequency[FrequencyType.DAILY.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$business$Frequency[FrequencyType.WEEKLY.ordinal()] = 2;
        $SwitchMap$com$welvovik$habittrackerapp$business$Frequency[FrequencyType.AMOUNT_PER_WEEK.ordinal()] = 3;
        $SwitchMap$com$welvovik$habittrackerapp$business$Frequency[FrequencyType.AMOUNT_PER_MONTH.ordinal()] = 4;
    }
}
