package app.mvp

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Simple Presenter implementation from the MVP Pattern.
 *
 * View objects may attach & detach themselves on creation/destruction.
 * Data source observables should be registered and unregistered to manage
 * subscription cancellation.
 */
abstract class BasePresenter<V : MvpView> {

  /**
   * Only the view and disposables are held here; subscribeSingle adds each subscription to disposables.
   */
  val disposables: CompositeDisposable = CompositeDisposable()

  /**
   * Null whenever no view is attached, so presenter code must check before using it.
   */
  var view: V? = null
    private set

  fun attachView(view: V) {
    this.view = view
  }

  /**
   * Also drops the subscriptions made for this view, so none of them outlives it.
   */
  fun detachView() {
    view = null
    disposables.clear()
  }

  private fun logError(e: Throwable) {
    Timber.e(e)
  }

  /**
   * Without an onError argument, failures are only logged and never reach the caller.
   */
  fun <T> subscribeSingle(
    single: Single<T>,
    onSuccess: (T) -> Unit,
    onError: (Throwable) -> Unit = { logError(it) }
  ) {
    disposables.add(single.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            { onSuccess(it) },
            { onError(it) }
            ))
  }

  /**
   * The same as [subscribeSingle], called on the Single itself.
   */
  @JvmName("subscribeSingleReceiver")
  fun <T> Single<T>.subscribeSingle(
    onSuccess: (T) -> Unit,
    onError: (Throwable) -> Unit = { logError(it) }
  ) = this@BasePresenter.subscribeSingle(this, onSuccess, onError)
}
