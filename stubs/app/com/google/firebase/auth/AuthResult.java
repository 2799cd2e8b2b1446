// Stand-in for Firebase Auth's AuthResult (sign-in service, not rebuilt here).
package com.google.firebase.auth;

/**
 * Carries nothing in this stub, unlike Firebase's AuthResult, which gives the signed-in user
 * through getUser.
 */
public class AuthResult {
    AuthResult() {
    }
}
