package com.welvovik.habittrackerapp.ui.purchase;

import app.core.SubscriptionType;

/**
 * Ordinal lookup table for switches over {@link SubscriptionType}.
 */
public final class PurchasePeriodSwitchMap {
    /**
     * MONTHLY is 1, YEARLY 2 and LIFETIME 3. Any other SubscriptionType reads 0 and falls to the
     * default branch.
     */
    public static final int[] $SwitchMap$app$core$SubscriptionType = new int[SubscriptionType.values().length];

    static {
        $SwitchMap$app$core$SubscriptionType[SubscriptionType.MONTHLY.ordinal()] = 1;
        $SwitchMap$app$core$SubscriptionType[SubscriptionType.YEARLY.ordinal()] = 2;
        $SwitchMap$app$core$SubscriptionType[SubscriptionType.LIFETIME.ordinal()] = 3;
    }
}
