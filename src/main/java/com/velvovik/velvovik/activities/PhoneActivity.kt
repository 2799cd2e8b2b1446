/*
 * Collects a mobile number, checks it locally, and passes it to OtpActivity as the "phoneno" extra
 * with "+91" in front. The verify button runs validatePhoneNumber first, which shows an error on
 * the input layout and blocks navigation when the field fails.
 */
package com.velvovik.velvovik.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import com.velvovik.velvovik.R
import kotlinx.android.synthetic.main.activity_phone.*

class PhoneActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone)

        phoneverify.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if(validatePhoneNumber())
                    // The number is sent as typed with "+91" added in front. SINGLE_TOP keeps an
                    // OtpActivity already on top of the stack from being created again.
                    startActivity(Intent(this@PhoneActivity,OtpActivity::class.java)
                        .putExtra("phoneno", "+91" + edittext_phoneno.text.toString())
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
            }

        })

        backbtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    // Returns true only when the field is non-empty and at least 10 characters long after
    // trimming. Only leading and trailing whitespace is trimmed, so " 12345 " counts as 5
    // characters and is rejected as too short.
    private fun validatePhoneNumber() : Boolean
    {
        var phonetext=edittext_phoneno.text
        if(TextUtils.isEmpty(phonetext))
        {
            textinputlayout_number.error="Mobile number can't be empty."
            return false
        }
        if(TextUtils.getTrimmedLength(phonetext)<10)
        {
            textinputlayout_number.error="Mobile number is too short."
            return false
        }

        return true
    }
}
