// Stand-in for Firebase's FirebaseTooManyRequestsException (not served here): raised by the phone-auth stand-in
// when one number asks for codes too often.
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {
    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
