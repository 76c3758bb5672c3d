/*
 * Drives SettingsActivity under Robolectric the way a user would: clicking rows, picking options
 * from list dialogs, typing into dialog fields and pressing dialog buttons. Each test then checks
 * labels, started intents, shared preferences and the clipboard repository. SettingsTestKit holds
 * the helpers the settings tests share, and every helper that clicks also drains the main looper
 * so posted work finishes before the next check. Each test starts from cleared singletons and a
 * freshly set-up activity. Tests that check persistence open a second activity and read its labels
 * again.
 */
package com.melvitec.clipmate

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.melvitec.clipmate.domain.repository.ClipboardRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Shared helpers for the settings tests: fresh singletons, dialogs, HUD messages, premium accounts. */
internal object SettingsTestKit {
    val app get() = RuntimeEnvironment.getApplication()

    fun freshSingletons() {
        // The two singletons use different field names, instance and INSTANCE; reflection needs
        // the exact name, or getDeclaredField throws NoSuchFieldException.
        ClipboardRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        OverlayStateRepository::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Runs every task queued on the paused main looper, so results that the code under test posts
     * become visible.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Signs in a stand-in account whose user document says premium, as the plan flow leaves it. */
    fun signInPremium() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("pro@example.com", "secret123")
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // Writes users/<uid> with isPremium set to true, keyed by the uid of the account just
        // created.
        FirebaseFirestore.getInstance().collection("users").document(uid).set(mapOf("isPremium" to true))
    }

    /**
     * Returns the dialog most recently shown in this process, so callers must open the dialog they
     * want immediately before calling this.
     */
    fun latest(): Dialog = ShadowDialog.getLatestDialog()

    fun Dialog.clickRow(prefix: String) {
        // Uses the first ListView found in the dialog's view tree, so it expects the options to be
        // a single list.
        val lv = allOfType(window!!.decorView, ListView::class.java).first()
        // Matches the first adapter item whose text starts with the prefix, so "Large" also
        // matches "Large text". If nothing matches, first() throws NoSuchElementException.
        val position = (0 until lv.adapter.count).first { lv.adapter.getItem(it).toString().startsWith(prefix) }
        // Builds the row view from the adapter because performItemClick needs a view, then drains
        // the looper so the choice is applied.
        lv.performItemClick(lv.adapter.getView(position, null, lv), position, position.toLong()); idle()
    }

    /**
     * The cast means only androidx AlertDialog instances work here; which is one of the
     * Dialog.BUTTON_ constants.
     */
    fun Dialog.press(which: Int) {
        (this as AlertDialog).getButton(which).performClick(); idle()
    }

    /**
     * Collects every TextView in the activity window, including buttons and edit fields, since
     * those extend TextView.
     */
    fun texts(activity: Activity): List<String> =
        allOfType(activity.window.decorView, TextView::class.java).map { it.text.toString() }

