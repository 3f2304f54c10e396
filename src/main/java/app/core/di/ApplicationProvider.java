/*
 * Returns the Application held by the app module, throwing NullPointerException if the module
 * returns null.
 */
package app.core.di;

import android.app.Application;
import dagger.internal.Preconditions;

public final class ApplicationProvider {


  public static Application provideApplication(AppModule module) {
    return Preconditions.checkNotNull(module.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
