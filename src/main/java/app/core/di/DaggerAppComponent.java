/*
 * Wires the app-wide object graph from three modules: the app module for preferences, stores,
 * trackers and auth data, the network module for the HTTP and Retrofit stack, and the utility
 * module for remote config. Every getter rebuilds its whole dependency chain through the static
 * provider classes and keeps nothing, so whether callers share an instance depends on the modules.
 * Create it only through builder, with an app module set.
 */
package app.core.di;

import android.content.SharedPreferences;
import app.auth2.AuthDataProvider;
import app.auth2.TokenAuthenticator;
import app.auth2.TokenProvider;
import app.core.AuthService;
import app.core.KeyValueStore;
import app.core.PurchaseStore;
import app.core.TokenStore;
import app.experiment.FirebaseExperimentProvider;
import app.experiment.di.UtilityModule;
import app.experiment.di.UtilityProvider;
import app.tracking.CompositeTracker;
import app.tracking.FirebaseTracker;
import app.util.date.IdGenerator;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppGraph {

    private NetworkModule networkModule;

    private AppModule appModule;

    private UtilityModule utilityModule;

    public static Builder builder() {
        return new Builder();
    }

    private DaggerAppComponent(Builder builder) {
        initialize(builder);
    }

    private FirebaseTracker createDatabase() {
        return DatabaseProvider.provideDatabase(appModule, ApplicationProvider.provideApplication
                (appModule));
    }

    private SharedPreferences createSessionPreferences() {
        return SessionPreferencesProvider.provideSessionPreferences(appModule, ApplicationProvider
                .provideApplication(appModule));
    }

    /**
     * getAuthDataProvider runs twice per client, once here and once inside createAuthStore, so one
     * getAuthService call asks the app module for an AuthDataProvider, TokenProvider and
     * TokenStore twice each.
     */
    private OkHttpClient createHttpClient() {
        return HttpClientProvider.provideHttpClient(networkModule, getAuthDataProvider(),
                createAuthStore());
    }

    private Retrofit createRetrofit() {
        return RetrofitProvider.provideRetrofit(networkModule, createHttpClient(),
                CallAdapterFactoryProvider.provideCallAdapterFactory(networkModule),
                BaseUrlProvider.provideBaseUrl(networkModule),
                RetrofitBuilderProvider.provideRetrofitBuilder(networkModule));
    }

    private TokenAuthenticator createAuthStore() {
        return AuthStoreProvider.provideAuthStore(networkModule, getAuthDataProvider(),
                ApplicationProvider.provideApplication(appModule));
    }

    /**
     * Only copies the module references; build has already filled in the default modules, so none
     * of these fields is null afterwards.
     */
    private void initialize(final Builder builder) {
        this.networkModule = builder.networkModule;
        this.appModule = builder.appModule;
        this.utilityModule = builder.utilityModule;
    }

    @Override
    public FirebaseExperimentProvider getRemoteConfig() {
        return UtilityProvider.provideRemoteConfig(utilityModule);
    }


    @java.lang.Override
    public SharedPreferences getBillingPreferences() {
        return DefaultPreferencesProvider.provideDefaultPreferences(appModule, ApplicationProvider
                .provideApplication(appModule));
    }

    /**
     * getPreferenceStore wraps this same source, so both use the module's provideHabitPreferences
     * result for the Application.
     */
    @java.lang.Override
    public SharedPreferences getSecurePreferences() {
        return SecurePreferencesProvider.provideSecurePreferences(appModule, ApplicationProvider
                .provideApplication(appModule));
    }

    @java.lang.Override
    public KeyValueStore getPreferenceStore() {
        return PreferencesStoreProvider.providePreferencesStore(appModule, getSecurePreferences());
    }


    @java.lang.Override
    public AuthDataProvider getAuthDataProvider() {
        // The TokenProvider argument brings its own chain, getSession and
        // createSessionPreferences, which is rebuilt on every call.
        return RepositoryProvider.provideRepository(appModule, getLocalDataSource(),
                ApplicationProvider
                        .provideApplication(appModule));
    }


    @java.lang.Override
    public IdGenerator getIdGenerator() {
        return AnalyticsProvider.provideIdGenerator(appModule);
    }


    @java.lang.Override
    public CompositeTracker getTrackingManager() {
        return DataSourceProvider.provideDataSource(appModule, createDatabase());
    }

    @java.lang.Override
    public AuthService getAuthService() {
        // Every call rebuilds the full stack, from session preferences up through OkHttpClient and
        // Retrofit, before the network module creates the AuthService.
        return AuthApiProvider.provideAuthApi(networkModule, createRetrofit());
    }

    /**
     * The TokenStore is built over the preferences from createSessionPreferences, which the module
     * makes with its provideSecurePreferences.
     */
    public TokenStore getSession() {
        return SessionProvider.provideSession(appModule, createSessionPreferences());
    }

    public TokenProvider getLocalDataSource() {
        return LocalDataSourceProvider.provideLocalDataSource(appModule, getSession());
    }

    @java.lang.Override
    public PurchaseStore getBillingStore() {
        return CredentialsProvider.provideCredentials(appModule, getBillingPreferences());
    }


    public static final class Builder {

        private NetworkModule networkModule;

        private AppModule appModule;

        private UtilityModule utilityModule;

        private Builder() {
        }

        /**
         * appModule has no default and must come from setAppModule; this builder has no setter for
         * the network or utility modules, so build always supplies fresh defaults for them.
         */
        public AppGraph build() {
            if (appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            if (networkModule == null) {
                this.networkModule = new NetworkModule();
            }
            if (utilityModule == null) {
                this.utilityModule = new UtilityModule();
            }
            return new DaggerAppComponent(this);
        }

        public Builder setAppModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

    }
}
