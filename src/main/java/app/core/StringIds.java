/*
 * Gathers the app name and readable-name string resource ids as constants.
 */
package app.core;

public final class StringIds {

  public static final int titleId = R.string.app_name;
  public static final int subtitleId =  R.string.app_readable_name;

}
