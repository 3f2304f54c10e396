/*
 * The kinds PurchaseStore.Subscription derives from a SKU prefix; an unknown prefix gives null,
 * not a constant here.
 */
package app.core

enum class SubscriptionType {
    MONTHLY, YEARLY, LIFETIME
}
