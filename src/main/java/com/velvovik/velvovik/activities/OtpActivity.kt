/*
 * Verifies a phone number with a one-time SMS code through Firebase phone auth, then opens the
 * home screen or the profile screen depending on whether a Firestore user document exists.
 * onCreate sends the code, starts a 90-second resend countdown, registers an SMS receiver that
 * fills in the code field, and wires up the verify button. The Firebase callbacks store the
 * verification id and resend token that manual submission and resend depend on. Both automatic and
 * typed codes end in signInWithPhoneAuthCredential, and onDestroy cancels the timer and
 * unregisters the receiver.
 */
package com.velvovik.velvovik.activities

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.telephony.SmsMessage
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.EditText
import android.widget.TextView

import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.velvovik.velvovik.R
import com.velvovik.velvovik.utils.MyReceiver

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_otp.*

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.jetbrains.anko.startActivity

class OtpActivity : AppCompatActivity(), AnkoLogger {
    /**
     * Set true by onCodeSent and cleared on a quota error. otpCheck submits only while it is true,
     * which is what keeps mVerificationId non-null there.
     */
    private var mVerificationInProgress = false
    private var mVerificationId: String? = null
    /**
     * Assigned only in onCodeSent, so the resend handler checks isInitialized before using it.
     */
    lateinit var mResendToken: PhoneAuthProvider.ForceResendingToken
    lateinit var mCallbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks
    lateinit var mAuth: FirebaseAuth
    lateinit var db: FirebaseFirestore
    var timer: CountDownTimer? = null
    /**
     * Holds the six-digit code from the last PDU of the latest received SMS, or an empty string
     * when that part has none.
     */
    lateinit var messageotp: String
    lateinit var intentFilter: IntentFilter
    lateinit var receiver: MyReceiver
    lateinit var phoneno: String
    /**
     * Request code for the RECEIVE_SMS permission request, kept separate from the 2501 used for
     * READ_SMS.
     */
    var SMS_PERMISSION_REQ_CODE_SUBMIT: Int = 101
    /**
     * Caches the latest READ_SMS check made in checkPermission.
     */
    var isAllowedToRead = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp)
        // The launching intent must carry a "phoneno" extra. It is used for the shown text, for
        // sending the code and for the profile screen.
        phoneno = intent.getStringExtra("phoneno")

        val s1: CharSequence = "We have sent the code to $phoneno"
        val ss1 = SpannableString(s1)
        val cs1 = ForegroundColorSpan(resources.getColor(R.color.deepskyblue))
        // The prefix is 24 characters, so the span starts at the space. For example, a 9-character
        // number gives 24..34, which colours the space and the whole number and ends exactly at
        // the text length of 34.
        ss1.setSpan(
            cs1,
            "We have sent the code to".length,
            "We have sent the code to".length + 1 + phoneno.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        numbertextView.setText(ss1, TextView.BufferType.SPANNABLE)
        mAuth = FirebaseAuth.getInstance()
        db = FirebaseFirestore.getInstance()

        if (!checkPermission()) {
            requestPermission()
        }

        // verifyOTP registers its receiver with this filter, so the filter must be built before
        // verifyOTP runs.
        intentFilter = IntentFilter("android.provider.Telephony.SMS_RECEIVED")
        intentFilter.priority = 100




        // phoneAuth passes these callbacks, so they must be assigned before the first phoneAuth
        // call below.
        mCallbacks =
            object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                // Called when Firebase verifies the number without a typed code. The button is
                // locked so a manual submission cannot race this sign-in.
                override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                    otpverify.isEnabled = false
                    otpverify.background = resources.getDrawable(R.drawable.button_background_tint)


                    signInWithPhoneAuthCredential(credential)
                }

                // A quota error also clears the in-progress flag. Every other error only shows its
                // message.
                override fun onVerificationFailed(e: FirebaseException) {
                    when (e) {

                        is FirebaseTooManyRequestsException -> {
                            Snackbar.make(
                                findViewById(android.R.id.content), "Quota exceeded.",
                                Snackbar.LENGTH_SHORT
                            ).show()
                            // Clearing the flag blocks manual submission.
                            mVerificationInProgress = false

                        }
                        else -> Snackbar.make(
                            findViewById(android.R.id.content), "Verification failed. " + e.localizedMessage,
                            Snackbar.LENGTH_SHORT
                        ).show()
                    }


                }

                // Saving the id lets otpCheck build a credential, and saving the token lets a
                // resend force a new SMS.
                override fun onCodeSent(
                    verificationId: String?, token: PhoneAuthProvider.ForceResendingToken
                ) {

                    mVerificationId = verificationId
                    mResendToken = token
                    mVerificationInProgress = true


                }

            }



        // RECEIVE_SMS is needed for the SMS_RECEIVED broadcast that verifyOTP listens for.
        if (ContextCompat.checkSelfPermission(
                applicationContext
                , android.Manifest.permission.RECEIVE_SMS
            )
            != PackageManager.PERMISSION_GRANTED
        ) {

            ActivityCompat.requestPermissions(
                this,
                arrayOf(android.Manifest.permission.RECEIVE_SMS),
                SMS_PERMISSION_REQ_CODE_SUBMIT
            )

        }
        // Resend otp when click on resend
        otpResentTv.isEnabled = false
        // Restarts the 90-second countdown and sends the code again.
        otpResentTv.setOnClickListener {
            settimer()
            Snackbar.make(findViewById(android.R.id.content), "OTP has been resent.", Snackbar.LENGTH_SHORT).show()
            // The resend control stays disabled until the countdown ends. Without a token from
            // onCodeSent the code is simply sent again.
            if (::mResendToken.isInitialized) resendVerificationCode(phoneno, mResendToken) else phoneAuth(phoneno)
            // The control stays disabled until the new countdown's onFinish enables it and colours
            // it again.
            otpResentTv.isEnabled = false
            otpResentTv.setTextColor(Color.parseColor("#a1a9b3"))
        }

        // Sending OTP
        phoneAuth(phoneno)
        // set time for resending otp
        settimer()
        //Detecting verificationm otp autometically
        verifyOTP()
        //firebase phone auth
        // signin with phone
        otpverify.setOnClickListener {

            fun otpCheck() {

                val codeLength = otpeditText.text.length
                // Only exactly six characters with the flag set are submitted. With the flag
                // unset, a six-character code does nothing.
                if (codeLength == 6 && mVerificationInProgress) {
                    otpverify.isEnabled = false
                    // Pairs the stored verification id with the typed code.
                    val credential: PhoneAuthCredential = PhoneAuthProvider.getCredential(
                        mVerificationId!!, otpeditText.text.toString()
                    )
                    otpverify.background = resources.getDrawable(R.drawable.button_background_tint)

                    otpverify.isEnabled = false


                    signInWithPhoneAuthCredential(credential)
                } else if (otpeditText.text.isEmpty()) {
                    textinputlayout_number.error = "OTP can't be empty."
                } else if (otpeditText.text.length < 6) {
                    textinputlayout_number.error = "OTP is too short."
                }
            }
            otpCheck()

        }

        // Back leaves the screen without verifying.
        backbtn.setOnClickListener { onBackPressed() }

    }

    /**
     * From API 23 (M) the permission is requested at runtime. Below that, no request is made.
     */
    private fun requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(arrayOf(android.Manifest.permission.READ_SMS), 2501)
        }
    }

    private fun checkPermission(): Boolean {

        isAllowedToRead =
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED

        return isAllowedToRead

    }


    /**
     * Firebase reports the outcome through mCallbacks: code sent, instant verification or failure.
     * The 60-second timeout applies to automatic detection.
     */
    private fun phoneAuth(phoneNumber: String) {
        // Phone verification
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
            phoneNumber, // Phone number to verify
            60, // Timeout duration
            TimeUnit.SECONDS, // Unit of timeout
            this, // Activity (for callback binding)
            mCallbacks// OnVerificationStateChangedCallbacks
        )

    }

    /**
     * Same request as phoneAuth, but the token makes Firebase send a new SMS.
     */
    private fun resendVerificationCode(
        phoneNumber: String,
        token: PhoneAuthProvider.ForceResendingToken
    ) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
            phoneNumber, // Phone number to verify
            60, // Timeout duration
            TimeUnit.SECONDS, // Unit of timeout
            this, // Activity (for callback binding)
            mCallbacks, // OnVerificationStateChangedCallbacks
            token // ForceResendingToken from callbacks
        )
    }

    /**
     * Both the automatic and the manual paths end here. A successful sign-in leads to a Firestore
     * lookup that picks the next screen.
     */
    private fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        mAuth.signInWithCredential(credential)
            .addOnCompleteListener {
                if (it.isSuccessful) {

                    // After a successful sign-in, the user id keys the user document.
                    db.collection("users").document(mAuth.uid!!).get().addOnCompleteListener { t ->

                        // Without the answer no route is known, so the user may verify again.
                        if (!t.isSuccessful) {
                            signInFailed(t.exception)
                            return@addOnCompleteListener
                        }
                        // An existing document means a known user goes home. Otherwise the profile
                        // screen gets the phone number to fill in details.
                        if (t.result.exists()) {

                            startActivity<HomeActivity>()

                        } else {
                            // userdetails
                            startActivity<Profile2Activity>("phoneno" to phoneno)

                        }

                        // Finishing removes this screen, so back from the next screen does not
                        // return to code entry.
                        finish()

                    }

                } else {
                    // Task failed with an exception
                    if (it.exception is FirebaseAuthInvalidCredentialsException) {
                        // Verification competed incorrectly
                        textinputlayout_number.error = "Incorrect OTP."
                        // A wrong code clears the input and re-enables the button.
                        otpeditText.setText("")
                        otpverify.background = resources.getDrawable(R.drawable.button_background)
                        otpverify.isEnabled = true
                    } else signInFailed(it.exception)
                }
            }
    }

    // Any other failure is shown and the button is enabled again, so the user can retry.
    private fun signInFailed(e: Exception?) {
        // Shows the failure text under the input. With a null exception the error text is set to
        // null.
        textinputlayout_number.error = e?.localizedMessage
        otpverify.background = resources.getDrawable(R.drawable.button_background)
        otpverify.isEnabled = true
    }


    /**
     * Counts down 90 seconds with one-second ticks. For example, 89500 ms left gives 89 and
     * "Resend (89 sec)", and 5000 ms gives "Resend (05 sec)". Resend is enabled only after
     * onFinish, so the timer it replaces has already ended.
     */
    private fun settimer() {
        timer = object : CountDownTimer(90000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = (millisUntilFinished / 1000).toInt()
                otpResentTv.text = ("Resend (${String.format("%02d", seconds)} sec)")
            }

            override fun onFinish() {
                otpResentTv.text = ("Resend")
                otpResentTv.isEnabled = true
                otpResentTv.setTextColor(Color.parseColor("#1589ee"))
            }
        }.start()

    }

    /**
     * The receiver is registered once from onCreate and stays registered until onDestroy.
     */
    private fun verifyOTP() {
        // Verify the otp autometically
        receiver = object : MyReceiver() {

            override fun onReceive(context: Context?, intent: Intent?) {
                super.onReceive(context, intent)
                val bundle = intent?.extras

                //fast-forward message in a PDU format.
                lateinit var messages: Array<Any>
                if (bundle != null) {

                    try {
                        //Look for message in PDU format
                        info { "hello" + bundle?.getBundle("phoneno") + " " + bundle?.get("pdus") + " " + bundle?.get("pdus") as Array<Any> }
                        // The SMS_RECEIVED extras carry the message as an array of PDU byte arrays
                        // under "pdus".
                        messages = bundle?.get("pdus") as Array<Any>
                    }
                    catch (e:Exception){
                        info { e.localizedMessage }
                    }
                }

                // A long SMS can arrive as several PDUs. messageotp is overwritten for each one,
                // so the last part decides.
                for (sms in messages) {

                    val currentSmsMessage: SmsMessage? = SmsMessage.createFromPdu(sms as ByteArray)
                    val smsBody = currentSmsMessage!!.messageBody
                    //this block of code is used to get only the six-digit otp from message
                    messageotp = Regex("(?<!\\d)\\d{6}(?!\\d)").find(smsBody)?.value ?: ""
                }
                val editText = findViewById<EditText>(R.id.otpeditText)
                // Only fills in the field. The user still taps verify, which goes through
                // otpCheck.
                editText.setText(Editable.Factory.getInstance().newEditable(messageotp))
            }

        }
        // Requiring BROADCAST_SMS limits delivery to senders that hold that permission.
        registerReceiver(receiver, intentFilter, android.Manifest.permission.BROADCAST_SMS, null)
    }

    /**
     * Cancels the countdown so onTick stops updating a destroyed view, and unregisters the
     * receiver registered in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        unregisterReceiver(receiver)

    }
}
