package com.melvitec.clipmate

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.ScrollView
import android.widget.TextView
import com.melvitec.clipmate.domain.expiration.ExpirationManager
import com.melvitec.clipmate.domain.repository.ClipboardRepository
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class OverlayServiceTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val repo get() = ClipboardRepository.getInstance(app)
    private val state get() = OverlayStateRepository.getInstance(app)
    private lateinit var controller: ServiceController<FloatingWindowService>
    private lateinit var service: FloatingWindowService

    @Before
    fun fresh() {
        // Singletons would otherwise keep the previous test's preferences.
        listOf(
            ClipboardRepository::class.java to "instance",
            OverlayStateRepository::class.java to "INSTANCE",
            ExpirationManager::class.java to "instance"
        ).forEach { (cls, field) -> cls.getDeclaredField(field).apply { isAccessible = true }.set(null, null) }
        ShadowSettings.setCanDrawOverlays(true)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun start(intent: Intent? = null) {
        controller = Robolectric.buildService(FloatingWindowService::class.java, intent).create().startCommand(0, 1)
        service = controller.get()
        idle()
    }
    private fun command(action: String) { controller.withIntent(Intent(action)).startCommand(0, 2); idle() }
    private fun views(): List<View> = Shadow.extract<ShadowWindowManagerImpl>(service.windowManager).views
    private fun bubble(): View? = views().firstOrNull { it.id == R.id.overlay_bubble_container }
    private fun bubbleX() = (bubble()!!.layoutParams as WindowManager.LayoutParams).x
    private fun popup() = service.clipboardPopup!!
    private fun click(root: View, id: Int) { root.findViewById<View>(id).performClick(); idle() }
    private fun touch(v: View, action: Int, x: Float, y: Float) =
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
    private fun tapBubble() { touch(bubble()!!, MotionEvent.ACTION_DOWN, 5f, 5f); touch(bubble()!!, MotionEvent.ACTION_UP, 5f, 5f); idle() }
    private fun drag(fromX: Float, fromY: Float, toX: Float, toY: Float, release: Boolean = true) {
        touch(bubble()!!, MotionEvent.ACTION_DOWN, fromX, fromY)
        touch(bubble()!!, MotionEvent.ACTION_MOVE, toX, toY)
        if (release) touch(bubble()!!, MotionEvent.ACTION_UP, toX, toY)
    }
    private fun cards(): List<View> = (popup().findViewById<ScrollView>(R.id.scroll_popup_content).getChildAt(0) as ViewGroup)
        .let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
        .filter { it.findViewById<View>(R.id.tv_card_title) != null }
    private fun titleOf(card: View) = card.findViewById<TextView>(R.id.tv_card_title).text.toString()
    private fun titles() = cards().map { titleOf(it) }.toSet()
    private fun text(id: Int) = popup().findViewById<TextView>(id).text.toString()
    private val clipboard get() = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    private fun notificationText() = shadowOf(app.getSystemService(NotificationManager::class.java))
        .getNotification(FloatingWindowService.NOTIFICATION_ID).extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    @Test
    fun homeSwitchStartsForegroundServiceWithCountAndBubble() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        repo.insertSystemClip("first clip")
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<CompoundButton>(R.id.switch_master_service).isChecked = true
        val started = shadowOf(app).nextStartedService
        assertEquals(FloatingWindowService::class.java.name, started.component!!.className)

        start(started)
        assertEquals(FloatingWindowService.NOTIFICATION_ID, shadowOf(service).lastForegroundNotificationId)
        assertEquals("1 clip saved", notificationText())
        assertTrue(state.isServiceRunning())
        assertTrue(bubble() != null)

        controller.destroy()
        assertNull(bubble())
        assertFalse(state.isServiceRunning())
    }

    @Test
    fun bubbleTapShowsCardsAndCapturedClipAddsCardAndCount() {
        app.getSharedPreferences("ClipMateSettings", Context.MODE_PRIVATE).edit()
            .putInt("window_opacity_percent", 80).putInt("window_font_size_sp", 18).commit()
        repo.insertSystemClip("alpha note")
        start()
        tapBubble()
        assertEquals(setOf("alpha note"), titles())
        assertEquals(HapticFeedbackConstants.VIRTUAL_KEY, shadowOf(bubble()).lastHapticFeedbackPerformed())
        // The window settings are used.
        assertEquals(0.8f, service.popupParams!!.alpha, 0.001f)
        assertEquals(18f, popup().findViewById<TextView>(R.id.tv_card_snippet_text).textSize, 0.01f)

        clipboard.setPrimaryClip(ClipData.newPlainText("t", "beta note")); idle()
        assertEquals(setOf("alpha note", "beta note"), titles())
        assertEquals("2 clips", text(R.id.tv_footer_count))
        assertEquals("2 clips saved", notificationText())

        tapBubble()
        assertNull(service.clipboardPopup)
    }

    @Test
    fun pinnedAndLinksChipsAndSearchNarrowCards() {
        repo.insertSystemClip("https://example.com/page")
        repo.insertSystemClip("plain words here")
        repo.insertSystemClip("other words line")
        start(); tapBubble()

        click(cards().first { titleOf(it) == "plain words here" }, R.id.btn_card_pin)
        click(popup(), R.id.btn_filter_pinned)
        assertEquals(setOf("plain words here"), titles())
        click(popup(), R.id.btn_filter_links)
        assertEquals(setOf("https://example.com/page"), titles())
        click(popup(), R.id.btn_filter_all)
        popup().findViewById<EditText>(R.id.edit_popup_search).setText("words"); idle()
        assertEquals(setOf("plain words here", "other words line"), titles())
    }

    @Test
    fun deleteShowsUndoBarAndUndoRestoresCard() {
        repo.insertSystemClip("keep me")
        repo.insertSystemClip("delete me")
        start(); tapBubble()

        click(cards().first { titleOf(it) == "delete me" }, R.id.btn_card_more)
        val menu: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        Shadow.extract<ShadowPopupMenu>(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(1)); idle()
        assertEquals(setOf("keep me"), titles())

        click(popup(), R.id.btn_undo_action)
        assertEquals(setOf("keep me", "delete me"), titles())
        assertNull(popup().findViewById<View>(R.id.btn_undo_action))

        // A large clip, kept on disk, comes back whole.
        repo.isPremium = true
        val large = "large clip\n" + "x".repeat(12_000)
        repo.insertSystemClip(large); idle()
        click(cards().first { titleOf(it) == "large clip" }, R.id.btn_card_more)
        val bigMenu: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        Shadow.extract<ShadowPopupMenu>(bigMenu).onMenuItemClickListener.onMenuItemClick(bigMenu.menu.findItem(1)); idle()
        click(popup(), R.id.btn_undo_action)
        assertEquals(large, repo.getFullContent(repo.historyFlow.value.first { it.rawContent.startsWith("large clip") }))
    }

    @Test
    fun smartPanelUppercaseCopiesAndPreviewShowsFullText() {
        repo.insertSystemClip("make me loud\nsecond line")
        start(); tapBubble()
        click(cards()[0], R.id.btn_card_smart)
        assertEquals("2 lines", text(R.id.tv_meta_line_count))
        // A plain text offers no "open link".
        assertEquals(View.GONE, popup().findViewById<View>(R.id.btn_action_open).visibility)

        click(popup(), R.id.btn_action_uppercase)
        assertEquals("MAKE ME LOUD\nSECOND LINE", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // The app's own write is not captured as a new clip.
        assertEquals(1, repo.historyFlow.value.size)

        click(popup(), R.id.btn_action_preview_full)
        assertEquals("make me loud\nsecond line", text(R.id.tv_full_text_content))
    }

    @Test
    fun dragSnapsToEdgeAndDropOnRemoveZoneStopsService() {
        start()
        val metrics = app.resources.displayMetrics
        drag(200f, 150f, 60f, 150f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(8, state.getOverlayX())
        assertEquals(8, bubbleX())

        // Move the bubble centre to the bottom middle of the screen.
        drag(100f, 100f, 100f + metrics.widthPixels / 2 - 28 - 8, 100f + metrics.heightPixels, release = false)
        assertTrue(views().any { it.id == R.id.overlay_remove_zone_root })
        touch(bubble()!!, MotionEvent.ACTION_UP, 0f, 0f)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun dragToRemoveAndHapticsOffAreHonoured() {
        app.getSharedPreferences("ClipMateSettings", Context.MODE_PRIVATE).edit()
            .putBoolean("drag_remove", false).putBoolean("haptic_feedback", false).commit()
        start()
        val metrics = app.resources.displayMetrics
        drag(100f, 100f, 100f + metrics.widthPixels / 2 - 28 - 8 - (metrics.widthPixels - 56 - 8), 100f + metrics.heightPixels)
        assertFalse(views().any { it.id == R.id.overlay_remove_zone_root })
        assertFalse(shadowOf(service).isStoppedBySelf)
        tapBubble()
        assertTrue(service.clipboardPopup != null)
        assertEquals(-1, shadowOf(bubble()).lastHapticFeedbackPerformed())
    }

    @Test
    fun commandsActOnRunningService() {
        repo.insertSystemClip("some clip")
        start()
        val defaultX = bubbleX()
        command(FloatingWindowService.ACTION_HIDE_OVERLAY)
        assertNull(bubble())
        command(FloatingWindowService.ACTION_SHOW_OVERLAY)
        assertTrue(bubble() != null)

        drag(200f, 150f, 60f, 150f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(8, bubbleX())
        command(FloatingWindowService.ACTION_RESET_POSITION)
        assertEquals(defaultX, bubbleX())

        drag(200f, 150f, 60f, 150f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        command(FloatingWindowService.ACTION_HIDE_OVERLAY)
        // As the home button does: clear the saved place, then send the command.
        state.setOverlayX(-1); state.setOverlayY(-1)
        command(FloatingWindowService.ACTION_RESET_BUBBLE)
        assertEquals(defaultX, bubbleX())

        tapBubble()
        app.getSharedPreferences("ClipMateSettings", Context.MODE_PRIVATE).edit().putInt("appearance_preset", 3).commit()
        command(FloatingWindowService.ACTION_UPDATE_APPEARANCE)
        assertEquals(16f, popup().findViewById<TextView>(R.id.tv_card_snippet_text).textSize, 0.01f)
    }

    @Test
    fun capturedPasswordsAreSkippedAndRetentionPurgesOldClips() {
        app.getSharedPreferences("ClipMateSettings", Context.MODE_PRIVATE).edit().putInt("auto_delete_days", 1).commit()
        // A stored clip copied two days ago.
        val old = System.currentTimeMillis() - Duration.ofDays(2).toMillis()
        app.getSharedPreferences("ClipMateUnifiedRepositoryPrefs", Context.MODE_PRIVATE).edit()
            .putString("unified_clipboard_history_v35", """[{"id":"old","rawContent":"old clip","timestamp":$old}]""").commit()
        assertEquals(1, repo.historyFlow.value.size)
        start()
        assertTrue(repo.historyFlow.value.isEmpty())

        clipboard.setPrimaryClip(ClipData.newPlainText("t", "password: hunter22")); idle()
        assertTrue(repo.historyFlow.value.isEmpty())
        app.getSharedPreferences("ClipMateSettings", Context.MODE_PRIVATE).edit().putBoolean("ignore_passwords", false).commit()
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "password: hunter23")); idle()
        assertEquals(listOf("password: hunter23"), repo.historyFlow.value.map { it.rawContent })
    }

    @Test
    fun bootStartsServiceOnlyWhenAutoStartIsOn() {
        val prefs = app.getSharedPreferences("ClipMateSettings", Context.MODE_PRIVATE)
        prefs.edit().putBoolean("auto_start", false).commit()
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertNull(shadowOf(app).nextStartedService)
        prefs.edit().putBoolean("auto_start", true).commit()
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(FloatingWindowService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
