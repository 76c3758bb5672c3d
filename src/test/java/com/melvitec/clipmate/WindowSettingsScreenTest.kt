/*
 * Drives the clipboard window settings screen under Robolectric and checks that its controls store
 * their values and reach a running overlay popup. Each test starts from fresh singletons and a
 * newly built screen. Bars are moved with slide so that the listener's finger-lift callback runs
 * as well as the progress change. One test reopens the screen to see the width kept, and one
 * passes the screen's update intent into a live FloatingWindowService. The last covers colour,
 * font, position reset and the full reset.
 */
package com.melvitec.clipmate

import android.app.Dialog
import android.view.View
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import com.melvitec.clipmate.SettingsTestKit.clickRow
import com.melvitec.clipmate.SettingsTestKit.press
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class WindowSettingsScreenTest {
    private lateinit var screen: ClipboardWindowSettingsActivity

    @Before
    fun setUp() {
        SettingsTestKit.freshSingletons()
        screen = open()
    }

    private fun open() = Robolectric.buildActivity(ClipboardWindowSettingsActivity::class.java).setup().get()
    private fun label(id: Int) = screen.findViewById<TextView>(id).text.toString()
    private fun widthBar() = screen.findViewById<SeekBar>(R.id.seekbar_window_width)
    private val state get() = OverlayStateRepository.getInstance(SettingsTestKit.app)

    /** Moves a bar as a finger would: progress steps, then the finger lifts. */
    private fun slide(bar: SeekBar, progress: Int) {
        bar.progress = progress
        // Setting progress in code does not fire onStopTrackingTouch, so the shadow's listener is
        // called by hand, and idle then runs what it queued.
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        SettingsTestKit.idle()
    }

    @Test
    fun widthBarChangesItsLabelAndIsKeptAfterReopening() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.btn_window_settings).performClick()
        // Robolectric only records the started intent. The screen checked below is still the one
        // built in setUp.
        assertEquals(ClipboardWindowSettingsActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        slide(widthBar(), 60)
        // The shown width is 200 plus the bar's progress. Progress 60 gives 260 px, and 50 in the
        // next test gives 250.
        assertEquals("260 px", label(R.id.text_window_width))
        assertEquals(260, state.getWindowWidth())

        // A new screen must read the width back from storage, so this proves the value was stored,
        // not only shown.
        screen = open()
        assertEquals(60, widthBar().progress)
        assertEquals("260 px", label(R.id.text_window_width))
    }

    @Test
    fun runningOverlayPopupTakesTheNewWidth() {
        ShadowSettings.setCanDrawOverlays(true)
        val controller = Robolectric.buildService(FloatingWindowService::class.java).create()
        val service = controller.get()
        // showPopup is private and is invoked through reflection, so the service has popupParams
        // for the update to change.
        FloatingWindowService::class.java.getDeclaredMethod("showPopup").apply { isAccessible = true }.invoke(service)

        slide(widthBar(), 50)
        // The screen does not touch the service directly; it starts it with
        // ACTION_UPDATE_APPEARANCE. The test passes that intent on through startCommand.
        val update = shadowOf(screen).nextStartedService
        assertEquals(FloatingWindowService.ACTION_UPDATE_APPEARANCE, update.action)
        controller.withIntent(update).startCommand(0, 1)
        assertEquals(250, service.popupParams!!.width)
        controller.destroy()
    }

    @Test
    fun colourFontAndResetsWork() = with(SettingsTestKit) {
        screen.findViewById<View>(R.id.layout_text_color_selector).performClick(); idle()
        latest().clickRow("Navy")
        assertEquals("Navy", label(R.id.text_text_color_name))
        screen.findViewById<Spinner>(R.id.spinner_font_family).setSelection(ClipboardWindowSettingsActivity.FONT_FAMILIES.indexOf("serif")); idle()
        slide(widthBar(), 10)
        slide(screen.findViewById(R.id.seekbar_font_size), 8)
        val prefs = screen.getSharedPreferences("ClipMateSettings", 0)
        assertEquals("serif", prefs.getString(ClipboardWindowSettingsActivity.PREF_FONT_FAMILY, null))

        state.setOverlayX(120)
        screen.findViewById<View>(R.id.btn_reset_position).performClick(); idle()
        assertEquals(-1, state.getOverlayX())

        screen.findViewById<View>(R.id.btn_reset_settings).performClick(); idle()
        // The full reset asks first, and pressing the positive button of the newest dialog applies
        // it.
        latest().press(Dialog.BUTTON_POSITIVE)
        assertEquals("340 px", label(R.id.text_window_width))
        assertEquals(340, state.getWindowWidth())
        assertEquals("Charcoal", label(R.id.text_text_color_name))
        assertEquals(0, screen.findViewById<Spinner>(R.id.spinner_font_family).selectedItemPosition)
        assertEquals("14 sp", label(R.id.text_font_size))
        // The reset leaves the keys unsaved, so the overlay falls back to the appearance preset.
        assertFalse(prefs.contains(ClipboardWindowSettingsActivity.PREF_FONT_SIZE))
    }
}
