/*
 * Holds two case tables over the same Type enum with different orders. The first maps SKIPPED to 1
 * and MILESTONE to 2. The second maps MILESTONE to 1, GENERAL to 2 and SKIPPED to 3.
 */
package com.welvovik.habittrackerapp.ui.habit.detail.note.detail;

import com.welvovik.habittrackerapp.business.Type;

/**
 * Ordinal lookup tables for switches over {@link Type}.
 */
public final class NoteTypeSwitchMap {
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$business$NoteType = new int[Type.values().length];
    public static final int[] $SwitchMap$com$welvovik$habittrackerapp$business$NoteType$;

    static {
        // SKIPPED and MILESTONE are read into locals once and reused for both tables. GENERAL is
        // not set in the first table, so it reads 0 there.
        Type skipped = Type.SKIPPED;
        $SwitchMap$com$welvovik$habittrackerapp$business$NoteType[skipped.ordinal()] = 1;
        Type milestone = Type.MILESTONE;
        $SwitchMap$com$welvovik$habittrackerapp$business$NoteType[milestone.ordinal()] = 2;
        $SwitchMap$com$welvovik$habittrackerapp$business$NoteType$ = new int[Type.values().length];
        $SwitchMap$com$welvovik$habittrackerapp$business$NoteType$[milestone.ordinal()] = 1;
        $SwitchMap$com$welvovik$habittrackerapp$business$NoteType$[Type.GENERAL.ordinal()] = 2;
        $SwitchMap$com$welvovik$habittrackerapp$business$NoteType$[skipped.ordinal()] = 3;
    }
}
