/*
 * Runs a FirebaseAuth sign-in screen. An email sign-in is checked for empty fields, shows
 * progress, then closes through returnToCaller on success or puts the error under the password
 * field on failure. The Google and Facebook buttons hand off to their SDKs and show any failure
 * through InstantFeedbackHud. onResume closes the screen whenever a user is already signed in.
 * returnToCaller opens MainActivity first only when this activity is the task root, so closing
 * never leaves an empty task.
 */
package com.melvitec.clipmate

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.melvitec.clipmate.ui.feedback.InstantFeedbackHud

/**
 * Email and password sign-in, with Google and Facebook sign-in and a way to account creation.
 * Once a user is signed in (here, or by creating an account) the screen closes, so the user is
 * back where login was opened from.
 */
class LoginActivity : AppCompatActivity() {
    /**
     * Set in onCreate, which always runs before onResume reads currentUser.
     */
    private lateinit var auth: FirebaseAuth

    private lateinit var tilEmail: TextInputLayout
    private lateinit var tilPassword: TextInputLayout
    private lateinit var emailEditText: TextInputEditText
    private lateinit var passwordEditText: TextInputEditText
    private lateinit var loginButton: MaterialButton
    private lateinit var googleButton: MaterialButton
    private lateinit var facebookButton: MaterialButton
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout supplies its own back control, btn_back.
        supportActionBar?.hide()
        setContentView(R.layout.activity_login)

        auth = FirebaseAuth.getInstance()

        tilEmail = findViewById(R.id.til_email)
        tilPassword = findViewById(R.id.til_password)
        emailEditText = findViewById(R.id.email_edit_text)
        passwordEditText = findViewById(R.id.password_edit_text)
        loginButton = findViewById(R.id.btn_login)
        googleButton = findViewById(R.id.btn_google_signin)
        facebookButton = findViewById(R.id.btn_facebook_signin)
        progressBar = findViewById(R.id.progress_bar)

        // Each button goes through showLoading, so all three are disabled together while an email
        // request is pending.
        loginButton.setOnClickListener { signInWithEmail() }
        googleButton.setOnClickListener { signInWithGoogle() }
        facebookButton.setOnClickListener { signInWithFacebook() }
        findViewById<TextView>(R.id.tv_create_account).setOnClickListener {
            startActivity(Intent(this, CreateAccountActivity::class.java))
        }
        // Leaves without signing in, so the user stays signed out.
        findViewById<TextView>(R.id.btn_back).setOnClickListener { finish() }
    }

    /**
     * This also runs on the first display, so a user who is already signed in never sees the form.
     */
    override fun onResume() {
        super.onResume()
        // Creating an account leaves its user signed in; coming back from there closes login too.
        if (auth.currentUser != null) {
            returnToCaller()
        }
    }

    private fun signInWithEmail() {
        // Null text becomes an empty string. Only the email is trimmed, so spaces count as part of
        // the password.
        val email = emailEditText.text?.toString()?.trim().orEmpty()
        val password = passwordEditText.text?.toString().orEmpty()

        // Both errors are set before returning, so two empty fields are flagged at once. A null
        // clears the error left from an earlier attempt.
        tilEmail.error = if (email.isEmpty()) "Email is required" else null
        tilPassword.error = if (password.isEmpty()) "Password is required" else null
        if (email.isEmpty() || password.isEmpty()) return

        showLoading(true)
        auth.signInWithEmailAndPassword(email, password)
            .addOnSuccessListener {
                showLoading(false)
                InstantFeedbackHud.show(this, "Signed in successfully")
                returnToCaller()
            }
            .addOnFailureListener { e ->
                showLoading(false)
                // Any failure, including a wrong email, is shown on the password field.
                tilPassword.error = "Sign-in failed: ${e.message}"
            }
    }

    private fun signInWithGoogle() {
        // The Google stand-in has no account service: its sign-in only ever fails.
        GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_SIGN_IN).silentSignIn()
            .addOnFailureListener { e ->
                InstantFeedbackHud.show(this, e.message ?: "Google sign-in failed")
            }
    }

    private fun signInWithFacebook() {
        // Only exceptions thrown during this call are caught and shown here.
        try {
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("email", "public_profile"))
        } catch (e: Exception) {
            InstantFeedbackHud.show(this, e.message ?: "Facebook sign-in failed")
        }
    }

    /**
     * Called from the email success listener and from onResume. Once the activity has finished, it
     * is not called again.
     */
    private fun returnToCaller() {
        // Opened after a logout cleared the task, there is no screen to return to: go home.
        if (isTaskRoot) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    /**
     * Hides the spinner and re-enables the buttons in both the success and failure listeners.
     */
    private fun showLoading(show: Boolean) {
        progressBar.visibility = if (show) View.VISIBLE else View.GONE
        loginButton.isEnabled = !show
        googleButton.isEnabled = !show
        facebookButton.isEnabled = !show
    }
}
