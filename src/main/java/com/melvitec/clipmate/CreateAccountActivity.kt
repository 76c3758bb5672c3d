/*
 * Validates a sign-up form, creates an email account in Firebase Authentication, and then stores a
 * profile document in Firestore. createAccount checks all four fields at once, so every error
 * shows together. It then chains two asynchronous tasks: account creation, then the users document
 * write. showLoading disables the sign-up buttons for the whole chain and re-enables them on any
 * failure, and this path finishes the screen only once the document is saved. The Google and
 * Facebook buttons only start their providers' flows and show failures in the HUD.
 */
package com.melvitec.clipmate

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.firestore.FirebaseFirestore
import com.melvitec.clipmate.databinding.ActivityCreateAccountBinding
import com.melvitec.clipmate.ui.feedback.InstantFeedbackHud

/**
 * Creates an email account: sets its display name, writes its users/{uid} document on the free
 * plan and leaves the user signed in. Back and "already have an account" return to login.
 */
class CreateAccountActivity : AppCompatActivity() {
    private lateinit var binding: ActivityCreateAccountBinding
    private lateinit var auth: FirebaseAuth
    private lateinit var firestore: FirebaseFirestore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        binding = ActivityCreateAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        auth = FirebaseAuth.getInstance()
        firestore = FirebaseFirestore.getInstance()

        binding.btnCreateAccount.setOnClickListener { createAccount() }
        // Finishing returns to whichever screen launched this one.
        binding.btnAlreadyHaveAccount.setOnClickListener { finish() }
        binding.btnBack.setOnClickListener { finish() }
        binding.btnGoogleSignup.setOnClickListener {
            // The Google stand-in has no account service: its sign-in only ever fails.
            GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_SIGN_IN).silentSignIn()
                .addOnFailureListener { e ->
                    InstantFeedbackHud.show(this, e.message ?: "Google sign-up failed")
                }
        }
        binding.btnFacebookSignup.setOnClickListener {
            try {
                // An exception thrown while starting the flow is caught and shown rather than
                // crashing the screen.
                LoginManager.getInstance().logInWithReadPermissions(this, listOf("email", "public_profile"))
            } catch (e: Exception) {
                InstantFeedbackHud.show(this, e.message ?: "Facebook sign-up failed")
            }
        }
    }

    private fun createAccount() {
        // Name and email are trimmed; passwords are taken as typed, so leading or trailing spaces
        // count.
        val name = binding.nameEditText.text?.toString()?.trim().orEmpty()
        val email = binding.emailEditText.text?.toString()?.trim().orEmpty()
        val password = binding.passwordEditText.text?.toString().orEmpty()
        val confirmPassword = binding.confirmPasswordEditText.text?.toString().orEmpty()

        // Each field's error is set or cleared on every attempt, so a corrected field loses its
        // old message.
        binding.tilName.error = if (name.isEmpty()) "Name is required" else null
        binding.tilEmail.error = if (email.isEmpty()) "Email is required" else null
        binding.tilPassword.error = if (password.isEmpty()) "Password is required" else null
        binding.tilConfirmPassword.error = when {
            confirmPassword.isEmpty() -> "Please confirm your password"
            confirmPassword != password -> "Passwords do not match"
            else -> null
        }
        // An empty confirmation with a non-empty password fails here as a mismatch; both empty
        // fails on the password check.
        if (name.isEmpty() || email.isEmpty() || password.isEmpty() || confirmPassword != password) return

        // Disables the buttons before the request, so a second tap cannot start a second account
        // creation.
        showLoading(true)
        auth.createUserWithEmailAndPassword(email, password)
            .addOnSuccessListener { result ->
                val user = result.user!!
                // Not awaited: the display name is set in the background, and its failure does not
                // stop the document write.
                user.updateProfile(UserProfileChangeRequest.Builder().setDisplayName(name).build())

                // A new account always starts with isPremium false and authProvider "email".
                val userData = hashMapOf<String, Any>(
                    "name" to name,
                    "email" to email,
                    "isPremium" to false,
                    "authProvider" to "email",
                    "createdAt" to Timestamp.now()
                )
                // The document id is the auth uid, so the profile and the account share a key; set
                // replaces any document already at that id.
                firestore.collection("users")
                    .document(user.uid)
                    .set(userData)
                    .addOnSuccessListener {
                        showLoading(false)
                        InstantFeedbackHud.show(this, "Account created successfully")
                        // Leaves the user signed in and returns to the previous screen.
                        finish()
                    }
                    .addOnFailureListener { e ->
                        showLoading(false)
                        // The auth account already exists at this point; only the profile write
                        // failed, and the screen stays open.
                        InstantFeedbackHud.show(this, "Failed to save profile: ${e.message}")
                    }
            }
            .addOnFailureListener { e ->
                showLoading(false)
                InstantFeedbackHud.show(this, "Account creation failed: ${e.message}")
            }
    }

    private fun showLoading(show: Boolean) {
        binding.progressBar.visibility = if (show) View.VISIBLE else View.GONE
        binding.btnCreateAccount.isEnabled = !show
        binding.btnGoogleSignup.isEnabled = !show
        binding.btnFacebookSignup.isEnabled = !show
    }
}
