package app.mvp

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/**
 * An extension of [Fragment] for views using MVP Architecture. Views that want to use
 * MVP Architecture should subclass [BaseFragment] & attach it to their associated Presenter.
 */
abstract class BaseFragment<P : BasePresenter<V>, V : MvpView> : Fragment(), MvpView {

  /**
   * Both overrides only pass through to super and add no behaviour of their own.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
