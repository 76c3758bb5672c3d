/*
 * Runs as a foreground service that keeps a floating bubble and an expandable clipboard popup on
 * screen, and saves new system clips into ClipboardRepository. onCreate wires the pieces: a
 * ClipboardLiveObserver feeds onClipCaptured, a repeating handler task purges expired clips, and
 * three coroutines collect the state holder's state, its effects and the repository's history. The
 * bubble toggles the popup. The popup's cards send ClipboardUiEvents to OverlayUiStateHolder,
 * whose new states redraw the cards and whose effects show HUD messages or the undo bar, or launch
 * activities. Settings screens reach the service through onStartCommand actions, and appearance
 * prefs are read each time a view is built, so rebuilding a view applies new values.
 */
package com.melvitec.clipmate

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ServiceInfo
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateUtils
import android.view.Choreographer
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.app.NotificationCompat
import com.melvitec.clipmate.ClipboardWindowSettingsActivity.Companion as WindowPrefs
import com.melvitec.clipmate.SettingsActivity.Companion as SettingsPrefs
import com.melvitec.clipmate.databinding.ItemOverlayCardBinding
import com.melvitec.clipmate.databinding.OverlayBubbleBinding
import com.melvitec.clipmate.databinding.OverlayFullTextBinding
import com.melvitec.clipmate.databinding.OverlayPopupBinding
import com.melvitec.clipmate.databinding.OverlayRemoveZoneBinding
import com.melvitec.clipmate.databinding.OverlaySmartActionsBinding
import com.melvitec.clipmate.databinding.ViewOverlayUndoBarBinding
import com.melvitec.clipmate.domain.action.ClipboardActionResolver
import com.melvitec.clipmate.domain.classifier.SmartContentAnalyzer
import com.melvitec.clipmate.domain.clipboard.ClipboardLiveObserver
import com.melvitec.clipmate.domain.expiration.ExpirationManager
import com.melvitec.clipmate.domain.extraction.SensitiveContentDetector
import com.melvitec.clipmate.domain.manager.FilterCategory
import com.melvitec.clipmate.domain.manager.OverlayMotionManager
import com.melvitec.clipmate.domain.manager.OverlayPositionCalculator
import com.melvitec.clipmate.domain.model.ClipboardContentType
import com.melvitec.clipmate.domain.model.ClipboardItemUiModel
import com.melvitec.clipmate.domain.model.ClipboardLimits
import com.melvitec.clipmate.domain.repository.ClipboardRepository
import com.melvitec.clipmate.domain.repository.SettingsRepository
import com.melvitec.clipmate.domain.settings.OverlayAppearance
import com.melvitec.clipmate.domain.smartaction.SmartActionExecutor
import com.melvitec.clipmate.domain.smartaction.SmartActionId
import com.melvitec.clipmate.domain.smartaction.SmartActionPolicy
import com.melvitec.clipmate.domain.smartaction.SmartActionResolver
import com.melvitec.clipmate.ui.common.ClipboardHapticController
import com.melvitec.clipmate.ui.feedback.InstantFeedbackHud
import com.melvitec.clipmate.ui.overlay.ClipboardLoadState
import com.melvitec.clipmate.ui.overlay.ClipboardUiEffect
import com.melvitec.clipmate.ui.overlay.ClipboardUiEvent
import com.melvitec.clipmate.ui.overlay.OverlayUiState
import com.melvitec.clipmate.ui.overlay.OverlayUiStateHolder
import com.melvitec.clipmate.ui.overlay.motion.OverlayDragController
import com.melvitec.clipmate.ui.overlay.motion.OverlayFrameScheduler
import com.melvitec.clipmate.ui.overlay.motion.OverlayResizeController
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Foreground service that draws the floating bubble and the clipboard popup through
 * WindowManager, and records system clipboard changes into ClipboardRepository.
 */
class FloatingWindowService : Service() {

    companion object {
        /**
         * Intent actions handled in onStartCommand.
         */
        const val ACTION_RESET_BUBBLE = "com.melvitec.clipmate.ACTION_RESET_BUBBLE"
        const val ACTION_RESET_POSITION = "com.melvitec.clipmate.ACTION_RESET_POSITION"
        const val ACTION_SHOW_OVERLAY = "com.melvitec.clipmate.ACTION_SHOW_OVERLAY"
        const val ACTION_HIDE_OVERLAY = "com.melvitec.clipmate.ACTION_HIDE_OVERLAY"
        const val ACTION_UPDATE_APPEARANCE = "com.melvitec.clipmate.ACTION_UPDATE_APPEARANCE"
        const val CHANNEL_ID = "clipmate_floating_service"
        /**
         * The same id is used by startForeground and every later notify, so the ongoing
         * notification is replaced in place.
         */
        const val NOTIFICATION_ID = 1001
        /**
         * Prefs file shared with the settings screens and BootReceiver.
         */
        const val SETTINGS_PREFS = "ClipMateSettings"
        private const val PURGE_INTERVAL_MS = 60_000L
    }

