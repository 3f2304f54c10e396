/*
 * Two purchase kinds, INAPP and SUB, used by PurchaseItem's type field.
 */
package app.auth.response

enum class PurchaseType {
    INAPP, SUB
}
