/*
 * Collects four required text fields, checks them in order, then writes them as one Firestore
 * document keyed by the signed-in uid. The document also holds the phone number and two flags that
 * start false. The submit button is disabled for the write and re-enabled only on failure. On
 * success the screen opens home and finishes itself, so back does not return here.
 */
package com.velvovik.velvovik.activities

import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.widget.EditText

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

import kotlinx.android.synthetic.main.activity_profile2.*

import org.jetbrains.anko.startActivity

import com.velvovik.velvovik.R

/**
 * Profile setup for a new user (extra "phoneno"): writes users/{uid} with every field
 * HomeActivity reads, then opens home.
 */
class Profile2Activity : AppCompatActivity() {

    /**
     * Set in onCreate from the launching intent; reading it before then throws.
     */
    lateinit var phoneno: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile2)
        phoneno = intent.getStringExtra("phoneno")

        profileSubmitBtn.setOnClickListener {
            // && short-circuits, so only the first empty field gets an error; e.g. with Name and
            // Class both empty, only Name is flagged until it is filled.
            if (filled(textinputlayout_name, edittext_name, "Name")
                    && filled(textinputlayout_email, edittext_email, "Email")
                    && filled(textinputlayout_class, edittext_class, "Class")
                    && filled(textinputlayout_location, edittext_location, "Location")) {
                saveProfile()
            }
        }
    }

    /**
     * The text is trimmed first, so whitespace-only input counts as empty. A field that passes has
     * any earlier error cleared.
     */
    private fun filled(layout: TextInputLayout, text: EditText, field: String): Boolean {
        if (TextUtils.isEmpty(text.text.toString().trim())) {
            layout.error = "$field can't be empty."
            return false
        }
        layout.error = null
        return true
    }

    /**
     * Values are trimmed the same way filled checked them. set without merge replaces the whole
     * document, so fields already stored under users/{uid} but absent here are dropped.
     */
    private fun saveProfile() {
        val user = HashMap<String, Any>()
        user["name"] = edittext_name.text.toString().trim()
        user["email"] = edittext_email.text.toString().trim()
        user["standard"] = edittext_class.text.toString().trim()
        user["location"] = edittext_location.text.toString().trim()
        user["mobileNumber"] = phoneno
        user["hasRated"] = false
        user["hasShared"] = false
        // Disabled before the request so further taps while it runs start no second write.
        profileSubmitBtn.isEnabled = false
        FirebaseFirestore.getInstance().document("users/${FirebaseAuth.getInstance().uid}").set(user)
                .addOnCompleteListener {
                    if (it.isSuccessful) {
                        startActivity<HomeActivity>()
                        finish()
                    } else {
                        // Failure only re-enables the button for a retry; no message is shown.
                        profileSubmitBtn.isEnabled = true
                    }
                }
    }
}
