/*
 * Builds one lookup table from each FrequencyType constant of the trackable package to a case
 * number, DAILY 1 through AMOUNT_PER_MONTH 4, filled once when the class initializes.
 */
package com.welvovik.habittrackerapp.business.trackable;

public final class FrequencySwitchMap {
    /**
     * The slots are filled through ordinal() when the class loads, so reordering the enum keeps
     * each constant's number, while a newly added constant reads as 0.
     */
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$business$trackable$Frequency = new int[FrequencyType.values().length];

    static {
        $SwitchMap$com$welvovik$habittrackerapp$business$trackable$Frequency[FrequencyType.DAILY.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$business$trackable$Frequency[FrequencyType.WEEKLY.ordinal()] = 2;
        $SwitchMap$com$welvovik$habittrackerapp$business$trackable$Frequency[FrequencyType.AMOUNT_PER_WEEK.ordinal()] = 3;
        $SwitchMap$com$welvovik$habittrackerapp$business$trackable$Frequency[FrequencyType.AMOUNT_PER_MONTH.ordinal()] = 4;
    }
}
