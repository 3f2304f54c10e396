package app.core.di;

import app.util.date.IdGenerator;
import dagger.internal.Preconditions;

public final class AnalyticsProvider {

    /**
     * Returns the module's IdGenerator from provideDeviceInfo; a null result throws.
     */
    public static IdGenerator provideAnalytics(AppModule module) {
        return Preconditions.checkNotNull(module.provideDeviceInfo(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
