// Stand-in for Google Sign-In's account type, a sign-in service that is not rebuilt here: nothing signs in.
package com.google.android.gms.auth.api.signin;

/**
 * No members, unlike Google's class.
 */
public class GoogleSignInAccount {
}
