package com.melvitec.clipmate

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.melvitec.clipmate.domain.repository.ClipboardRepository
import com.melvitec.clipmate.ui.custom.CustomClipboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AllClipsActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var repo: ClipboardRepository

    @Before
    fun reset() {
        repo = ClipboardRepository.getInstance(app)
        repo.isPremium = false
        repo.clearHistory(false)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the all-clips screen from the home screen through the view with [homeViewId]. */
    private fun openFromHome(homeViewId: Int): Activity {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(homeViewId).performClick()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(CustomClipboardActivity::class.java.name, started.component?.className)
        val screen = Robolectric.buildActivity(CustomClipboardActivity::class.java, started).setup().get()
        idle()
        return screen
    }

    private fun Activity.list() = findViewById<RecyclerView>(R.id.recycler_custom_clips)
    /** ListAdapter diffs on a background thread, so the row count is awaited. */
    private fun Activity.assertCount(expected: Int) {
        repeat(200) { idle(); if (list().adapter!!.itemCount == expected) return; Thread.sleep(10) }
        assertEquals(expected, list().adapter!!.itemCount)
    }
    private fun Activity.click(id: Int) { findViewById<View>(id).performClick(); idle() }
    private fun Activity.text(id: Int) = findViewById<TextView>(id)

    private fun editor() = ShadowDialog.getLatestDialog()
    private fun saveInEditor(content: String): TextView {
        val dialog = editor()
        dialog.findViewById<EditText>(R.id.et_clip_content).setText(content)
        dialog.findViewById<View>(R.id.btn_save).performClick()
        idle()
        return dialog.findViewById(R.id.tv_error_message)
    }

    private fun AlertDialog.clickItem(position: Int) {
        listView.performItemClick(listView.adapter.getView(position, null, listView), position, position.toLong())
        idle()
    }

    @Test
    fun viewAllListsClipsAndSearchAndFiltersNarrowIt() {
        repo.insertSystemClip("alpha system text")
        repo.insertCustomClip("beta custom text", "Beta")

        val screen = openFromHome(R.id.tv_home_clipboard_action)
        screen.assertCount(2)

        screen.text(R.id.chip_filter_sys).performClick(); idle()
        screen.assertCount(1)
        assertEquals(Color.WHITE, screen.text(R.id.chip_filter_sys).currentTextColor)
        assertFalse(screen.text(R.id.chip_filter_all).currentTextColor == Color.WHITE)

        screen.click(R.id.chip_filter_cust)
        screen.assertCount(1)
        screen.click(R.id.chip_filter_pin)
        screen.assertCount(0)
        assertEquals(View.VISIBLE, screen.text(R.id.tv_empty_state).visibility)
        assertEquals(View.GONE, screen.list().visibility)

        screen.click(R.id.chip_filter_all)
        assertEquals(Color.WHITE, screen.text(R.id.chip_filter_all).currentTextColor)
        screen.findViewById<EditText>(R.id.et_search).setText("BETA"); idle()
        screen.assertCount(1)
        screen.findViewById<EditText>(R.id.et_search).setText("nothing like it"); idle()
        assertEquals(View.VISIBLE, screen.text(R.id.tv_empty_state).visibility)
    }

    @Test
    fun homeSearchOpensScreenWithSearchFocused() {
        val screen = openFromHome(R.id.et_search_home)
        assertTrue(screen.findViewById<EditText>(R.id.et_search).hasFocus())
    }

    @Test
    fun editorSavesNewClipAndShowsDuplicateAndLimitErrors() {
        repo.insertSystemClip("first clip")
        val screen = openFromHome(R.id.row_custom_clipboard_home)

        screen.click(R.id.btn_add_clip)
        assertEquals("New Note", editor().findViewById<TextView>(R.id.tv_dialog_title).text.toString())
        saveInEditor("my new custom clip")
        assertFalse(editor().isShowing)
        screen.assertCount(2)
        assertEquals("my new custom clip", repo.historyFlow.value.first().rawContent)

        screen.click(R.id.btn_add_clip)
        assertEquals("DUPLICATE CLIP: ALREADY SAVED", saveInEditor("my new custom clip").text.toString())
        assertEquals("LIMIT EXCEEDED (MAX 5000 CHARS)", saveInEditor("x".repeat(5001)).text.toString())
        assertTrue(editor().isShowing)
        assertEquals(2, repo.historyFlow.value.size)
    }

    @Test
    fun fiveClipsOnFreeTierWarnBeforeTheEditor() {
        (1..5).forEach { repo.insertSystemClip("clip number $it") }
        val screen = openFromHome(R.id.tv_home_clipboard_action)

        screen.click(R.id.btn_add_clip)
        val warning = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(warning.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.contains("Free Tier Limit"))
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); idle()
        assertEquals("New Note", editor().findViewById<TextView>(R.id.tv_dialog_title).text.toString())
    }

    @Test
    fun clipOptionsPinEditCopyAndDelete() {
        repo.insertSystemClip("older clip")
        repo.insertSystemClip("option target")
        val screen = openFromHome(R.id.tv_home_clipboard_action)
        fun longPressFirst(): AlertDialog {
            screen.list().measure(0, 0); screen.list().layout(0, 0, 1000, 2000)
            screen.list().getChildAt(0).performLongClick(); idle()
            return ShadowDialog.getLatestDialog() as AlertDialog
        }

        longPressFirst().clickItem(0)
        assertTrue(repo.historyFlow.value.first { it.rawContent == "option target" }.isPinned)
        screen.click(R.id.chip_filter_pin)
        screen.assertCount(1)
        screen.click(R.id.chip_filter_all)

        longPressFirst().clickItem(1)
        assertEquals("Note View", editor().findViewById<TextView>(R.id.tv_dialog_title).text.toString())
        saveInEditor("option target edited")
        assertEquals("option target edited", repo.historyFlow.value.first().rawContent)

        longPressFirst().clickItem(2)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("option target edited", clipboard.primaryClip!!.getItemAt(0).text.toString())

        longPressFirst().clickItem(3)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        assertEquals(listOf("older clip"), repo.historyFlow.value.map { it.rawContent })
        screen.assertCount(1)
    }
}
