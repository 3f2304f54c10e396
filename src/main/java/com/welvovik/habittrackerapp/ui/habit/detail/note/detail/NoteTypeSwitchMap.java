package com.welvovik.habittrackerapp.ui.habit.detail.note.detail;

import com.welvovik.habittrackerapp.business.NoteType;

/**
 * Ordinal lookup tables for switches over {@link NoteType}.
 */
public final class NoteTypeSwitchMap {
    /**
     * Indexed by ordinal: SKIPPED is case 1 and MILESTONE case 2. Any other constant stays 0 and
     * hits no case.
     */
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$business$NoteType = new int[NoteType.values().length];
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$business$NoteType$;

    static {
        NoteType skipped = NoteType.SKIPPED;
        $SwitchMap$com$welvovik$habittrackerapp$business$NoteType[skipped.ordinal()] = 1;
        NoteType milestone = NoteType.MILESTONE;
        $SwitchMap$com$welvovik$habittrackerapp$business$NoteType[milestone.ordinal()] = 2;
        // This table numbers the cases for another switch: MILESTONE 1, GENERAL 2, SKIPPED 3.
        $SwitchMap$com$welvovik$habittrackerapp$business$NoteType$ = new int[NoteType.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$business$NoteType$[milestone.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$business$NoteType$[NoteType.GENERAL.ordinal()] = 2;
        $SwitchMap$com$welvovik$habittrackerapp$business$NoteType$[skipped.ordinal()] = 3;
    }
}
