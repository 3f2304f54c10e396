/*
 * Adds no members; it is the TokenProvider type that the app graph exposes.
 */
package app.auth2

interface AuthDataProvider : TokenProvider
