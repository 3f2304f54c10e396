/*
 * Exposes the AppTheme style resource id as a shared constant.
 */
package app.core;

public final class ThemeIds {

   public static final int themeId =  R.style.AppTheme;

}
