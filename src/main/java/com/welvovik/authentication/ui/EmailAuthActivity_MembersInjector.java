/*
 * Sets the email screen's presenter field; until this runs, reading that lateinit field throws.
 */
package com.welvovik.authentication.ui;

/**
 * Members injector for {@link EmailAuthActivity}.
 */
public final class EmailAuthActivity_MembersInjector {

  /**
   * Writes instance.presenter directly, overwriting any presenter already set.
   */
  public static void injectPresenter(EmailAuthActivity instance, EmailAuthPresenter presenter) {
    instance.presenter = presenter;
  }
}
