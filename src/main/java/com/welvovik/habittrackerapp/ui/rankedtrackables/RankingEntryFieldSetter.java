/*
 * One static setter that gives a GetRankedTrackablesUseCase to a RankedTrackablesViewModel by
 * writing its getRankedTrackablesUseCase field directly.
 */
package com.welvovik.habittrackerapp.ui.rankedtrackables;

import com.welvovik.habittrackerapp.domain.progress.GetRankedTrackablesUseCase;

/**
 * Field setter for {@link RankedTrackablesViewModel}.
 */
public final class RankingEntryFieldSetter {

    public static void setGetRankedTrackablesUseCase(RankedTrackablesViewModel target, GetRankedTrackablesUseCase value) {
        target.getRankedTrackablesUseCase = value;
    }
}