    // Members used by ClipboardHistoryCollector and the popup frame callbacks.
    lateinit var windowManager: WindowManager
    var popupParams: WindowManager.LayoutParams? = null
    var clipboardPopup: View? = null
    var repositoryHistory: List<ClipboardItemUiModel> = emptyList()
    /**
     * Only its size is read in this class, for the bubble, notification and footer counts.
     */
    val clipboardHistory = mutableListOf<String>()
    val pinnedHistory = mutableListOf<String>()

    /**
     * Themed context used to inflate every overlay view, since the service context is not themed
     * by the app.
     */
    private lateinit var ui: Context
    private lateinit var repository: ClipboardRepository
    private lateinit var stateRepo: OverlayStateRepository
    private lateinit var settings: SharedPreferences
    private lateinit var executor: SmartActionExecutor
    private lateinit var uiStateHolder: OverlayUiStateHolder
    private lateinit var clipObserver: ClipboardLiveObserver
    /**
     * Main.immediate runs the collectors on the main thread, where views are touched.
     * SupervisorJob keeps one failed child from cancelling the others. The scope is cancelled in
     * onDestroy.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Main-thread handler for purgeTask and the undo-bar timeout; onDestroy clears both.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Bubble, its drag motion and the remove zone
    private var bubbleBinding: OverlayBubbleBinding? = null
    private var bubbleParams: WindowManager.LayoutParams? = null
    /**
     * Holds the bubble's allowed x and y range, recomputed by each showBubble.
     */
    private val calculator = OverlayPositionCalculator()
    private val motionManager = OverlayMotionManager()
    private lateinit var frameScheduler: OverlayFrameScheduler
    private var removeZone: View? = null
    /**
     * True while the bubble's centre is over the remove zone; read on release to decide whether to
     * stop the service.
     */
    private var removeZoneHot = false

    // Popup, its header drag and resize
    private var popupBinding: OverlayPopupBinding? = null
    /**
     * Replaced on each showPopup, so it works on the current popup view, or on no view when
     * haptics are off.
     */
    private var haptics = ClipboardHapticController()
    private val popupMotionManager = OverlayMotionManager()
    private lateinit var popupFrameScheduler: OverlayFrameScheduler
    /**
     * Shared with the frame callbacks: touch handlers store the newest target and raise the flag.
     * While the flag is up, no further callback is posted, and later moves only overwrite the
     * target.
     */
    private val hasPendingWindowDrag = Ref.BooleanRef()
    private val pendingDragX = Ref.IntRef()
    private val pendingDragY = Ref.IntRef()
    private val hasPendingResize = Ref.BooleanRef()
    private val pendingResizeW = Ref.IntRef()
    private val pendingResizeH = Ref.IntRef()
    private lateinit var popupDragCallback: PopupWindowDragFrameCallback
    private lateinit var popupResizeCallback: PopupResizeFrameCallback
    private var undoBar: View? = null
    /**
     * Does nothing when no bar is shown; otherwise it removes the bar from whatever parent holds
     * it.
     */
    private val hideUndoBar = Runnable { undoBar?.let { (it.parent as? ViewGroup)?.removeView(it) }; undoBar = null }
    /**
     * The first run() purges at once and schedules the next run, which reschedules itself every
     * PURGE_INTERVAL_MS until onDestroy clears the handler.
     */
    private val purgeTask: Runnable = Runnable { purgeExpired(); handler.postDelayed(purgeTask, PURGE_INTERVAL_MS) }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        ui = ContextThemeWrapper(this, R.style.Theme_ClipMate)
        repository = ClipboardRepository.getInstance(this)
        stateRepo = OverlayStateRepository.getInstance(this)
        settings = getSharedPreferences(SETTINGS_PREFS, MODE_PRIVATE)
        executor = SmartActionExecutor(this)
        frameScheduler = OverlayFrameScheduler(windowManager, motionManager)
        // The bubble and popup get separate motion managers and schedulers, so each drives only
        // its own view and params.
        popupFrameScheduler = OverlayFrameScheduler(windowManager, popupMotionManager)
        popupDragCallback = PopupWindowDragFrameCallback(hasPendingWindowDrag, this, pendingDragX, pendingDragY)
        popupResizeCallback = PopupResizeFrameCallback(hasPendingResize, this, pendingResizeW, pendingResizeH)

