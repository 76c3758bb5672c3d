/*
 * Shows the signed-in user's profile, plan state and account actions. It reads the user's
 * Firestore document at "users"/uid and writes plan changes and deletions back to it. onCreate
 * sends the user to the login screen when no Firebase user exists; otherwise it binds views, wires
 * the buttons and starts loadUserProfile. That load's async result fills isPremium,
 * premiumExpiryDate and authProvider, which updatePremiumUI and the delete flow read later, so
 * both rely on the load having finished. Every successful plan change also copies isPremium into
 * the ClipboardRepository singleton and redraws the plan section, and showLoading brackets each
 * async call.
 */
package com.melvitec.clipmate

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.facebook.login.LoginManager
import com.melvitec.clipmate.domain.model.ClipboardLimits
import com.melvitec.clipmate.domain.repository.ClipboardRepository
import com.melvitec.clipmate.ui.feedback.InstantFeedbackHud
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.button.MaterialButton
import com.google.firebase.Timestamp
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ProfileActivity : AppCompatActivity() {
    companion object {
        private const val TAG = "ProfileActivity"
    }
    
    private lateinit var auth: FirebaseAuth
    private lateinit var firestore: FirebaseFirestore
    
    // UI Components
    private lateinit var nameTextView: TextView
    private lateinit var emailTextView: TextView
    private lateinit var memberSinceTextView: TextView
    private lateinit var authProviderTextView: TextView
    
    private lateinit var premiumBadge: CardView
    private lateinit var premiumStatusText: TextView
    private lateinit var premiumExpiryText: TextView
    private lateinit var premiumSection: LinearLayout
    private lateinit var upgradePremiumButton: MaterialButton
    private lateinit var managePremiumButton: MaterialButton
    
    private lateinit var logoutButton: MaterialButton
    private lateinit var deleteAccountButton: MaterialButton
    
    private lateinit var progressBar: ProgressBar
    
    /**
     * Mirrors the document's isPremium flag. It is set only after a Firestore read or write
     * succeeds, never optimistically.
     */
    private var isPremium = false
    /**
     * A null value makes updatePremiumUI show the lifetime text instead of a formatted expiry
     * date.
     */
    private var premiumExpiryDate: Date? = null
    /**
     * Keeps its "email" default when the document lacks the field or the load fails. In that case
     * the delete flow asks for a password.
     */
    private var authProvider: String = "email" // Track how user signed in

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Enable back button and set title
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Profile"
        
        setContentView(R.layout.activity_profile)

        auth = FirebaseAuth.getInstance()
        firestore = FirebaseFirestore.getInstance()

        // Check if user is logged in
        if (auth.currentUser == null) {
            navigateToLogin()
            return
        }

        initializeViews()
        setupClickListeners()
        loadUserProfile()
        
        // Registered after the early return, so it only exists when the profile screen is actually
        // built.
        setupBackPressHandler()
    }
    
    private fun setupBackPressHandler() {
        // Passing this as lifecycle owner ties the callback to the activity, so it is removed when
        // the activity is destroyed. Back press simply finishes the screen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })
    }

    /**
     * Must run after setContentView and before setupClickListeners or showLoading. Reading any
     * lateinit view before assignment throws UninitializedPropertyAccessException.
     */
    private fun initializeViews() {
        nameTextView = findViewById(R.id.tv_user_name)
        emailTextView = findViewById(R.id.tv_user_email)
        memberSinceTextView = findViewById(R.id.tv_member_since)
        authProviderTextView = findViewById(R.id.tv_auth_provider)
        
        premiumBadge = findViewById(R.id.premium_badge)
        premiumStatusText = findViewById(R.id.tv_premium_status)
        premiumExpiryText = findViewById(R.id.tv_premium_expiry)
        premiumSection = findViewById(R.id.premium_section)
        upgradePremiumButton = findViewById(R.id.btn_upgrade_premium)
        managePremiumButton = findViewById(R.id.btn_manage_premium)
        
        logoutButton = findViewById(R.id.btn_logout)
        deleteAccountButton = findViewById(R.id.btn_delete_account)
        
        progressBar = findViewById(R.id.progress_bar)
    }

    private fun setupClickListeners() {
        upgradePremiumButton.setOnClickListener {
            showPremiumPlansDialog()
        }

        managePremiumButton.setOnClickListener {
            showManagePremiumDialog()
        }

        logoutButton.setOnClickListener {
            showLogoutConfirmation()
        }

        deleteAccountButton.setOnClickListener {
            showDeleteAccountConfirmation()
        }
    }

    /**
     * Fills the name and email at once from the auth user. It then fetches the Firestore document
     * asynchronously. The spinner stays on, and the action buttons stay disabled, until the
     * success or failure listener runs.
     */
    private fun loadUserProfile() {
        showLoading(true)

        // Rechecked here even though onCreate already checked it, so this method does not depend
        // on its caller for a signed-in user.
        val currentUser = auth.currentUser
        if (currentUser == null) {
            showLoading(false)
            navigateToLogin()
            return
        }

        // Display basic auth info
        nameTextView.text = currentUser.displayName ?: "User"
        emailTextView.text = currentUser.email ?: ""

        // Load additional data from Firestore
        val firestoreTask = firestore.collection("users")
            .document(currentUser.uid)
            .get()
        
        // Task listeners without an executor run on the main thread, which is why the views can be
        // touched directly inside them.
        firestoreTask.addOnSuccessListener { document ->
            showLoading(false)
            
            if (document.exists()) {
                // Load premium status
                isPremium = document.getBoolean("isPremium") ?: false
                
                val createdAt = document.getTimestamp("createdAt")
                val expiryTimestamp = document.getTimestamp("premiumExpiryDate")
                authProvider = document.getString("authProvider") ?: "email"
                
                Log.d(TAG, "User loaded - Premium: $isPremium, Provider: $authProvider")

                // Display member since
                if (createdAt != null) {
                    // Renders the full month name followed by the four-digit year, in the device's
                    // default locale.
                    val dateFormat = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
                    memberSinceTextView.text = "Member since ${dateFormat.format(createdAt.toDate())}"
                }

                // Display auth provider
                val providerText = when (authProvider) {
                    "google" -> "Signed in with Google"
                    "email" -> "Signed in with Email"
                    "facebook" -> "Signed in with Facebook"
                    else -> "Signed in"
                }
                authProviderTextView.text = providerText
                
                // Update repository premium status (sync premium field to repository)
                ClipboardRepository.getInstance(this)
                    .isPremium = isPremium
                
                // Update UI based on premium status
                if (isPremium && expiryTimestamp != null) {
                    premiumExpiryDate = expiryTimestamp.toDate()
                    updatePremiumUI(true)
                } else if (isPremium) {
                    updatePremiumUI(true)
                } else {
                    updatePremiumUI(false)
                    // Load and display usage for free users
                    loadUsageStats()
                }
                
            } else {
                // A signed-in user with no document is treated as free. The repository is reset to
                // false so it does not keep an older premium value.
                Log.w(TAG, "User document doesn't exist")
                ClipboardRepository.getInstance(this)
                    .isPremium = false
                updatePremiumUI(false)
                InstantFeedbackHud.show(this, "Profile data not found. Please try logging in again.")
            }
        }.addOnFailureListener { e ->
            showLoading(false)
            Log.w(TAG, "Error loading user profile", e)
            InstantFeedbackHud.show(this, "Failed to load profile data: ${e.message}")
            // Fall back to the free plan
            ClipboardRepository.getInstance(this)
                .isPremium = false
            updatePremiumUI(false)
        }
    }
    
    /**
     * Counts the repository's history items against ClipboardLimits.FREE_MAX_HISTORY and writes
     * both numbers to the debug log. Any exception from the repository is caught and logged, so
     * the profile screen keeps running.
     */
    private fun loadUsageStats() {
        try {
            // Get current clipboard items count from repository
            val repository = ClipboardRepository.getInstance(this)
            val currentItemCount = repository.getHistory().size
            val maxItems = ClipboardLimits.FREE_MAX_HISTORY
            
            Log.d(TAG, "Free user clipboard usage: $currentItemCount/$maxItems")
        } catch (e: Exception) {
            Log.e(TAG, "Error loading usage stats", e)
        }
    }

    /**
     * The parameter shadows the isPremium field, so callers choose which layout to draw. Only
     * premiumExpiryDate is read from activity state. In either branch exactly one of the upgrade
     * and manage buttons is visible.
     */
    private fun updatePremiumUI(isPremium: Boolean) {
        if (isPremium) {
            premiumBadge.visibility = View.VISIBLE
            premiumStatusText.text = " Premiere Active"
            premiumStatusText.setTextColor(getColor(R.color.success))
            
            // With a date, the pattern "MMM dd, yyyy" gives an abbreviated month, a two-digit day
            // and the year. With null, the run block shows the lifetime label instead.
            premiumExpiryDate?.let { expiryDate ->
                val dateFormat = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
                premiumExpiryText.text = "Valid until: ${dateFormat.format(expiryDate)}"
                premiumExpiryText.visibility = View.VISIBLE
            } ?: run {
                premiumExpiryText.text = "Lifetime Premiere"
                premiumExpiryText.visibility = View.VISIBLE
            }
            
            upgradePremiumButton.visibility = View.GONE
            managePremiumButton.visibility = View.VISIBLE
        } else {
            premiumBadge.visibility = View.GONE
            premiumStatusText.text = "Free Plan"
            premiumStatusText.setTextColor(getColor(R.color.text_secondary))
            premiumExpiryText.text = "Upgrade to Premiere to unlock unlimited clips & all features!"
            premiumExpiryText.setTextColor(getColor(android.R.color.holo_blue_dark))
            premiumExpiryText.visibility = View.VISIBLE
            upgradePremiumButton.visibility = View.VISIBLE
            managePremiumButton.visibility = View.GONE
        }
    }

    /**
     * Builds one card per plan in code rather than in XML. Each card's click calls activatePremium
     * with that plan's duration, price and index, then dismisses the dialog.
     */
    private fun showPremiumPlansDialog() {
        // Local to this method. Its index field is the key that activatePremium's when block uses
        // to pick the expiry length.
        data class PlanOption(
            val duration: String,
            val price: String,
            val perMonth: String,
            val badge: String,
            val isPopular: Boolean,
            val index: Int
        )

        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_premium_plans, null)

        // Build plans dynamically inside dialog container
        val plansContainer = dialogView.findViewById<LinearLayout>(R.id.plans_container)

        // The indices 0 to 3 must match the branches in activatePremium. A mismatched index
        // changes how long the plan lasts.
        val plans = listOf(
            PlanOption("1 Month", "\u09f359", "\u09f359/month", "Try Premiere", false, 0),
            PlanOption("3 Months", "\u09f3149", "\u09f350/month", "Save 15% \u2022 Popular", false, 1),
            PlanOption("6 Months", "\u09f3249", "\u09f342/month", " MOST POPULAR \u2022 Save 29%", true, 2),
            PlanOption("1 Year", "\u09f3399", "\u09f333/month", "Best Value \u2022 Save 44%", false, 3)
        )

        // Created but not shown yet, so that the click listeners built in the loop below can
        // capture this instance and dismiss it.
        val dialog = AlertDialog.Builder(this)
            .setTitle("UPGRADE")
            .setView(dialogView)
            .setNegativeButton("Maybe Later", null)
            .create()

        for (plan in plans) {
            val cardView = CardView(this)
            cardView.radius = 16f
            /**
             * isPopular switches the elevation and the card and text colors. Only one plan sets it
             * in this list.
             */
            cardView.cardElevation = if (plan.isPopular) 6f else 2f
            cardView.setCardBackgroundColor(if (plan.isPopular) Color.parseColor("#16A34A") else Color.parseColor("#F9FAFB"))
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            /**
             * setMargins takes raw pixels, so the 16 here is not scaled by screen density, unlike
             * the dp-based values in the password dialog.
             */
            lp.setMargins(0, 0, 0, 16)
            cardView.layoutParams = lp

            val inner = LinearLayout(this)
            inner.orientation = LinearLayout.VERTICAL
            inner.setPadding(32, 24, 32, 24)
            /**
             * The listener sits on the inner layout, which holds all of the card's text, so a tap
             * anywhere on the content selects the plan.
             */
            inner.setOnClickListener {
                activatePremium(plan.duration, plan.price, plan.index)
                dialog.dismiss()
            }

            val title = TextView(this)
            title.text = plan.duration
            title.textSize = 17f
            title.setTextColor(if (plan.isPopular) Color.WHITE else Color.parseColor("#111827"))
            title.setTypeface(null, android.graphics.Typeface.BOLD)
            inner.addView(title)

            val price = TextView(this)
            price.text = "${plan.price} - ${plan.perMonth}"
            price.textSize = 14f
            price.setTextColor(if (plan.isPopular) Color.parseColor("#DCFCE7") else Color.parseColor("#16A34A"))
            price.setTypeface(null, android.graphics.Typeface.BOLD)
            price.setPadding(0, 6, 0, 0)
            inner.addView(price)

            /**
             * A plan with an empty badge string gets no third text line.
             */
            if (plan.badge.isNotEmpty()) {
                val badge = TextView(this)
                badge.text = plan.badge
                badge.textSize = 12f
                badge.setTextColor(if (plan.isPopular) Color.WHITE else Color.parseColor("#4B5563"))
                badge.setTypeface(null, android.graphics.Typeface.BOLD)
                badge.setPadding(0, 6, 0, 0)
                inner.addView(badge)
            }

            cardView.addView(inner)
            plansContainer.addView(cardView)
        }

        dialog.show()
    }

    /**
     * Computes the expiry from the current time and writes the plan fields to the user's document.
     * Local state, the repository and the UI change only after Firestore confirms the write.
     */
    private fun activatePremium(planName: String, price: String, planIndex: Int) {
        showLoading(true)

        val currentUser = auth.currentUser
        if (currentUser == null) {
            showLoading(false)
            navigateToLogin()
            return
        }

        // Calculate expiry date
        val calendar = Calendar.getInstance()
        // An index outside 0 to 3 matches no branch, so the expiry equals the current time.
        // Calendar.add clamps the day: adding one month to day 31, when the target month has 30
        // days, lands on day 30.
        when (planIndex) {
            0 -> calendar.add(Calendar.MONTH, 1)      // 1 Month - ৳59
            1 -> calendar.add(Calendar.MONTH, 3)      // 3 Months - ৳149
            2 -> calendar.add(Calendar.MONTH, 6)      // 6 Months - ৳249
            3 -> calendar.add(Calendar.YEAR, 1)       // 1 Year - ৳399
        }
        val expiryDate = calendar.time

        // premiumActivatedAt uses the device clock through Timestamp.now(), not a server
        // timestamp.
        val updates = hashMapOf<String, Any>(
            "isPremium" to true,
            "premiumExpiryDate" to Timestamp(expiryDate),
            "premiumPlan" to planName,
            "premiumPrice" to price,
            "premiumActivatedAt" to Timestamp.now()
        )

        // update() changes only the listed fields. It fails if the document does not exist, and
        // that case ends in the failure listener.
        firestore.collection("users")
            .document(currentUser.uid)
            .update(updates)
            .addOnSuccessListener {
                showLoading(false)
                isPremium = true
                // Keeping the computed date lets updatePremiumUI show the new expiry without
                // reloading the document.
                premiumExpiryDate = expiryDate
                
                // Update repository premium status
                ClipboardRepository.getInstance(this)
                    .isPremium = true
                
                updatePremiumUI(true)
                
                // Show success message with benefits
                val successMsg = """
                    Welcome to Premiere!
                    
                    Your $planName plan is now active!
                    
                    You now have:
                    • Unlimited clipboard history (Unlimited All!)
                    • Unlimited character text limit
                    • Cloud backup & sync
                    • Image & rich media capture
                    • All premiere features unlocked!
                    
                    Thank you for your support!
                """.trimIndent()
                
                // Marked non-cancelable, so only the button closes it. The button then shows the
                // restart hint.
                AlertDialog.Builder(this)
                    .setTitle("Premiere Activated")
                    .setMessage(successMsg)
                    .setPositiveButton("Awesome") { _, _ ->
                        InstantFeedbackHud.show(this, "Please restart the app to apply all premiere features")
                    }
                    .setCancelable(false)
                    .show()
            }
            .addOnFailureListener { e ->
                showLoading(false)
                Log.w(TAG, "Error activating premium", e)
                InstantFeedbackHud.show(this, "Failed to activate premiere: ${e.message}")
            }
    }

    /**
     * The click index maps to the array order: 0 opens the comparison, 1 reopens the plan picker,
     * and 2 asks to cancel.
     */
    private fun showManagePremiumDialog() {
        val options = arrayOf(
            "View Feature Comparison",
            "Extend Premiere",
            "Cancel Premiere"
        )

        AlertDialog.Builder(this)
            .setTitle("Manage Premiere")
            .setItems(options) { _, which ->
                when (which) {
                    0 -> showPremiumBenefits()
                    // Extending reuses the purchase dialog. activatePremium counts the new expiry
                    // from now, not from the current expiry.
                    1 -> showPremiumPlansDialog()
                    2 -> showCancelPremiumConfirmation()
                }
            }
            .setNegativeButton("Close", null)
            .show()
    }

    private fun showCurrentPlanLimits() {
        val intent = Intent(this, PlanLimitsActivity::class.java)
        startActivity(intent)
    }

    /**
     * The comparison text is fixed and is not read from ClipboardLimits. The positive button leads
     * into the same plan picker as the upgrade button.
     */
    private fun showPremiumBenefits() {
        val benefits = """
            Feature Comparison:
            
            ━━━━━━━━━━━━━━━━━━━━━━━
            
            Clipboard History:
            • Free: 5 clips max
            • Premiere: Unlimited All
            
            Text Length:
            • Free: 5,000 characters max
            • Premiere: Unlimited
            
            Cloud Backup & Sync:
            • Free: Not available
            • Premiere: Full Firestore Sync
            
            Image & Rich Media Support:
            • Free: Text only
            • Premiere: Images and rich clips
            
            Multi-Device Sync:
            • Free: Single device
            • Premiere: All devices
            
            Pinned Entries:
            • Free: 2 max
            • Premiere: Unlimited
            
            Priority Support:
            • Free: Community support
            • Premiere: 24/7 priority
            
            ━━━━━━━━━━━━━━━━━━━━━━━
            
            All Premiere features for as low as ৳33/month!
            
            Upgrade now and unlock unlimited all with ClipMate Premiere!
        """.trimIndent()

        AlertDialog.Builder(this)
            .setTitle("Premiere vs Free")
            .setMessage(benefits)
            .setPositiveButton("UPGRADE") { _, _ ->
                showPremiumPlansDialog()
            }
            .setNegativeButton("Maybe Later", null)
            .show()
    }

    /**
     * The positive button is labelled "Cancel Premium" and triggers cancelPremium. The negative
     * "Keep Premium" button only closes the dialog.
     */
    private fun showCancelPremiumConfirmation() {
        AlertDialog.Builder(this)
            .setTitle("Cancel Premium?")
            .setMessage("Are you sure you want to cancel your premium subscription? You will lose access to premium features.")
            .setPositiveButton("Cancel Premium") { _, _ ->
                cancelPremium()
            }
            .setNegativeButton("Keep Premium", null)
            .show()
    }

    /**
     * Mirrors activatePremium: it clears the plan fields in Firestore and updates local state only
     * after the write succeeds.
     */
    private fun cancelPremium() {
        showLoading(true)

        val currentUser = auth.currentUser
        if (currentUser == null) {
            showLoading(false)
            navigateToLogin()
            return
        }

        // Declared as Any? so the expiry can be written as null. Firestore then stores a null
        // value rather than removing the field.
        val updates = hashMapOf<String, Any?>(
            "isPremium" to false,
            "premiumExpiryDate" to null,
            "premiumCancelledAt" to Timestamp.now()
        )

        firestore.collection("users")
            .document(currentUser.uid)
            .update(updates)
            .addOnSuccessListener {
                showLoading(false)
                isPremium = false
                // Cleared so that a later premium render does not show this subscription's old
                // expiry date.
                premiumExpiryDate = null
                
                // Update repository premium status
                ClipboardRepository.getInstance(this)
                    .isPremium = false
                
                updatePremiumUI(false)
                InstantFeedbackHud.show(this, "Premium cancelled.")
            }
            .addOnFailureListener { e ->
                showLoading(false)
                Log.w(TAG, "Error cancelling premium", e)
                InstantFeedbackHud.show(this, "Failed to cancel premium. Please try again.")
            }
    }

    private fun showLogoutConfirmation() {
        AlertDialog.Builder(this)
            .setTitle("Logout")
            .setMessage("Are you sure you want to logout?")
            .setPositiveButton("Logout") { _, _ ->
                logout()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Signs out of Firebase first, then Google and Facebook, each in its own try, so a failure in
     * one does not skip the other. The Google signOut task is not awaited. Both the normal path
     * and the outer catch end at navigateToLogin, so the user always leaves this screen.
     */
    private fun logout() {
        try {
            // Sign out from Firebase
            auth.signOut()
            
            // Sign out from Google if applicable
            try {
                // DEFAULT_SIGN_IN options are enough to build a client whose signOut clears the
                // cached Google account.
                val googleSignInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_SIGN_IN)
                googleSignInClient.signOut()
            } catch (e: Exception) {
                Log.w(TAG, "Error signing out from Google", e)
            }
            
            // Sign out from Facebook if applicable
            try {
                LoginManager.getInstance().logOut()
            } catch (e: Exception) {
                Log.w(TAG, "Error signing out from Facebook", e)
            }
            
            InstantFeedbackHud.show(this, "Logged out successfully")
            navigateToLogin()
        } catch (e: Exception) {
            Log.e(TAG, "Error during logout", e)
            InstantFeedbackHud.show(this, "Logout error, but proceeding...")
            navigateToLogin()
        }
    }

    private fun showDeleteAccountConfirmation() {
        // authProvider comes from the Firestore load. If that load has not finished or has failed,
        // it is still "email".
        Log.d(TAG, "Delete account requested. Auth provider: $authProvider")
        
        AlertDialog.Builder(this)
            .setTitle("Delete Account")
            .setMessage("Warning: This action cannot be undone!\n\nAll your data will be permanently deleted.")
            .setPositiveButton("Delete") { _, _ ->
                // Handle deletion based on auth provider
                if (authProvider == "email") {
                    showPasswordConfirmationDialog()
                } else {
                    // Social accounts (Google, Facebook) get a plain confirmation instead
                    showSocialAccountDeleteConfirmation()
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }
    
    private fun showSocialAccountDeleteConfirmation() {
        // For Google/Facebook users, just show final confirmation
        val providerName = authProvider.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
        
        AlertDialog.Builder(this)
            .setTitle("Confirm Deletion")
            .setMessage("You signed in with $providerName.\n\n" +
                       "Are you absolutely sure you want to delete your account?\n\n" +
                       "This will permanently delete:\n" +
                       "• Your profile\n" +
                       "• All clipboard history\n" +
                       "• Premium subscription (if any)\n" +
                       "• All associated data")
            .setPositiveButton("Yes, Delete My Account") { _, _ ->
                deleteAccount()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Builds the password field in code. Sizes are converted from dp to pixels with the screen
     * density: 14dp at density 2.0 gives 28 pixels of padding, and the 20dp margin gives 40
     * pixels.
     */
    private fun showPasswordConfirmationDialog() {
        val passwordInput = EditText(this).apply {
            inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
            hint = "Enter your password"
            setTextColor(Color.parseColor("#111827"))
            setHintTextColor(Color.parseColor("#9CA3AF"))
            
            // Apply modern styling
            setBackgroundResource(R.drawable.bg_settings_search_bar)
            setPadding(
                (14 * resources.displayMetrics.density).toInt(),
                (14 * resources.displayMetrics.density).toInt(),
                (14 * resources.displayMetrics.density).toInt(),
                (14 * resources.displayMetrics.density).toInt()
            )

            // Margins
            val margin = (20 * resources.displayMetrics.density).toInt()
            val marginVertical = (10 * resources.displayMetrics.density).toInt()
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(margin, marginVertical, margin, marginVertical)
            layoutParams = params
        }
        
        // The container's side padding adds to the field's own margins, which insets the field
        // from the dialog edges.
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding((20 * resources.displayMetrics.density).toInt(), 0, (20 * resources.displayMetrics.density).toInt(), 0)
            addView(passwordInput)
        }

        AlertDialog.Builder(this)
            .setTitle("Confirm Deletion")
            .setMessage("For security, please enter your password to confirm account deletion:")
            .setView(container)
            .setPositiveButton("Delete My Account") { _, _ ->
                val password = passwordInput.text.toString()
                // The dialog has already closed when this runs, so an empty password only shows a
                // message and the user must start the delete flow again.
                if (password.isNotEmpty()) {
                    deleteAccountWithPassword(password)
                } else {
                    InstantFeedbackHud.show(this, "Password is required")
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Re-authenticates with the user's current email and the entered password. deleteAccount runs
     * only if that succeeds, and a wrong password stops the flow with a message.
     */
    private fun deleteAccountWithPassword(password: String) {
        showLoading(true)

        val currentUser = auth.currentUser
        if (currentUser == null) {
            showLoading(false)
            navigateToLogin()
            return
        }

        // Re-authenticate user before deletion
        val email = currentUser.email ?: ""
        val credential = EmailAuthProvider.getCredential(email, password)
        
        currentUser.reauthenticate(credential)
            .addOnSuccessListener {
                Log.d(TAG, "Re-authentication successful")
                deleteAccount()
            }
            .addOnFailureListener { e ->
                showLoading(false)
                Log.w(TAG, "Re-authentication failed", e)
                InstantFeedbackHud.show(this, "Authentication failed. Please check your password.")
            }
    }

    /**
     * Called after password re-authentication or straight from the social-account confirmation.
     */
    private fun deleteAccount() {
        showLoading(true)

        val currentUser = auth.currentUser
        if (currentUser == null) {
            showLoading(false)
            navigateToLogin()
            return
        }

        // The uid is read before the account is deleted and reused to address the Firestore
        // document.
        val userId = currentUser.uid
        Log.d(TAG, "Deleting account for user: $userId")

        // Delete Firebase Auth account first: it can fail (e.g. without a recent sign-in), and the
        // user document is deleted only once the account is gone.
        currentUser.delete()
            .addOnSuccessListener {
                Log.d(TAG, "Firebase Auth account deleted")

                // Delete user document from Firestore
                firestore.collection("users")
                    .document(userId)
                    .delete()
                    .addOnSuccessListener {
                        Log.d(TAG, "Firestore document deleted")
                        showLoading(false)
                        InstantFeedbackHud.show(this, "Account deleted successfully")
                        navigateToLogin()
                    }
                    .addOnFailureListener { e ->
                        showLoading(false)
                        Log.e(TAG, "Error deleting Firestore document", e)
                        InstantFeedbackHud.show(this, "Failed to delete user data: ${e.message}")
                    }
            }
            .addOnFailureListener { e ->
                showLoading(false)
                Log.e(TAG, "Error deleting auth account", e)
                InstantFeedbackHud.show(this, "Failed to delete account: ${e.message}")
            }
    }

    /**
     * Every async flow calls this with true before its request and with false in each listener.
     * The four action buttons are disabled while a request is in flight, so repeated taps cannot
     * start a second one.
     */
    private fun showLoading(show: Boolean) {
        progressBar.visibility = if (show) View.VISIBLE else View.GONE
        upgradePremiumButton.isEnabled = !show
        managePremiumButton.isEnabled = !show
        logoutButton.isEnabled = !show
        deleteAccountButton.isEnabled = !show
    }

    /**
     * NEW_TASK together with CLEAR_TASK empties the task stack, so Back from the login screen
     * cannot return to this profile. finish() ends this instance right away.
     */
    private fun navigateToLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
    
    /**
     * The action bar's up arrow behaves like the back handler and just finishes the screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

}
