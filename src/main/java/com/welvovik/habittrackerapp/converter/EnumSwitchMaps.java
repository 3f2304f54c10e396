/*
 * Holds nine int tables. Each is indexed by an enum constant's ordinal and gives a case number
 * starting at 1, and all of them are filled in one static block when the class initializes.
 * HabitType tables map GOOD 1 and BAD 2, reminder tables map DAILY 1 and WEEKLY 2, and frequency
 * tables map DAILY 1 through AMOUNT_PER_MONTH 4. Three tables share identical contents over
 * phase.model.HabitType and three over phase.model.ReminderType, so a caller gets the same numbers
 * from any of them. A constant the block does not set reads as 0.
 */
package com.welvovik.habittrackerapp.converter;

import com.welvovik.habittrackerapp.phase.model.HabitType;
import com.welvovik.habittrackerapp.business.ReminderType;
import com.welvovik.habittrackerapp.phase.model.FrequencyType;

public final class EnumSwitchMaps {
    /**
     * Only this table is created where it is declared. The other eight are blank static finals, so
     * the static block must assign each of them exactly once.
     */
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$model$types$HabitTypeModel = new int[HabitType.values().length];
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$model$types$HabitTypeModel$;
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$model$types$FrequencyModel;
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$business$HabitType;
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$business$ReminderType;
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$business$Frequency;
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$model$types$ReminderTypeModel;
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$model$types$ReminderTypeModel$;
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$model$types$ReminderTypeModel$$;

    static {
        // good and bad are read once and reused for the first two HabitType tables, which
        // therefore end up with the same two entries.
        HabitType good = HabitType.GOOD;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$HabitTypeModel[good.ordinal()] = 1;
        HabitType bad = HabitType.BAD;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$HabitTypeModel[bad.ordinal()] = 2;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$HabitTypeModel$ = new int[HabitType.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$model$types$HabitTypeModel$[good.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$HabitTypeModel$[bad.ordinal()] = 2;
        // Indexed by the imported phase.model.FrequencyType, unlike the business$Frequency table
        // further down.
        $SwitchMap$com$welvovik$habittrackerapp$model$types$FrequencyModel = new int[FrequencyType.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$model$types$FrequencyModel[FrequencyType.DAILY.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$FrequencyModel[FrequencyType.WEEKLY.ordinal()] = 2;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$FrequencyModel[FrequencyType.AMOUNT_PER_WEEK.ordinal()] = 3;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$FrequencyModel[FrequencyType.AMOUNT_PER_MONTH.ordinal()] = 4;
        // This table is indexed by ordinals of the imported
        // com.welvovik.habittrackerapp.phase.model.HabitType.
        $SwitchMap$com$welvovik$habittrackerapp$business$HabitType = new int[HabitType.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$business$HabitType[HabitType.GOOD.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$business$HabitType[HabitType.BAD.ordinal()] = 2;
        // The imported ReminderType here is the business one. The three ReminderTypeModel tables
        // below use phase.model.ReminderType instead.
        $SwitchMap$com$welvovik$habittrackerapp$business$ReminderType = new int[ReminderType.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$business$ReminderType[ReminderType.DAILY.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$business$ReminderType[ReminderType.WEEKLY.ordinal()] = 2;
        // Written with its full package because the imported FrequencyType is another one. The numbering
        // matches FrequencyModel, DAILY 1 to AMOUNT_PER_MONTH 4.
        $SwitchMap$com$welvovik$habittrackerapp$business$Frequency = new int[com.welvovik.habittrackerapp.business.FrequencyType.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$business$Frequency[com.welvovik.habittrackerapp.business.FrequencyType.DAILY.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$business$Frequency[com.welvovik.habittrackerapp.business.FrequencyType.WEEKLY.ordinal()] = 2;
        $SwitchMap$com$welvovik$habittrackerapp$business$Frequency[com.welvovik.habittrackerapp.business.FrequencyType.AMOUNT_PER_WEEK.ordinal()] = 3;
        $SwitchMap$com$welvovik$habittrackerapp$business$Frequency[com.welvovik.habittrackerapp.business.FrequencyType.AMOUNT_PER_MONTH.ordinal()] = 4;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$ReminderTypeModel = new int[com.welvovik.habittrackerapp.phase.model.ReminderType.values().length];
        // Written with full package names because the simple name ReminderType refers to the
        // business enum. daily and weekly are reused to fill all three tables that follow.
        com.welvovik.habittrackerapp.phase.model.ReminderType daily = com.welvovik.habittrackerapp.phase.model.ReminderType.DAILY;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$ReminderTypeModel[daily.ordinal()] = 1;
        com.welvovik.habittrackerapp.phase.model.ReminderType weekly = com.welvovik.habittrackerapp.phase.model.ReminderType.WEEKLY;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$ReminderTypeModel[weekly.ordinal()] = 2;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$ReminderTypeModel$ = new int[com.welvovik.habittrackerapp.phase.model.ReminderType.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$model$types$ReminderTypeModel$[daily.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$ReminderTypeModel$[weekly.ordinal()] = 2;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$ReminderTypeModel$$ = new int[com.welvovik.habittrackerapp.phase.model.ReminderType.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$model$types$ReminderTypeModel$$[daily.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$ReminderTypeModel$$[weekly.ordinal()] = 2;
    }
}
