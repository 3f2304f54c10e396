package app.core.di;

import app.util.date.IdGenerator;
import dagger.internal.Preconditions;

public final class AnalyticsProvider {

    /**
     * Returns the module's IdGenerator from provideIdGenerator; a null result throws.
     */
    public static IdGenerator provideIdGenerator(AppModule module) {
        return Preconditions.checkNotNull(module.provideIdGenerator(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
