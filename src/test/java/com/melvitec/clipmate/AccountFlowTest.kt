package com.melvitec.clipmate

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.melvitec.clipmate.domain.repository.ClipboardRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountFlowTest {

    private val auth get() = FirebaseAuth.getInstance()

    @Before
    fun freshRepository() {
        // The repository singleton would otherwise keep the previous test's preferences.
        ClipboardRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString().trim()
    private fun Activity.type(id: Int, value: String) = findViewById<EditText>(id).setText(value)
    private fun Activity.click(id: Int) { findViewById<View>(id).performClick(); idle() }
    private fun Activity.started(): Intent = shadowOf(this).nextStartedActivity
    private fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog
    private fun AlertDialog.press(which: Int) { getButton(which).performClick(); idle() }
    private fun AlertDialog.chooseItem(position: Int) { listView.performItemClick(null, position, position.toLong()); idle() }

    private fun home() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    private fun profile() = Robolectric.buildActivity(ProfileActivity::class.java).setup().get().also { idle() }

    private fun createAccount(name: String, email: String, password: String) {
        val create = Robolectric.buildActivity(CreateAccountActivity::class.java).setup().get()
        create.type(R.id.name_edit_text, name)
        create.type(R.id.email_edit_text, email)
        create.type(R.id.password_edit_text, password)
        create.type(R.id.confirm_password_edit_text, password)
        create.click(R.id.btn_create_account)
        auth.signOut()
    }

    private fun <T : View> findOfType(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) findOfType(view.getChildAt(i), type)?.let { return it }
        return null
    }

    @Test
    fun accountJourneyFromHome() {
        val main = home()
        main.click(R.id.btn_profile)
        val loginIntent = main.started()
        assertEquals(LoginActivity::class.java.name, loginIntent.component!!.className)

        val loginController = Robolectric.buildActivity(LoginActivity::class.java, loginIntent).setup()
        val login = loginController.get()
        login.click(R.id.tv_create_account)
        val create = Robolectric.buildActivity(CreateAccountActivity::class.java, login.started()).setup().get()
        create.type(R.id.name_edit_text, "Ada Lovelace")
        create.type(R.id.email_edit_text, "ada@example.com")
        create.type(R.id.password_edit_text, "secret123")
        create.type(R.id.confirm_password_edit_text, "secret124")
        create.click(R.id.btn_create_account)
        assertEquals("Passwords do not match", create.findViewById<TextInputLayout>(R.id.til_confirm_password).error)
        assertNull(auth.currentUser)

        create.type(R.id.confirm_password_edit_text, "secret123")
        create.click(R.id.btn_create_account)
        assertTrue(create.isFinishing)
        assertEquals("ada@example.com", auth.currentUser!!.email)
        loginController.pause().resume()
        assertTrue(login.isFinishing)

        val profile = profile()
        assertEquals("Ada Lovelace", profile.text(R.id.tv_user_name))
        assertEquals("ada@example.com", profile.text(R.id.tv_user_email))
        assertTrue(profile.text(R.id.tv_member_since).startsWith("Member since "))
        assertEquals("Free Plan", profile.text(R.id.tv_premium_status))

        profile.click(R.id.btn_upgrade_premium)
        val plans = latestDialog().findViewById<LinearLayout>(R.id.plans_container)!!
        ((plans.getChildAt(0) as ViewGroup).getChildAt(0)).performClick(); idle()
        assertEquals("Premiere Active", profile.text(R.id.tv_premium_status))
        assertEquals("PREMIERE", home().text(R.id.tv_tier_badge))

        profile.click(R.id.btn_manage_premium)
        latestDialog().chooseItem(2)
        latestDialog().press(AlertDialog.BUTTON_POSITIVE)
        assertEquals("Free Plan", profile.text(R.id.tv_premium_status))
        assertFalse(ClipboardRepository.getInstance(profile).isPremium)

        profile.click(R.id.btn_logout)
        latestDialog().press(AlertDialog.BUTTON_POSITIVE)
        assertNull(auth.currentUser)
        assertEquals(LoginActivity::class.java.name, profile.started().component!!.className)
        val again = home()
        again.click(R.id.btn_profile)
        assertEquals(LoginActivity::class.java.name, again.started().component!!.className)
    }

    @Test
    fun signInChecksThePassword() {
        createAccount("Bob", "bob@example.com", "hunter22")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.type(R.id.email_edit_text, "bob@example.com")
        login.type(R.id.password_edit_text, "wrong-one")
        login.click(R.id.btn_login)
        assertNull(auth.currentUser)
        assertFalse(login.isFinishing)
        assertNotNull(login.findViewById<TextInputLayout>(R.id.til_password).error)

        login.type(R.id.password_edit_text, "hunter22")
        login.click(R.id.btn_login)
        assertEquals("bob@example.com", auth.currentUser!!.email)
        assertTrue(login.isFinishing)
    }

    @Test
    fun deleteAccountNeedsTheRightPassword() {
        createAccount("Cy", "cy@example.com", "pa55word")
        auth.signInWithEmailAndPassword("cy@example.com", "pa55word")
        val uid = auth.currentUser!!.uid
        val profile = profile()

        fun deleteWith(password: String) {
            profile.click(R.id.btn_delete_account)
            latestDialog().press(AlertDialog.BUTTON_POSITIVE)
            val confirm = latestDialog()
            findOfType(confirm.window!!.decorView, EditText::class.java)!!.setText(password)
            confirm.press(AlertDialog.BUTTON_POSITIVE)
        }

        deleteWith("not-it")
        assertEquals(uid, auth.currentUser?.uid)
        assertFalse(profile.isFinishing)

        deleteWith("pa55word")
        assertNull(auth.currentUser)
        auth.signInWithEmailAndPassword("cy@example.com", "pa55word").addOnSuccessListener { throw AssertionError("account still exists") }
        FirebaseFirestore.getInstance().collection("users").document(uid).get()
            .addOnSuccessListener { assertFalse(it.exists()) }
        assertEquals(LoginActivity::class.java.name, profile.started().component!!.className)
    }

    @Test
    fun planLimitsMarksTheCurrentPlan() {
        val guest = Robolectric.buildActivity(PlanLimitsActivity::class.java).setup().get()
        assertEquals("CURRENT PLAN", guest.text(R.id.tv_free_label))
        assertEquals("UNLIMITED", guest.text(R.id.badge_unlimited))
        guest.click(R.id.btn_upgrade_premium)
        assertEquals(LoginActivity::class.java.name, guest.started().component!!.className)

        createAccount("Di", "di@example.com", "letmein1")
        auth.signInWithEmailAndPassword("di@example.com", "letmein1")
        val profile = profile()
        profile.click(R.id.btn_upgrade_premium)
        val plans = latestDialog().findViewById<LinearLayout>(R.id.plans_container)!!
        ((plans.getChildAt(3) as ViewGroup).getChildAt(0)).performClick(); idle()

        val premium = Robolectric.buildActivity(PlanLimitsActivity::class.java).setup().get()
        assertEquals("BASIC TIER", premium.text(R.id.tv_free_label))
        assertEquals("CURRENT PLAN", premium.text(R.id.badge_unlimited))
        assertFalse(premium.findViewById<TextView>(R.id.btn_upgrade_premium).isEnabled)
    }
}
