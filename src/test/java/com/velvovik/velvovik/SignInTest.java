/*
 * Drives phone sign-in from start to finish under Robolectric. PhoneActivity checks the typed
 * number and passes it on in the phoneno extra. OtpActivity requests a code when it opens, checks
 * what the user types or what an incoming SMS carries, and then opens Profile2Activity for a new
 * user or HomeActivity for a known one. Profile2Activity writes the user document under the
 * signed-in uid. The Harness base opens screens, taps views, moves the clock, reads documents and
 * gives the code sent to a number through smsCode. deliverPdu builds raw SMS bytes so the SMS
 * reading can be driven by a real broadcast.
 */
package com.velvovik.velvovik;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.velvovik.velvovik.activities.HomeActivity;
import com.velvovik.velvovik.activities.OtpActivity;
import com.velvovik.velvovik.activities.PhoneActivity;
import com.velvovik.velvovik.activities.Profile2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone number, OTP and profile setup. */
@RunWith(AppRunner.class)
public class SignInTest extends Harness {

    /**
     * The number as the app sends it: the +91 prefix followed by the ten digits typed in
     * phoneNumberIsCheckedThenSent, so that test can compare the extra with this constant
     * directly.
     */
    private static final String PHONE = "+919812345678";

    /**
     * Reads the error shown on a TextInputLayout as a plain string, or null when the layout shows
     * none, so assertEquals can compare it with the expected message or with null.
     */
    private static String error(android.app.Activity activity, int layout) {
        CharSequence error = ((android.support.design.widget.TextInputLayout) activity.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * setText replaces the whole field, so each call in a test overwrites the previous input
     * rather than adding to it.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Opens the OTP screen the way PhoneActivity starts it, with the number in the phoneno extra;
     * the screen shows that number and requests a code for it on opening.
     */
    private OtpActivity otp() {
        return open(OtpActivity.class, new Intent(app, OtpActivity.class).putExtra("phoneno", PHONE));
    }

    @Test
    public void phoneNumberIsCheckedThenSent() {
        PhoneActivity phone = open(PhoneActivity.class);
        tap(phone, R.id.phoneverify);
        assertEquals("Mobile number can't be empty.", error(phone, R.id.textinputlayout_number));
        type(phone, R.id.edittext_phoneno, " 98123 ");
        tap(phone, R.id.phoneverify);
        // Five digits, or seven characters counting the spaces, is still fewer than the ten digits
        // that pass below, so the check stops at "too short".
        assertEquals("Mobile number is too short.", error(phone, R.id.textinputlayout_number));
        type(phone, R.id.edittext_phoneno, "9812345678");
        tap(phone, R.id.phoneverify);
        // The ten typed digits arrive with +91 in front, so 9812345678 becomes +919812345678,
        // which equals PHONE.
        assertEquals(PHONE, nextStarted(OtpActivity.class).getStringExtra("phoneno"));
        tap(phone, R.id.backbtn);
        assertTrue(phone.isFinishing());
    }

    @Test
    public void otpScreenSendsCodeAndCountsDown() {
        OtpActivity screen = otp();
        assertEquals("We have sent the code to " + PHONE, text(screen, R.id.numbertextView));
        // Only the first entry of the latest permission request is checked, and it must be
        // RECEIVE_SMS.
        assertTrue(shadowOf(screen).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.RECEIVE_SMS));
        // A code was issued as soon as the screen opened; the phone provider formats codes with
        // %06d, so even a code below 100000 keeps six digits.
        assertEquals(6, smsCode(PHONE).length());
        later(5000);
        // With 84 seconds left after 5 simulated seconds, the whole countdown is about 89 to 90
        // seconds, which is why resendAfterCountdownSendsNewCode waits 91 seconds.
        assertEquals("Resend (84 sec)", text(screen, R.id.otpResentTv));
        assertFalse(screen.findViewById(R.id.otpResentTv).isEnabled());
    }

    @Test
    public void otpIsCheckedBeforeSignIn() {
        OtpActivity screen = otp();
        tap(screen, R.id.otpverify);
        assertEquals("OTP can't be empty.", error(screen, R.id.textinputlayout_number));
        type(screen, R.id.otpeditText, "123");
        tap(screen, R.id.otpverify);
        assertEquals("OTP is too short.", error(screen, R.id.textinputlayout_number));
        // Picks a six-digit code that cannot be the issued one: 000000, or 111111 if 000000
        // happens to be the real code, so the test never hits the right code by chance.
        String wrong = smsCode(PHONE).equals("000000") ? "111111" : "000000";
        type(screen, R.id.otpeditText, wrong);
        tap(screen, R.id.otpverify);
        assertEquals("Incorrect OTP.", error(screen, R.id.textinputlayout_number));
        // A wrong code makes signInWithCredential fail with an invalid-credentials exception; the
        // screen then clears the field, re-enables the button and leaves no signed-in user.
        assertEquals("", text(screen, R.id.otpeditText));
        assertTrue(screen.findViewById(R.id.otpverify).isEnabled());
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void rightCodeLeadsNewUserToProfileAndKnownUserHome() {
        OtpActivity screen = otp();
        type(screen, R.id.otpeditText, smsCode(PHONE));
        tap(screen, R.id.otpverify);
        // A number with no user document counts as new, so the number is passed on to profile
        // setup and the OTP screen finishes.
        assertEquals(PHONE, nextStarted(Profile2Activity.class).getStringExtra("phoneno"));
        assertTrue(screen.isFinishing());

        // A name under users/<uid> makes the number a known user. Because the uid is built from
        // the phone number's digits, signing out and signing in again with the same number finds
        // this document and goes home.
        doc("users/" + FirebaseAuth.getInstance().getUid(), "name", "Asha");
        FirebaseAuth.getInstance().signOut();
        screen = otp();
        type(screen, R.id.otpeditText, smsCode(PHONE));
        tap(screen, R.id.otpverify);
        nextStarted(HomeActivity.class);
    }

    @Test
    public void autoVerificationSignsIn() {
        OtpActivity screen = otp();
        // A one-element array lets the anonymous callback pass the verification id back out, since
        // the inner class cannot assign a local variable.
        String[] id = new String[1];
        // Requests a code directly so the test holds a verification id; the credential below pairs
        // it with smsCode(PHONE), which must be this latest code for sign-in to succeed.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(PHONE, 60, java.util.concurrent.TimeUnit.SECONDS, screen, new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                id[0] = verificationId;
            }
        });
        // The provider posts onCodeSent to the main looper rather than calling it at once, so the
        // looper must run before id[0] is set.
        idle();
        // Calls the screen's own callbacks as the provider would on instant verification, so the
        // screen signs in without any typed code.
        screen.getMCallbacks().onVerificationCompleted(PhoneAuthProvider.getCredential(id[0], smsCode(PHONE)));
        idle();
        assertFalse(screen.findViewById(R.id.otpverify).isEnabled());
        nextStarted(Profile2Activity.class);
    }

    @Test
    public void resendAfterCountdownSendsNewCode() {
        OtpActivity screen = otp();
        // 91 seconds is past the countdown, so the link reads just "Resend" and can be tapped.
        later(91000);
        assertEquals("Resend", text(screen, R.id.otpResentTv));
        String first = smsCode(PHONE);
        // Every code request logs one line under the PhoneAuthProvider tag, so exactly one more
        // line after the tap shows that exactly one new request was made.
        int sent = org.robolectric.shadows.ShadowLog.getLogsForTag("PhoneAuthProvider").size();
        tap(screen, R.id.otpResentTv);
        assertTrue(shows(screen, "OTP has been resent."));
        assertEquals(sent + 1, org.robolectric.shadows.ShadowLog.getLogsForTag("PhoneAuthProvider").size());
        assertFalse(screen.findViewById(R.id.otpResentTv).isEnabled());
    }

    @Test
    public void tooManyCodesShowQuotaExceeded() {
        OtpActivity screen = null;
        // The phone provider allows five requests per number within an hour. Six opens for one
        // number therefore make the sixth request fail with FirebaseTooManyRequestsException, and
        // the last screen shows the quota message.
        for (int i = 0; i < 6; i++) screen = open(OtpActivity.class, new Intent(app, OtpActivity.class).putExtra("phoneno", "+919800000099"));
        assertTrue(shows(screen, "Quota exceeded."));
        // With no code sent, resend after the countdown asks afresh.
        later(91000);
        tap(screen, R.id.otpResentTv);
        assertFalse(screen.findViewById(R.id.otpResentTv).isEnabled());
        // Other failures are shown too.
        OtpActivity failed = screen;
        screen.getMCallbacks().onVerificationFailed(new FirebaseException("The phone number is invalid."));
        // The screen shows the exception's message after the prefix "Verification failed.".
        waitFor(() -> shows(failed, "Verification failed. The phone number is invalid."));
    }

    @Test
    public void smsCodeIsReadIntoTheField() {
        OtpActivity screen = otp();
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // One PDU is one SMS, from a sender other than PHONE; the six digits at the start of the
        // body, 482913, are what should land in the field.
        sms.putExtra("pdus", new Object[]{deliverPdu("+919000000000", "482913 is your verification code.")});
        shadowOf(app).grantPermissions(Manifest.permission.BROADCAST_SMS);
        app.sendBroadcast(sms);
        // The broadcast is delivered on the main looper, so the looper must run before the field
        // is read.
        idle();
        assertEquals("482913", text(screen, R.id.otpeditText));
    }

    @Test
    public void profileSetupWritesUserAndOpensHome() {
        // The profile is written under the current uid, so a user must be signed in before the
        // form is submitted.
        signIn(PHONE);
        Profile2Activity profile = open(Profile2Activity.class, new Intent(app, Profile2Activity.class).putExtra("phoneno", PHONE));
        type(profile, R.id.edittext_name, "Asha");
        tap(profile, R.id.profileSubmitBtn);
        // A name alone is not enough: the empty email stops the first submit before anything is
        // written.
        assertEquals("Email can't be empty.", error(profile, R.id.textinputlayout_email));
        type(profile, R.id.edittext_email, "asha@example.com");
        type(profile, R.id.edittext_class, "Class 12");
        type(profile, R.id.edittext_location, "Pune");
        tap(profile, R.id.profileSubmitBtn);
        // The class field is stored as standard, the number from the extra as mobileNumber, and
        // hasRated starts as false.
        Map<String, Object> user = read("users/" + FirebaseAuth.getInstance().getUid());
        assertEquals("Asha", user.get("name"));
        assertEquals("Class 12", user.get("standard"));
        assertEquals(PHONE, user.get("mobileNumber"));
        assertEquals(false, user.get("hasRated"));
        nextStarted(HomeActivity.class);
        assertTrue(profile.isFinishing());
    }

    /** A GSM SMS-DELIVER PDU with a 7-bit text, as the radio hands it to the broadcast. */
    static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no SMSC
        pdu.write(0x04); // SMS-DELIVER
        String digits = from.replace("+", "");
        // The address length counts digits, not bytes: 12 for 919000000000. The type byte 0x91
        // marks an international number in the GSM format.
        pdu.write(digits.length());
        pdu.write(0x91);
        // Digits go two to a byte with the second digit in the high nibble, so an odd count is
        // padded with F. For example, 919000000000 gives the bytes 0x19, 0x09 and then four bytes
        // of 0x00.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        pdu.write(0x00); // protocol
        pdu.write(0x00); // 7-bit default alphabet
        for (int i = 0; i < 7; i++) pdu.write(0x00); // timestamp
        // With the 7-bit alphabet the user-data length counts characters, not bytes: 33 for
        // "482913 is your verification code.".
        pdu.write(text.length());
        // Each character's 7 bits are placed above the bits already buffered, and every full byte
        // is written out from the bottom, so 8 characters fill 7 bytes.
        int buffer = 0, bits = 0;
        for (char c : text.toCharArray()) {
            // Digits, letters, the space and '.' have the same values in the GSM default alphabet
            // as in ASCII, so their low 7 bits serve as the GSM codes.
            buffer |= (c & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(buffer & 0xff);
                buffer >>>= 8;
                bits -= 8;
            }
        }
        // Bits left from the last character go out in a final partial byte: 33 characters are 231
        // bits, which is 28 full bytes and 7 more bits, so 29 bytes in all.
        if (bits > 0) pdu.write(buffer & 0xff);
        return pdu.toByteArray();
    }
}
