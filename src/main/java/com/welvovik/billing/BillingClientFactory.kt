/*
 * Builds a Play Billing client for the given context whose purchase updates are reported to the
 * given listener.
 */
package com.welvovik.billing

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener

internal object BillingClientFactory {

    fun createBillingClient(context: Context, updateListener: PurchasesUpdatedListener): BillingClient {
        return BillingClient.newBuilder(context)
                .setListener(updateListener)
                .build()
    }
}
