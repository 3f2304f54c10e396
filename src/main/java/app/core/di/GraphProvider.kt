/*
 * Exposes one AppGraph; TokenAuthenticator reaches it by casting to CoreApplication instead.
 */
package app.core.di

interface GraphProvider {
    val appGraph: AppGraph
}
