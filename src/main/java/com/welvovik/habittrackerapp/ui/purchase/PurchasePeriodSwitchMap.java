package com.welvovik.habittrackerapp.ui.purchase;

import app.core.SubscriptionPlan;

/**
 * Ordinal lookup table for switches over {@link SubscriptionPlan}.
 */
public final class PurchasePeriodSwitchMap {
    /**
     * MONTHLY is 1, YEARLY 2 and LIFETIME 3. Any other SubscriptionPlan reads 0 and falls to the
     * default branch.
     */
    public static final int[] $SwitchMap$app$core$SubscriptionPlan = new int[SubscriptionPlan.values().length];

    static {
        $SwitchMap$app$core$SubscriptionPlan[SubscriptionPlan.MONTHLY.ordinal()] = 1;
        $SwitchMap$app$core$SubscriptionPlan[SubscriptionPlan.YEARLY.ordinal()] = 2;
        $SwitchMap$app$core$SubscriptionPlan[SubscriptionPlan.LIFETIME.ordinal()] = 3;
    }
}
