/*
 * Shows the plan comparison screen and styles it by the signed-in user's tier. onCreate wires the
 * back and upgrade buttons, then checkTierStatus picks a tier. A guest counts as free. For a
 * signed-in user it reads users/{uid} from Firestore and uses its isPremium flag, falling back to
 * free when the field is missing or the read fails. Every branch also writes the result to the
 * shared ClipboardRepository's isPremium, so other code sees the same tier.
 */
package com.melvitec.clipmate

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.melvitec.clipmate.domain.repository.ClipboardRepository
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore

class PlanLimitsActivity : AppCompatActivity() {
    private lateinit var auth: FirebaseAuth
    private lateinit var btnBack: TextView
    private lateinit var btnUpgradePremium: TextView
    /**
     * Starts false and is changed only by a successful Firestore read.
     */
    private var isPremium = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_plan_limits)

        auth = FirebaseAuth.getInstance()
        btnBack = findViewById(R.id.btn_back)
        btnUpgradePremium = findViewById(R.id.btn_upgrade_premium)

        btnBack.setOnClickListener {
        finish()
        }

        // Signed-in users go to ProfileActivity and guests to LoginActivity; for premium users the
        // button is disabled once the tier has loaded.
        btnUpgradePremium.setOnClickListener {
        val user = auth.currentUser
                if (user != null) {
                    startActivity(Intent(this, ProfileActivity::class.java))
                } else {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
        }

        // Runs after both buttons are bound, because checkTierStatus restyles btnUpgradePremium.
        checkTierStatus()
    }

    private fun checkTierStatus() {
        // The two labels are updated through safe calls below, so a layout without these ids only
        // skips their changes.
        val tvFreeLabel = findViewById<TextView>(R.id.tv_free_label)
        val badgeUnlimited = findViewById<TextView>(R.id.badge_unlimited)

        val user = auth.currentUser
        if (user == null) {
            // Guest falls back to the Free Tier
        ClipboardRepository.getInstance(this).isPremium = false
            tvFreeLabel?.text = "CURRENT PLAN"
            tvFreeLabel?.setTextColor(0xFFDC2626.toInt())
            badgeUnlimited?.text = "UNLIMITED"
            btnUpgradePremium.text = "UPGRADE"
            btnUpgradePremium.isEnabled = true
            btnUpgradePremium.alpha = 1.0f
            return
        }

        val db = FirebaseFirestore.getInstance()
        // The read is asynchronous. Its listeners run later on the main thread, and until then the
        // screen keeps the layout's default styling.
        db.collection("users").document(user.uid).get()
                .addOnSuccessListener { doc: DocumentSnapshot ->
                    isPremium = doc.getBoolean("isPremium") ?: false
        ClipboardRepository.getInstance(this).isPremium = isPremium
                    if (isPremium) {
                        tvFreeLabel?.text = "BASIC TIER"
                        tvFreeLabel?.setTextColor(0xFF6B7280.toInt())
                        badgeUnlimited?.text = "CURRENT PLAN"
                        btnUpgradePremium.text = "CURRENT PLAN"
                        btnUpgradePremium.isEnabled = false
                        btnUpgradePremium.alpha = 0.8f
                    } else {
                        tvFreeLabel?.text = "CURRENT PLAN"
                        tvFreeLabel?.setTextColor(0xFFDC2626.toInt())
                        badgeUnlimited?.text = "UNLIMITED"
                        btnUpgradePremium.text = "UPGRADE"
                        btnUpgradePremium.isEnabled = true
                        btnUpgradePremium.alpha = 1.0f
                    }
                }
                .addOnFailureListener {
        // A failed read is treated like the free tier: the repository flag is cleared and the free
        // styling is applied.
        ClipboardRepository.getInstance(this).isPremium = false
                    tvFreeLabel?.text = "CURRENT PLAN"
                    tvFreeLabel?.setTextColor(0xFFDC2626.toInt())
                    badgeUnlimited?.text = "UNLIMITED"
                    btnUpgradePremium.text = "UPGRADE"
                    btnUpgradePremium.isEnabled = true
                    btnUpgradePremium.alpha = 1.0f
                }
    }
}
