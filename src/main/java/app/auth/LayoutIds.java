/*
 * Exposes the activity_email layout resource id as a shared constant.
 */
package app.auth;

public final class LayoutIds {

    public static final int layoutId = R.layout.activity_email;

}