        // On Android 8 and later the channel has to exist before startForeground posts to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Floating clipboard", NotificationManager.IMPORTANCE_LOW)
            )
        }
        // Android 14 requires a foreground service type at start; special use is passed here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(NOTIFICATION_ID, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
        } else {
            startForeground(NOTIFICATION_ID, buildNotification())
        }
        // Lets the settings screen know that update intents will reach a live overlay.
        stateRepo.setServiceRunning(true)

        uiStateHolder = OverlayUiStateHolder(scope, repository, ClipboardActionResolver(this))
        // Collectors start before any popup exists; renderCards ignores states until popupBinding
        // is set.
        scope.launch { uiStateHolder.uiState.collect { renderCards(it) } }
        scope.launch { uiStateHolder.uiEffect.collect { handleEffect(it) } }
        // History updates go to ClipboardHistoryCollector, which is handed this service instance.
        scope.launch { repository.historyFlow.collect(ClipboardHistoryCollector(this@FloatingWindowService)) }

        clipObserver = ClipboardLiveObserver(this) { onClipCaptured(it) }
        clipObserver.start()
        // Runs the first purge now; the task schedules the following ones itself.
        purgeTask.run()
        // The bubble appears on start only if the stored overlay-visible flag is on.
        if (stateRepo.getOverlayVisible()) showBubble()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            // Removing first is needed because showBubble returns at once while a bubble exists.
            ACTION_RESET_BUBBLE -> { removeBubble(); showBubble() }
            // Moves the live bubble to the right edge at the default height without saving it; the
            // stored position changes only after the next drag.
            ACTION_RESET_POSITION -> bubbleParams?.let { lp ->
                lp.x = calculator.maxX
                lp.y = defaultBubbleY()
                updateLayout(bubbleBinding?.root, lp)
            }
            ACTION_SHOW_OVERLAY -> showBubble()
            // The popup is hidden as well, so no popup is left open without its bubble.
            ACTION_HIDE_OVERLAY -> { hidePopup(); removeBubble() }
            ACTION_UPDATE_APPEARANCE -> {
                // Rebuilt, so that every saved appearance and window setting applies.
                if (bubbleBinding != null) { removeBubble(); showBubble() }
                // The rebuilt popup opens at its default centred place with the stored size.
                if (clipboardPopup != null) { hidePopup(); showPopup() }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; the restart's
        // null intent matches no branch.
        return START_STICKY
    }

    override fun onDestroy() {
        // Stops the purgeTask chain and any pending undo-bar hide.
        handler.removeCallbacksAndMessages(null)
        clipObserver.stop()
        hidePopup()
        removeBubble()
        removeZone?.let { safeRemove(it) }
        removeZone = null
        // Pending popup frame callbacks are removed so none run after the service is gone.
        Choreographer.getInstance().removeFrameCallback(popupDragCallback)
        Choreographer.getInstance().removeFrameCallback(popupResizeCallback)
        scope.cancel()
        // Cleared at the end, so the settings screen stops sending update intents.
        stateRepo.setServiceRunning(false)
        super.onDestroy()
    }

    // ── Notification ────────────────────────────────────────────────────────

    fun updateNotification() {
        // Reposts under NOTIFICATION_ID, replacing the current notification, and copies the same
        // count onto the bubble.
        getSystemService(NotificationManager::class.java).notify(NOTIFICATION_ID, buildNotification())
        bubbleBinding?.overlayBubbleText?.text = clipboardHistory.size.toString()
    }

    /**
     * The PendingIntent opens MainActivity and is immutable, as Android 12 and later require.
     * setOnlyAlertOnce keeps count updates from alerting again.
     */
    private fun buildNotification() = NotificationCompat.Builder(this, CHANNEL_ID)
        .setSmallIcon(R.drawable.ic_clipboard)
        .setContentTitle("ClipMate floating clipboard")
        .setContentText(if (clipboardHistory.size == 1) "1 clip saved" else "${clipboardHistory.size} clips saved")
        .setContentIntent(
            PendingIntent.getActivity(
                this, 0, Intent(this, MainActivity::class.java),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
        .setOngoing(true)
        .setOnlyAlertOnce(true)
        .setPriority(NotificationCompat.PRIORITY_LOW)
        .build()

    // ── Capture and retention ───────────────────────────────────────────────

    private fun onClipCaptured(text: String) {
        // Password filtering is on unless turned off, and a clip the detector marks sensitive is
        // dropped before it is stored.
        if (settings.getBoolean(SettingsPrefs.PREF_IGNORE_PASSWORDS, true) && SensitiveContentDetector.detect(text).isSensitive) return
        repository.insertSystemClip(text)
        // 100 is offered in Settings as "Unlimited"; smaller limits drop the oldest unpinned clips.
        val limit = settings.getInt(SettingsPrefs.PREF_MAX_HISTORY, stateRepo.getMaxHistorySize())
        if (limit < 100) {
            // Keeps the first limit items in getHistory's order and deletes only the unpinned ones
            // after them. With limit 20 and 25 clips of which 2 of the last 5 are pinned, 3 are
            // deleted and 22 remain.
            val extra = repository.getHistory().drop(limit).filter { !it.isPinned }.map { it.id }.toSet()
            if (extra.isNotEmpty()) repository.deleteSelected(extra)
        }
    }

    private fun purgeExpired() {
        // Both settings are read fresh on each run (defaults 0 days and 5 minutes), so a change
        // applies at the next purge.
        repository.purgeExpiredClips(settings.getInt(SettingsPrefs.PREF_AUTO_DELETE_DAYS, 0), settings.getInt(SettingsPrefs.PREF_AUTO_CLEAR_SENSITIVE_MINS, 5))
        ExpirationManager.getInstance(this).purgeExpiredClips()
    }

    // ── Bubble ──────────────────────────────────────────────────────────────

    private fun showBubble() {
        // Only one bubble at a time; callers that want a rebuild call removeBubble first.
        if (bubbleBinding != null) return
        val b = OverlayBubbleBinding.inflate(LayoutInflater.from(ui))
        // The size is stored in dp; 56 dp at density 2.75 gives 154 px.
        val size = dp(settings.getInt(WindowPrefs.PREF_BUBBLE_SIZE, WindowPrefs.DEFAULT_BUBBLE_SIZE))
        val metrics = resources.displayMetrics
        // Bounds depend on the screen and the bubble size, so they are recomputed for each new
        // bubble.
        calculator.updateBounds(metrics.widthPixels, metrics.heightPixels, size, size, dp(8))
        // FLAG_NOT_FOCUSABLE keeps key input going to the app beneath the bubble.
        val lp = overlayParams(size, size, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        // -1 means no saved position, so the bubble goes to the right edge a third of the way down.
        val savedX = stateRepo.getOverlayX()
        val savedY = stateRepo.getOverlayY()
        // A saved position from a larger screen or a smaller bubble is clamped into the current
        // bounds.
        lp.x = if (savedX < 0) calculator.maxX else savedX.coerceIn(calculator.minX, calculator.maxX)
        lp.y = if (savedY < 0) defaultBubbleY() else savedY.coerceIn(calculator.minY, calculator.maxY)
        b.overlayBubbleText.text = clipboardHistory.size.toString()
        b.overlayBubbleText.textSize = currentAppearance().textSizeSp
        b.root.setOnTouchListener(
            OverlayDragController(
                this, calculator, motionManager, frameScheduler,
                layoutParamsProvider = { bubbleParams },
                onBubbleClicked = { togglePopup() },
                onDragFinished = { x, y -> onBubbleDragFinished(x, y) },
                onDragMoved = { cx, cy -> onBubbleDragMoved(cx, cy) },
                // With edge snap off, the release skips the snap just as for the remove zone.
                isRemoveZoneActive = { removeZoneHot || !stateRepo.getEdgeSnapEnabled() }
            )
        )
        windowManager.addView(b.root, lp)
        // The scheduler gets the same params object kept in bubbleParams, so its moves and later
        // reads share one state.
        frameScheduler.attachView(b.root, lp)
        bubbleBinding = b
        bubbleParams = lp
    }

    private fun removeBubble() {
        // Detaching first keeps frame updates from targeting a view that is being removed.
        frameScheduler.detach()
        bubbleBinding?.let { safeRemove(it.root) }
        bubbleBinding = null
        bubbleParams = null
    }

    /**
     * A 2400 px tall screen gives y = 800, then clamped to the calculator's range.
     */
    private fun defaultBubbleY() = (resources.displayMetrics.heightPixels / 3).coerceIn(calculator.minY, calculator.maxY)

    private fun onBubbleDragMoved(centerX: Int, centerY: Int) {
        // When the prefs hold no value, the switch's default comes from OverlayStateRepository.
        if (!settings.getBoolean(SettingsPrefs.PREF_DRAG_REMOVE, stateRepo.getDragToRemoveEnabled())) return
        // The zone is created on the first move of a drag and kept until release.
        val zone = removeZone ?: OverlayRemoveZoneBinding.inflate(LayoutInflater.from(ui)).root.also {
            // FLAG_NOT_TOUCHABLE lets the drag's touches pass through the zone.
            val lp = overlayParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                // With BOTTOM gravity, y is an offset up from the bottom edge.
                y = dp(24)
            }
            windowManager.addView(it, lp)
            removeZone = it
        }
        val metrics = resources.displayMetrics
        // Hot when the bubble's centre is within 100 dp of the screen's middle and inside the
        // bottom 140 dp. On a 1080 x 2400 px screen at density 3, x must lie in 241..839 and y
        // above 1980.
        removeZoneHot = abs(centerX - metrics.widthPixels / 2) < dp(100) && centerY > metrics.heightPixels - dp(140)
        // The zone grows by 15% as a cue that a release here removes the bubble.
        zone.scaleX = if (removeZoneHot) 1.15f else 1f
        zone.scaleY = zone.scaleX
    }

    private fun onBubbleDragFinished(x: Int, y: Int) {
        // removeZone is cleared before the fade, so a new drag builds a fresh zone instead of
        // reusing the fading one.
        removeZone?.let { zone ->
            removeZone = null
            zone.animate().alpha(0f).setDuration(150).setListener(AnimationEndActionListener { safeRemove(zone) }).start()
        }
        // Dropping on the zone stops the whole service; onDestroy then removes the views, and no
        // position is saved.
        if (removeZoneHot) {
            removeZoneHot = false
            stopSelf()
            return
        }
        // Only a normal release stores the position that showBubble restores next time.
        stateRepo.setOverlayX(x)
        stateRepo.setOverlayY(y)
    }

    // ── Popup ───────────────────────────────────────────────────────────────

    private fun togglePopup() = if (clipboardPopup != null) hidePopup() else showPopup()

    private fun showPopup() {
        val b = OverlayPopupBinding.inflate(LayoutInflater.from(ui))
        val metrics = resources.displayMetrics
        // The stored size is in pixels and capped to the screen. 340 x 450 on a 720 px wide screen
        // stays 340 wide and sits at x = 190.
        val w = stateRepo.getWindowWidth().coerceAtMost(metrics.widthPixels)
        val h = stateRepo.getWindowHeight().coerceAtMost(metrics.heightPixels)
        // FLAG_NOT_TOUCH_MODAL lets touches outside the popup reach the windows behind it, while
        // the popup stays focusable for the search field.
        val lp = overlayParams(w, h, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL).apply {
            x = (metrics.widthPixels - w) / 2
            // A quarter of the leftover height: 2400 - 450 = 1950, so y = 487.
            y = (metrics.heightPixels - h) / 4
            // Opacity 40..100 percent becomes window alpha 0.4..1.0.
            alpha = settings.getInt(WindowPrefs.PREF_WINDOW_OPACITY, WindowPrefs.DEFAULT_WINDOW_OPACITY) / 100f
        }
        // The window settings: corner radius and footer height.
        b.root.background = GradientDrawable().apply {
            setColor(0xFFFFFFFF.toInt())
            cornerRadius = dp(settings.getInt(WindowPrefs.PREF_CORNER_RADIUS, WindowPrefs.DEFAULT_CORNER_RADIUS)).toFloat()
        }
        // Clipping to the outline keeps children inside the rounded corners.
        b.root.clipToOutline = true
        b.overlayFooter.minimumHeight = dp(settings.getInt(WindowPrefs.PREF_FOOTER_HEIGHT, WindowPrefs.DEFAULT_FOOTER_HEIGHT))
        val hapticsOn = settings.getBoolean(SettingsPrefs.PREF_HAPTIC_FEEDBACK, true)
        // Haptics get no view when they are turned off in Settings.
        haptics = ClipboardHapticController(if (hapticsOn) b.root else null)

        b.btnOverlayClose.setOnClickListener { hidePopup() }
        b.btnOverlayFind.setOnClickListener {
            // Hiding the field keeps its text, so the current query still filters the cards.
            b.editPopupSearch.visibility = if (b.editPopupSearch.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        b.editPopupSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Every keystroke sends the whole query.
                uiStateHolder.handleEvent(ClipboardUiEvent.SearchQueryChanged(s.toString()))
            }
        })
        val chips = listOf<View>(b.btnFilterAll, b.btnFilterText, b.btnFilterLinks, b.btnFilterImages, b.btnFilterPinned)
        val categories = listOf(FilterCategory.ALL, FilterCategory.TEXT, FilterCategory.LINKS, FilterCategory.IMAGES, FilterCategory.PINNED)
        // Chip i maps to categories[i]. The pressed chip turns active, index 0 with its own All
        // background, and the others inactive.
        chips.forEachIndexed { i, chip ->
            chip.setOnClickListener {
                chips.forEachIndexed { j, c ->
                    c.setBackgroundResource(
                        if (j != i) R.drawable.bg_chip_inactive else if (j == 0) R.drawable.bg_chip_all_active else R.drawable.bg_chip_active
                    )
                }
                uiStateHolder.setFilterCategory(categories[i])
            }
        }
        b.btnFooterClear.setOnClickListener {
            haptics.performDeleteHaptic()
            repository.clearHistory()
        }

        // Header drag: the newest position is queued and applied once per frame.
        var startX = 0
        var startY = 0
        var touchX = 0f
        var touchY = 0f
        b.layoutPopupDragHandle.setOnTouchListener { _, e ->
            when (e.actionMasked) {
                // Records the window and finger start points, so each move is an offset from the
                // drag start rather than from the last event.
                MotionEvent.ACTION_DOWN -> { startX = lp.x; startY = lp.y; touchX = e.rawX; touchY = e.rawY }
                MotionEvent.ACTION_MOVE -> {
                    pendingDragX.element = startX + (e.rawX - touchX).toInt()
                    pendingDragY.element = startY + (e.rawY - touchY).toInt()
                    // Only the first move before a frame posts the callback; later moves just
                    // overwrite the target.
                    if (!hasPendingWindowDrag.element) {
                        hasPendingWindowDrag.element = true
                        Choreographer.getInstance().postFrameCallback(popupDragCallback)
                    }
                }
            }
            // Consumes every event, so the header never passes touches on.
            true
        }
        // Resize: live sizes go through the frame scheduler; the committed size is applied once more.
        b.btnResizeHandle.setOnTouchListener(
            OverlayResizeController(this, windowManager, popupMotionManager, popupFrameScheduler) { width, height ->
                pendingResizeW.element = width
                pendingResizeH.element = height
                // Same once-per-frame queueing as the header drag, through the resize flag and
                // callback.
                if (!hasPendingResize.element) {
                    hasPendingResize.element = true
                    Choreographer.getInstance().postFrameCallback(popupResizeCallback)
                }
            }
        )

        // A new popup starts with no query and the All chip.
        uiStateHolder.handleEvent(ClipboardUiEvent.SearchQueryChanged(""))
        uiStateHolder.setFilterCategory(FilterCategory.ALL)
        // The view is added before the scheduler is attached, so the scheduler always has a live
        // view to update.
        windowManager.addView(b.root, lp)
        popupFrameScheduler.attachView(b.root, lp)
        popupBinding = b
        clipboardPopup = b.root
        popupParams = lp
        // The expand haptic plays on the bubble view, since the popup has just been added.
        if (hapticsOn) bubbleBinding?.let { haptics.performExpandHaptic(it.root) }
        // ExpandOverlay moves the state out of Collapsed. The refresh then draws from the current
        // state value, since states emitted before popupBinding was set were ignored.
        uiStateHolder.handleEvent(ClipboardUiEvent.ExpandOverlay)
        refreshPopupIfShowing()
    }

    private fun hidePopup() {
        // Returns when no popup is shown, so repeated calls do nothing.
        val view = clipboardPopup ?: return
        uiStateHolder.handleEvent(ClipboardUiEvent.CollapseOverlay)
        popupFrameScheduler.detach()
        // The pending undo-bar hide is cancelled, since the bar lives in this popup's container.
        handler.removeCallbacks(hideUndoBar)
        undoBar = null
        // Cleared before the removal, so renderCards and the frame callbacks stop targeting this
        // view.
        popupBinding = null
        clipboardPopup = null
        popupParams = null
        safeRemove(view)
    }

    fun refreshPopupIfShowing() {
        // Does nothing while no popup is shown.
        if (clipboardPopup != null) renderCards(uiStateHolder.uiState.value)
    }

    private fun renderCards(state: OverlayUiState) {
        val b = popupBinding ?: return
        val loadState = when (state) {
            is OverlayUiState.Expanded -> state.clipboardState
            is OverlayUiState.Searching -> state.clipboardState
            is OverlayUiState.BatchSelection -> state.clipboardState
            // A collapsed state leaves the drawn cards as they are.
            OverlayUiState.Collapsed -> return
        }
        // Loading or error states render as an empty list, which shows "No clips yet".
        val items = (loadState as? ClipboardLoadState.Success)?.items.orEmpty()
        // The scroll view's first child is taken as the card list.
        val list = b.scrollPopupContent.getChildAt(0) as LinearLayout
        // Every state rebuilds the whole list from scratch.
        list.removeAllViews()
        val appearance = currentAppearance()
        items.forEach { item ->
            list.addView(bindCard(ItemOverlayCardBinding.inflate(LayoutInflater.from(ui), list, false), item, appearance).root)
        }
        if (items.isEmpty()) {
            list.addView(TextView(ui).apply {
                text = "No clips yet"
                setPadding(dp(16), dp(24), dp(16), dp(24))
                gravity = Gravity.CENTER
            })
        }
        // The footer counts clipboardHistory, not the filtered items, so it stays the same across
        // search and filters.
        b.tvFooterCount.text = if (clipboardHistory.size == 1) "1 clip" else "${clipboardHistory.size} clips"
    }

    private fun bindCard(c: ItemOverlayCardBinding, item: ClipboardItemUiModel, appearance: OverlayAppearance): ItemOverlayCardBinding {
        val padding = dp(appearance.paddingDp)
        c.root.setPadding(padding, padding, padding, padding)
        // An untitled clip uses its first line, cut to 60 characters.
        c.tvCardTitle.text = item.customTitle ?: item.rawContent.lineSequence().first().take(60)
        c.tvCardSnippetText.text = item.preview
        // A font size saved in the window settings wins over the appearance preset's size.
        c.tvCardSnippetText.textSize = if (settings.contains(WindowPrefs.PREF_FONT_SIZE)) {
            settings.getInt(WindowPrefs.PREF_FONT_SIZE, WindowPrefs.DEFAULT_FONT_SIZE).toFloat()
        } else appearance.textSizeSp
        c.tvCardSnippetText.typeface = Typeface.create(settings.getString(WindowPrefs.PREF_FONT_FAMILY, WindowPrefs.DEFAULT_FONT_FAMILY), Typeface.NORMAL)
        // URL clips use the link colour; every other type uses the text colour.
        c.tvCardSnippetText.setTextColor(
            if (item.contentType == ClipboardContentType.URL) settings.getInt(WindowPrefs.PREF_LINK_COLOR, WindowPrefs.DEFAULT_LINK_COLOR)
            else settings.getInt(WindowPrefs.PREF_TEXT_COLOR, WindowPrefs.DEFAULT_TEXT_COLOR)
        )
        c.tvCardType.text = item.contentType.name
        c.tvCardTypeLabel.text = item.source.name
        // The badge is the type name's first letter, e.g. "U" for URL.
        c.tvCardBadgeIcon.text = item.contentType.name.take(1)
        c.tvCardTime.text = DateUtils.getRelativeTimeSpanString(item.timestamp)
        c.tvCardSubtitle.text = "${item.rawContent.length} chars"
        c.btnCardPin.text = if (item.isPinned) "Unpin" else "Pin"
        // Image cards hide the snippet and show the URI's last path segment, or the whole raw
        // content when it has none.
        if (item.hasImage || item.contentType == ClipboardContentType.IMAGE) {
            c.layoutCardImageBody.visibility = View.VISIBLE
            c.tvCardSnippetText.visibility = View.GONE
            c.tvCardImageName.text = Uri.parse(item.rawContent).lastPathSegment ?: item.rawContent
            c.tvCardImageMeta.text = "Image"
        }
        // The smart-action button is hidden when smart actions are off in Settings.
        c.btnCardSmart.visibility = if (settings.getBoolean(SettingsPrefs.PREF_SMART_ACTIONS, true)) View.VISIBLE else View.GONE
        c.root.setOnClickListener { copyItem(item) }
        c.btnCardCopy.setOnClickListener { copyItem(item) }
        // Copies, then closes the popup.
        c.btnCardPaste.setOnClickListener { copyItem(item); hidePopup() }
        c.btnCardPin.setOnClickListener {
            haptics.performPinHaptic()
            uiStateHolder.handleEvent(ClipboardUiEvent.TogglePin(item.id))
        }
        // Shares the full content, not the card preview.
        c.btnCardShare.setOnClickListener { executor.execute(SmartActionId.SHARE, repository.getFullContent(item)) }
        c.btnCardSmart.setOnClickListener { showSmartActions(item) }
        c.btnCardMore.setOnClickListener { anchor ->
            PopupMenu(ui, anchor).apply {
                // Menu item ids 1 and 2 pick delete and preview; any other id, here the
                // primary-action item 3, launches the quick action.
                menu.add(0, 1, 0, "Delete")
                menu.add(0, 2, 1, "Preview full text")
                menu.add(0, 3, 2, item.primaryAction.toString())
                setOnMenuItemClickListener { menuItem ->
                    when (menuItem.itemId) {
                        1 -> {
                            haptics.performDeleteHaptic()
                            uiStateHolder.handleEvent(ClipboardUiEvent.SoftDeleteItem(item.id))
                        }
                        2 -> showFullText(repository.getFullContent(item))
                        else -> uiStateHolder.handleEvent(ClipboardUiEvent.LaunchQuickAction(item.id))
                    }
                    true
                }
                show()
            }
        }
        return c
    }

    private fun copyItem(item: ClipboardItemUiModel) {
        // Writes to the system clipboard first, then tells the state holder which item was copied.
        repository.copyClipToSystemClipboard(item)
        haptics.performCopyHaptic()
        uiStateHolder.handleEvent(ClipboardUiEvent.CopyItem(item.id))
    }

    private fun handleEffect(effect: ClipboardUiEffect) {
        when (effect) {
            ClipboardUiEffect.ShowCopied -> InstantFeedbackHud.show(this, "Copied to clipboard")
            ClipboardUiEffect.ShowDeleted -> InstantFeedbackHud.show(this, "Clip deleted")
            is ClipboardUiEffect.ShowError -> InstantFeedbackHud.show(this, effect.message)
            ClipboardUiEffect.ShowUndo -> showUndoBar()
            is ClipboardUiEffect.LaunchIntent -> try {
                // NEW_TASK is needed to start an activity from a service context.
                startActivity(effect.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: Exception) {
                // Any failure, such as no activity handling the intent, is reported instead of
                // crashing the overlay.
                InstantFeedbackHud.show(this, "No app can open this clip")
            }
        }
    }

    private fun showUndoBar() {
        // Without a popup there is nowhere to show the undo bar.
        val container = popupBinding?.popupContentContainer ?: return
        // Removes any earlier bar and its timer, so only one bar and one timeout exist.
        hideUndoBar.run()
        handler.removeCallbacks(hideUndoBar)
        val u = ViewOverlayUndoBarBinding.inflate(LayoutInflater.from(ui), container, false)
        u.tvUndoMessage.text = "Clip deleted"
        u.btnUndoAction.setOnClickListener {
            uiStateHolder.handleEvent(ClipboardUiEvent.UndoDelete)
            hideUndoBar.run()
        }
        container.addView(u.root, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        undoBar = u.root
        // The bar hides itself after UNDO_TIMEOUT_MS unless undo is pressed first.
        handler.postDelayed(hideUndoBar, ClipboardLimits.UNDO_TIMEOUT_MS)
    }

    // ── Smart actions panel and full text ──────────────────────────────────

    private fun showSmartActions(item: ClipboardItemUiModel) {
        val container = popupBinding?.popupContentContainer ?: return
        // The full content, not the card preview, is analysed and acted on.
        val text = repository.getFullContent(item)
        val s = OverlaySmartActionsBinding.inflate(LayoutInflater.from(ui), container, false)
        val analysis = SmartContentAnalyzer.analyze(text)
        s.tvMetaCharCount.text = "${analysis.characterCount} chars"
        s.tvMetaWordCount.text = "${analysis.wordCount} words"
        s.tvMetaLineCount.text = "${analysis.lineCount} lines"
        s.tvContentTag.text = analysis.primaryType.name
        s.tvTargetContentPreview.text = text
        // The resolver's categories are flattened into one list of offered action ids.
        val offered = SmartActionResolver.resolveCategorizedActions(text, item.isPinned).values.flatten()
        // Each entity kind can be switched off in Settings (pref_extract_*, on by default).
        fun on(key: String) = settings.getBoolean(key, true)
        // A button shows only when the resolver offers its action and the policy allows it for the
        // pin state and detected entities. A URL clip with pref_extract_url off passes hasUrl =
        // false.
        mapOf(
            s.btnActionCopy to SmartActionId.COPY, s.btnActionShare to SmartActionId.SHARE,
            s.btnActionOpen to SmartActionId.OPEN_IN_BROWSER, s.btnActionMaps to SmartActionId.OPEN_MAPS,
            s.btnActionReminder to SmartActionId.CREATE_REMINDER, s.btnActionCalendar to SmartActionId.ADD_TO_CALENDAR,
            s.btnActionChecklist to SmartActionId.CREATE_CHECKLIST, s.btnActionSaveNote to SmartActionId.SAVE_AS_NOTE,
            s.btnActionCopyOtp to SmartActionId.COPY_OTP, s.btnActionSetExpiry to SmartActionId.SET_EXPIRATION,
            s.btnActionUppercase to SmartActionId.UPPERCASE, s.btnActionLowercase to SmartActionId.LOWERCASE,
            s.btnActionCapitalize to SmartActionId.CAPITALIZE_WORDS, s.btnActionTrim to SmartActionId.TRIM_WHITESPACE,
            s.btnActionExtractUrls to SmartActionId.EXTRACT_URLS, s.btnActionExtractEmails to SmartActionId.EXTRACT_EMAILS,
            s.btnActionExtractPhones to SmartActionId.EXTRACT_PHONES, s.btnActionExtractAddresses to SmartActionId.EXTRACT_ADDRESSES
        ).forEach { (button, actionId) ->
            val allowed = actionId in offered && SmartActionPolicy.isActionAllowed(
                actionId, item.isPinned,
                hasUrl = analysis.isUrl && on(SettingsPrefs.PREF_EXTRACT_URL),
                hasPhone = analysis.isPhone && on(SettingsPrefs.PREF_EXTRACT_PHONE),
                hasEmail = analysis.isEmail && on(SettingsPrefs.PREF_EXTRACT_EMAIL),
                hasAddress = analysis.isAddress && on(SettingsPrefs.PREF_EXTRACT_ADDRESS),
                hasDateTime = analysis.isDateTime && on(SettingsPrefs.PREF_EXTRACT_DATE),
                hasList = analysis.isList && on(SettingsPrefs.PREF_EXTRACT_LIST),
                hasOtp = analysis.isOtp && on(SettingsPrefs.PREF_EXTRACT_OTP)
            )
            button.visibility = if (allowed) View.VISIBLE else View.GONE
            button.setOnClickListener { executor.execute(actionId, text) }
        }
        // Each divider follows the visibility of the button it goes with.
        s.divMaps.visibility = s.btnActionMaps.visibility
        s.divReminder.visibility = s.btnActionReminder.visibility
        s.divCalendar.visibility = s.btnActionCalendar.visibility
        s.divChecklist.visibility = s.btnActionChecklist.visibility
        s.divOtp.visibility = s.btnActionCopyOtp.visibility
        s.btnActionPreviewFull.setOnClickListener {
            // The executor calls onPreviewRequested to open the full-text panel inside the popup.
            executor.execute(SmartActionId.FULL_TEXT, text, onPreviewRequested = { showFullText(text) })
        }
        s.btnSmartActionsClose.setOnClickListener { container.removeView(s.root) }
        // Each call adds a new panel on top of the container; earlier panels stay until closed.
        container.addView(s.root)
    }

    private fun showFullText(text: String) {
        val container = popupBinding?.popupContentContainer ?: return
        val f = OverlayFullTextBinding.inflate(LayoutInflater.from(ui), container, false)
        f.tvFullTextContent.text = text
        f.btnFullTextCopy.setOnClickListener { executor.execute(SmartActionId.COPY, text) }
        f.btnFullTextClose.setOnClickListener { container.removeView(f.root) }
        // Added on top of the container, like the smart-actions panel, and removed by its close
        // button.
        container.addView(f.root)
    }

    // ── Helpers ─────────────────────────────────────────────────────────────

    private fun currentAppearance() = OverlayAppearance(preset = SettingsRepository(this, stateRepo, repository).appearancePreset)

    /**
     * TYPE_APPLICATION_OVERLAY is required on Android 8 and later, and TYPE_PHONE is used before
     * that. TOP|START gravity makes x and y offsets from the screen's top-left corner.
     */
    private fun overlayParams(width: Int, height: Int, flags: Int) = WindowManager.LayoutParams(
        width, height,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
        flags or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
        PixelFormat.TRANSLUCENT
    ).apply { gravity = Gravity.TOP or Gravity.START }

    private fun updateLayout(view: View?, lp: WindowManager.LayoutParams) {
        try {
            if (view != null) windowManager.updateViewLayout(view, lp)
        } catch (_: Exception) {
            // The view may already be detached.
        }
    }

    private fun safeRemove(view: View) {
        try {
            windowManager.removeView(view)
        } catch (_: Exception) {
            // Already removed.
        }
    }

    /**
     * Truncates toward zero: 8 dp at density 2.625 is 21 px, and at 1.33 it is 10 px.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
