/*
 * Reports signed-in status by returning the purchase store's isPurchased result unchanged.
 */
package com.welvovik.habittrackerapp.domain.progress

import app.core.PurchaseStore

class SignInChecker(private val accountManager: PurchaseStore) {

    fun isSignedIn(): Boolean {
        return accountManager.isPurchased()
    }
}
