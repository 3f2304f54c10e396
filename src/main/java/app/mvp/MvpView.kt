/*
 * Marker interface with no members for views a BasePresenter attaches.
 */
package app.mvp

interface MvpView
