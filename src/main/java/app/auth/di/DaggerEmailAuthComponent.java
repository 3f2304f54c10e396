/*
 * Builds the object graph for the email sign-in activity: inject hands the activity a presenter
 * made by an AuthModule from a repository, whose auth service and data provider come from the
 * parent AppGraph. The builder must get a parent before build, and the module always defaults to a
 * new AuthModule because the builder has no setter for it. No presenter or repository is kept, so
 * each inject call builds a fresh repository and presenter chain.
 */
package app.auth.di;

import com.welvovik.authentication.ui.EmailAuthActivity;
import com.welvovik.authentication.ui.EmailAuthActivity_MembersInjector;
import com.welvovik.authentication.ui.EmailAuthPresenter;

import app.auth.AuthRepository;
import app.core.di.AppGraph;
import dagger.internal.Preconditions;

public final class DaggerEmailAuthComponent implements EmailAuthComponent {

  private AuthModule module;

  private AppGraph parentComponent;

  public static Builder builder() {
    return new Builder();
  }

  private DaggerEmailAuthComponent(Builder builder) {
    initialize(builder);
  }

  private EmailAuthPresenter createPresenter() {
    return EmailAuthPresenterProvider.providePresenter(module, createRepository());
  }

  private AuthRepository createRepository() {
    // Both values from the parent are null-checked here, so a parent that returns null fails when
    // an activity is injected, not when the component is built.
    return EmailAuthRepositoryProvider.provideRepository(
        module, Preconditions.checkNotNull(parentComponent.getAuthService(), "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(parentComponent.getAuthDataProvider(), "Cannot return null from a non-@Nullable component method"));
  }

  private void initialize(final Builder builder) {
    this.module = builder.module;
    this.parentComponent = builder.parentComponent;

  }

  private EmailAuthActivity injectActivity(EmailAuthActivity instance) {
    EmailAuthActivity_MembersInjector.injectPresenter(instance, createPresenter());
    return instance;
  }

  @java.lang.Override
  public void inject(EmailAuthActivity activity) {
    injectActivity(activity);
  }

  public static final class Builder {

    private AuthModule module;

    private AppGraph parentComponent;

    private Builder() {
    }

    public EmailAuthComponent build() {
      if (module == null) {
        this.module = new AuthModule();
      }
      // A missing parent is the one hard failure; build throws IllegalStateException naming
      // AppGraph.
      if (parentComponent == null) {
        throw new IllegalStateException(AppGraph.class.getCanonicalName() + " must be set");
      }
      return new DaggerEmailAuthComponent(this);
    }

    public Builder setParentComponent(AppGraph appGraph) {
      this.parentComponent = Preconditions.checkNotNull(appGraph);
      return this;
    }
  }
}