    /**
     * Walks the tree depth first, adding a parent before its children; the root is included when
     * it matches.
     */
    fun <T : View> allOfType(view: View, cls: Class<T>): List<T> {
        val found = mutableListOf<T>()
        if (cls.isInstance(view)) found += cls.cast(view)!!
        if (view is ViewGroup) (0 until view.childCount).forEach { found += allOfType(view.getChildAt(it), cls) }
        return found
    }
}

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    /**
     * Reassigned by tests that reopen the screen, so later lookups read the newest activity.
     */
    private lateinit var settings: SettingsActivity

    @Before
    fun setUp() {
        SettingsTestKit.freshSingletons()
        settings = openSettings()
    }

    /**
     * setup() takes the activity through create, start, resume and visible before it is returned.
     */
    private fun openSettings(): SettingsActivity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    private fun label(id: Int) = settings.findViewById<TextView>(id).text.toString()
    private fun click(id: Int) { settings.findViewById<View>(id).performClick(); SettingsTestKit.idle() }
    /**
     * Clicks the row to open its list dialog, then picks the option whose text starts with the
     * prefix.
     */
    private fun choose(rowId: Int, prefix: String) = with(SettingsTestKit) { click(rowId); latest().clickRow(prefix) }
    private val repo get() = ClipboardRepository.getInstance(SettingsTestKit.app)

    @Test
    fun settingsOpensFromHomeAndRowsOpenTheirScreens() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.btn_settings).performClick()
        // nextStartedActivity removes the intent it returns and gives null when nothing was
        // started, in which case the !! fails the test.
        assertEquals(SettingsActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        val expected = mapOf(
            R.id.row_account_sync to LoginActivity::class.java,
            R.id.row_plan_limits to PlanLimitsActivity::class.java,
            R.id.row_customization to ClipboardWindowSettingsActivity::class.java
        )
        expected.forEach { (row, screen) ->
            click(row)
            // Each row click must start exactly its screen. The queue is consumed one intent per
            // check, so a row that started nothing would hit the !! on null.
            assertEquals(screen.name, shadowOf(settings).nextStartedActivity.component!!.className)
        }
        listOf(R.id.row_entity_extraction, R.id.row_full_text_preview, R.id.row_about_clipmate).forEach { row ->
            val before = ShadowDialog.getLatestDialog()
            click(row)
            // Compares by identity with the dialog that was latest before the click, which may be
            // null on the first pass; the new dialog must also be showing.
            assertTrue(ShadowDialog.getLatestDialog() !== before && SettingsTestKit.latest().isShowing)
            SettingsTestKit.latest().dismiss()
        }
    }

    @Test
    fun openingSettingsShowsTheRunningServiceWithoutRestartingIt() {
        // The flag is set after setUp has already opened a screen, so the screen is reopened to
        // read it.
        OverlayStateRepository.getInstance(SettingsTestKit.app).setServiceRunning(true)
        settings = openSettings()
        assertTrue(settings.findViewById<com.google.android.material.switchmaterial.SwitchMaterial>(R.id.switch_service_master).isChecked)
        // Reading the running flag must not start the service again.
        assertNull(shadowOf(SettingsTestKit.app).nextStartedService)
    }

    @Test
    fun chosenValuesShowInLabelsAndAfterReopening() {
        // Each entry is the row, the option prefix to pick, and the label id with its expected
        // text. The label wording differs from the option wording, for example "After 15 Minutes"
        // shows as "15 minutes".
        val choices = listOf(
            Triple(R.id.row_appearance_presets, "Large", R.id.tv_preset_status to "Large"),
            Triple(R.id.row_auto_clear_sensitive, "After 15 Minutes", R.id.tv_auto_clear_sensitive_sub to "15 minutes"),
            Triple(R.id.row_retention_period, "Delete after 7 Days", R.id.tv_retention_sub to "7 Days")
        )
        choices.forEach { (row, option, shown) ->
            choose(row, option)
            assertEquals(shown.second, label(shown.first))
        }
        // One toggle followed by the assertFalse after reopening means the switch starts checked
        // and the off state is kept.
        settings.findViewById<View>(R.id.switch_haptic_feedback).performClick()

        settings = openSettings()
        choices.forEach { (_, _, shown) -> assertEquals(shown.second, label(shown.first)) }
        assertFalse(settings.findViewById<com.google.android.material.switchmaterial.SwitchMaterial>(R.id.switch_haptic_feedback).isChecked)
        // The mode 0 is MODE_PRIVATE. The test expects the Large preset stored as 3 and the
        // seven-day retention stored as 7.
        val prefs = settings.getSharedPreferences("ClipMateSettings", 0)
        assertEquals(3, prefs.getInt("appearance_preset", 0))
        assertEquals(7, prefs.getInt("auto_delete_days", 0))
    }

    @Test
    fun historyLimitOnFreeTierOnlySaysItIsLimited() {
        val before = ShadowDialog.getLatestDialog()
        click(R.id.row_clipboard_history)
        // On the free tier the history row opens no dialog, so the latest dialog is still the one
        // from before the click.
        assertSame(before, ShadowDialog.getLatestDialog())
        // The limit message is looked for as text in the activity's own window.
        assertTrue(SettingsTestKit.texts(settings).any { it.startsWith("Free tier is limited to 5 clips") })
        assertEquals("5 clips limit", label(R.id.tv_history_limit_sub))
    }

    @Test
    fun historyLimitOnPremiumIsChosenAndKept() {
        SettingsTestKit.signInPremium()
        settings = openSettings()
        // The badge reads PREMIERE once the premium account is signed in before the screen opens.
        assertEquals("PREMIERE", label(R.id.tv_account_badge))

        choose(R.id.row_clipboard_history, "25 items")
        assertEquals("25 items", label(R.id.tv_history_limit_sub))
        // The chosen limit reaches the overlay repository, not just the label.
        assertEquals(25, OverlayStateRepository.getInstance(settings).getMaxHistorySize())

        settings = openSettings()
        assertEquals("25 items", label(R.id.tv_history_limit_sub))
    }

    @Test
    fun searchLeavesOnlyMatchingRowsAndTheirGroup() {
        settings.findViewById<EditText>(R.id.et_search_settings).setText("drag")
        // Checks only each view's own visibility, not that of its parents.
        fun shown(id: Int) = settings.findViewById<View>(id).visibility == View.VISIBLE

        // Searching "drag" keeps the matching row visible along with its section header and group.
        listOf(R.id.header_floating, R.id.group_floating_controls, R.id.row_gestures_dragging).forEach { assertTrue(shown(it)) }
        listOf(R.id.row_service_toggle, R.id.row_appearance_presets, R.id.header_account, R.id.group_account_personalization,
            R.id.group_capture_reliability, R.id.group_smart_actions, R.id.group_privacy_system, R.id.group_backup_support)
            .forEach { assertFalse(shown(it)) }
    }

    @Test
    fun importAddsClipsAndEmptyImportIsRefused() = with(SettingsTestKit) {
        // Opens the import dialog from the backup row, types into the first edit field in that
        // dialog and confirms.
        fun import(json: String) {
            choose(R.id.row_backup_export, "Import Backup")
            allOfType(latest().window!!.decorView, EditText::class.java).first().setText(json)
            latest().press(Dialog.BUTTON_POSITIVE)
        }
        import("[\"alpha\",\"beta\"]")
        assertEquals(setOf("alpha", "beta"), repo.getHistory().map { it.rawContent }.toSet())
        assertTrue(label(R.id.tv_storage_sub).endsWith("2 clips stored"))

        import("   ")
        assertTrue(texts(settings).contains("No JSON content provided"))
        assertEquals(2, repo.getHistory().size)
    }

    @Test
    fun exportOffersJsonThroughChooserAndClearDataEmptiesHistory() = with(SettingsTestKit) {
        repo.insertCustomClip("alpha")
        choose(R.id.row_backup_export, "Export Backup")
        // Export starts a chooser whose wrapped intent carries the backup as EXTRA_TEXT.
        val chooser = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val json = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The backup is a JSON array of objects, and each clip's text is stored under content.
        assertEquals("alpha", org.json.JSONArray(json).getJSONObject(0).getString("content"))

        click(R.id.row_storage_data)
        // The storage row opens a confirmation dialog, and only the positive button clears the
        // history.
        latest().press(Dialog.BUTTON_POSITIVE)
        assertTrue(repo.getHistory().isEmpty())
        assertTrue(label(R.id.tv_storage_sub).endsWith("0 clips stored"))
    }
}
