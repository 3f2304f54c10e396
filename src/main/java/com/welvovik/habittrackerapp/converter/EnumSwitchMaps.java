package com.welvovik.habittrackerapp.converter;

import com.welvovik.habittrackerapp.phase.model.HabitType;
import com.welvovik.habittrackerapp.business.ReminderType;
import com.welvovik.habittrackerapp.model.types.FrequencyModel;
import com.welvovik.habittrackerapp.model.types.HabitTypeModel;
import com.welvovik.habittrackerapp.model.types.ReminderTypeModel;

/**
 * These tables map an enum ordinal to a fixed case number starting at 1. Any constant not assigned
 * in the static block reads 0.
 */
public final class EnumSwitchMaps {
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$model$types$HabitTypeModel = new int[HabitTypeModel.values().length];
    /**
     * Each of these blank finals must be assigned exactly once in the static block below, or the
     * class does not compile.
     */
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$model$types$HabitTypeModel$;
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$model$types$FrequencyModel;
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$business$HabitType;
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$business$ReminderType;
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$business$Frequency;
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$model$types$ReminderTypeModel;
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$model$types$ReminderTypeModel$;
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$model$types$ReminderTypeModel$$;

    static {
        // The constants are held in locals because the same two are written into a second table
        // right after.
        HabitTypeModel good = HabitTypeModel.GOOD;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$HabitTypeModel[good.ordinal()] = 1;
        HabitTypeModel bad = HabitTypeModel.BAD;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$HabitTypeModel[bad.ordinal()] = 2;
        // This is a separate array holding the same values as the first HabitTypeModel table, GOOD
        // 1 and BAD 2.
        $SwitchMap$com$welvovik$habittrackerapp$model$types$HabitTypeModel$ = new int[HabitTypeModel.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$model$types$HabitTypeModel$[good.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$HabitTypeModel$[bad.ordinal()] = 2;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$FrequencyModel = new int[FrequencyModel.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$model$types$FrequencyModel[FrequencyModel.DAILY.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$FrequencyModel[FrequencyModel.WEEKLY.ordinal()] = 2;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$FrequencyModel[FrequencyModel.AMOUNT_PER_WEEK.ordinal()] = 3;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$FrequencyModel[FrequencyModel.AMOUNT_PER_MONTH.ordinal()] = 4;
        // This table is indexed by ordinals of the imported
        // com.welvovik.habittrackerapp.phase.model.HabitType.
        $SwitchMap$com$welvovik$habittrackerapp$business$HabitType = new int[HabitType.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$business$HabitType[HabitType.GOOD.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$business$HabitType[HabitType.BAD.ordinal()] = 2;
        $SwitchMap$com$welvovik$habittrackerapp$business$ReminderType = new int[ReminderType.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$business$ReminderType[ReminderType.DAILY.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$business$ReminderType[ReminderType.WEEKLY.ordinal()] = 2;
        // Written with its full package because no Frequency type is imported here. The numbering
        // matches FrequencyModel, DAILY 1 to AMOUNT_PER_MONTH 4.
        $SwitchMap$com$welvovik$habittrackerapp$business$Frequency = new int[com.welvovik.habittrackerapp.business.Frequency.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$business$Frequency[com.welvovik.habittrackerapp.business.Frequency.DAILY.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$business$Frequency[com.welvovik.habittrackerapp.business.Frequency.WEEKLY.ordinal()] = 2;
        $SwitchMap$com$welvovik$habittrackerapp$business$Frequency[com.welvovik.habittrackerapp.business.Frequency.AMOUNT_PER_WEEK.ordinal()] = 3;
        $SwitchMap$com$welvovik$habittrackerapp$business$Frequency[com.welvovik.habittrackerapp.business.Frequency.AMOUNT_PER_MONTH.ordinal()] = 4;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$ReminderTypeModel = new int[ReminderTypeModel.values().length];
        ReminderTypeModel daily = ReminderTypeModel.DAILY;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$ReminderTypeModel[daily.ordinal()] = 1;
        ReminderTypeModel weekly = ReminderTypeModel.WEEKLY;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$ReminderTypeModel[weekly.ordinal()] = 2;
        // A second and a third ReminderTypeModel table follow with the same values, DAILY 1 and
        // WEEKLY 2. Each is its own array, so changing one leaves the others as they are.
        $SwitchMap$com$welvovik$habittrackerapp$model$types$ReminderTypeModel$ = new int[ReminderTypeModel.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$model$types$ReminderTypeModel$[daily.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$ReminderTypeModel$[weekly.ordinal()] = 2;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$ReminderTypeModel$$ = new int[ReminderTypeModel.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$model$types$ReminderTypeModel$$[daily.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$model$types$ReminderTypeModel$$[weekly.ordinal()] = 2;
    }
}
