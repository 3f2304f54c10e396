package app.mvp

import android.widget.Toast

/**
 * An extension of [app.core.BaseActivity] for views using MVP Architecture. Views that want to use
 * MVP Architecture should subclass [BaseActivity] & attach it to their associated Presenter.
 */
abstract class BaseActivity<P : BasePresenter<V>, V : MvpView> : app.core.BaseActivity() {

  /**
   * The two toast helpers differ only in duration, and both use this activity as the context.
   */
  fun showLongToast(text: String) {
    Toast.makeText(this, text, Toast.LENGTH_LONG).show()
  }

  fun showShortToast(text: String) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
  }
}
