/*
 * Asks the auth module for the email presenter built from a repository, and throws
 * NullPointerException with a message if the module returns null.
 */
package app.auth.di;

import com.welvovik.authentication.ui.EmailAuthPresenter;

import app.auth.AuthRepository;
import dagger.internal.Preconditions;

public final class EmailAuthPresenterProvider {

  public static EmailAuthPresenter providePresenter(AuthModule module_,
      AuthRepository repository) {
    return Preconditions.checkNotNull(module_.provideEmailAuthPresenter(
        repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
