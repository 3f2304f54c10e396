package app.mvp

import g.b.m

/**
 * Simple Presenter implementation from the MVP Pattern.
 *
 * View objects may attach & detach themselves on creation/destruction.
 * Data source observables should be registered and unregistered to manage
 * subscription cancellation.
 */
abstract class BasePresenter<V : MvpView> {

  /**
   * Only the view and disposables are held here; subscribe adds each subscription to disposables.
   */
  val disposables: g.b.s.a = g.b.s.a()

  /**
   * Null whenever no view is attached, so presenter code must check before using it.
   */
  var view: V? = null
    private set

  fun attachView(view: V) {
    this.view = view
  }

  fun detachView() {
    view = null
  }

  private fun logError(e: Throwable) {
    k.a.a.d(e)
  }

  /**
   * Without an onError argument, failures are only logged and never reach the caller.
   */
  fun <T> subscribe(
    single: m<T>,
    onSuccess: (T) -> Unit,
    onError: (Throwable) -> Unit = { logError(it) }
  ) {
    disposables.c(single.l(g.b.w.a.b())
        .i(g.b.r.b.a.a())
        .j(
            { onSuccess(it) },
            { onError(it) }
            ))
  }
}
