/*
 * Declares a single hook for supplying dependencies to a PremiumOfferActivity.
 */
package com.welvovik.billing.di

import com.welvovik.billing.PremiumOfferActivity

interface PremiumOfferInjector {

  fun inject(activity: PremiumOfferActivity)
}
