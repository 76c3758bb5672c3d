/*
 * Serves as the home screen. It shows the user's plan tier, live counts of clips, notes,
 * checklists and reminders, and a switch that starts or stops the floating clipboard service.
 * onCreate binds the views and listeners, then asks Firestore for the tier and reads the persisted
 * service flag; a posted call can restart the service afterwards. Turning the switch on passes
 * through overlay permission, then notification permission, then startFloatingService, which
 * records the running state in OverlayStateRepository. Notes, checklists and reminders are browsed
 * and edited through code-built dialogs that read each repository's current flow value when they
 * open.
 */
package com.melvitec.clipmate

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.melvitec.clipmate.domain.checklist.Checklist
import com.melvitec.clipmate.domain.checklist.ChecklistItem
import com.melvitec.clipmate.domain.checklist.ChecklistRepository
import com.melvitec.clipmate.domain.model.ClipboardLimits
import com.melvitec.clipmate.domain.notes.Note
import com.melvitec.clipmate.domain.notes.NotesRepository
import com.melvitec.clipmate.domain.reminder.ReminderRepository
import com.melvitec.clipmate.domain.repository.ClipboardRepository
import com.melvitec.clipmate.ui.custom.CustomClipboardActivity
import com.melvitec.clipmate.ui.feedback.InstantFeedbackHud
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * isServiceRunning and isPremium are cached copies of repository and Firestore state. Listeners
 * read them, and onResume refreshes both.
 */
class MainActivity : AppCompatActivity() {

    // UI Components
    private lateinit var btnProfile: View
    private lateinit var btnSettings: View
    private lateinit var btnUpgrade: TextView
    private lateinit var tvTierBadge: TextView
    private lateinit var tvTierUsage: TextView
    private lateinit var tvTierDetails: TextView
    /**
     * Nullable, unlike the lateinit views, and only touched through safe calls. A layout without
     * this view leaves it null and the clipboard collector skips it.
     */
    private var tvHomeClipboardCount: TextView? = null
    private lateinit var statusCard: View
    private lateinit var statusIndicator: View
    private lateinit var statusText: TextView
    private lateinit var itemsCount: TextView
    private lateinit var switchMasterService: SwitchMaterial
    private lateinit var btnResetBubble: View
    private lateinit var etSearchHome: EditText

    // Shared Preferences
    private lateinit var prefs: SharedPreferences
    private lateinit var auth: FirebaseAuth

    // Service State
    private var isServiceRunning = false
    /**
     * Stays false until the Firestore lookup answers. Until then the cloud sync row treats the
     * user as free.
     */
    private var isPremium = false
    /**
     * Makes tryAutoStart run at most once per activity instance.
     */
    private var autoStartAttempted = false

    private lateinit var clipPrefs: SharedPreferences

    /**
     * The callback ignores the returned result and checks the overlay permission itself. When
     * granted, it calls startFloatingService directly and does not go through the notification
     * check in checkPermissionAndStartService. When refused, it puts the switch back to off
     * without firing its listener.
     */
    private val overlayPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (Settings.canDrawOverlays(this)) {
                startFloatingService()
            } else {
                InstantFeedbackHud.show(this, "Overlay permission required")
                updateSwitchState(false)
            }
        }

    /**
     * The service is started whether the notification permission was granted or denied, because
     * the grant result is not read.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            startFloatingService()
        }

    /**
     * Order matters here: the layout and lateinit views must exist before listeners, tier UI and
     * status display touch them. The tier check finishes asynchronously, while the service status
     * is read at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("MainActivity", "onCreate called")

        // Initialize Firebase Auth
        auth = FirebaseAuth.getInstance()
        
        // Hide action bar
        supportActionBar?.hide()
        
        // Must come before setupViews, because every findViewById there looks up this layout.
        setContentView(R.layout.activity_main)

        // Initialize SharedPreferences
        prefs = getSharedPreferences("ClipMateSettings", Context.MODE_PRIVATE)
        clipPrefs = getSharedPreferences("ClipMatePrefs", Context.MODE_PRIVATE)

        // Initialize UI
        setupViews()
        setupClickListeners()

        // Check user tier status
        checkUserTierStatus()

        // Check service status & start
        checkServiceStatus()
        // Posting queues the auto-start on the main thread, so it runs after onCreate returns and
        // after checkServiceStatus has already set isServiceRunning.
        window.decorView.post { tryAutoStart() }
    }

    /**
     * Assigns every lateinit view before calling updateStatusDisplay, which reads statusIndicator,
     * statusText and itemsCount. It then starts the flow collectors that keep the counts current.
     */
    private fun setupViews() {
        btnProfile = findViewById(R.id.btn_profile)
        btnSettings = findViewById(R.id.btn_settings)
        btnUpgrade = findViewById(R.id.btn_upgrade)
        tvTierBadge = findViewById(R.id.tv_tier_badge)
        tvTierUsage = findViewById(R.id.tv_tier_usage)
        tvTierDetails = findViewById(R.id.tv_tier_details)
        statusCard = findViewById(R.id.status_card)
        statusIndicator = findViewById(R.id.status_indicator)
        statusText = findViewById(R.id.status_text)
        itemsCount = findViewById(R.id.items_count)
        switchMasterService = findViewById(R.id.switch_master_service)
        etSearchHome = findViewById(R.id.et_search_home)
        btnResetBubble = findViewById(R.id.btn_reset_bubble)
        tvHomeClipboardCount = findViewById(R.id.tv_home_clipboard_count)

        updateStatusDisplay()
        observeRepositoryHistory()
        observeEverydayRepositories()
    }

    /**
     * Starts three independent collectors. Each one restarts when the activity reaches STARTED and
     * is cancelled when it drops below, so the labels follow repository changes only while
     * visible. An empty result turns its label red.
     */
    private fun observeEverydayRepositories() {
        val tvNotesCount = findViewById<TextView>(R.id.tv_home_notes_count)
        val tvChecklistsCount = findViewById<TextView>(R.id.tv_home_checklists_count)
        val tvRemindersCount = findViewById<TextView>(R.id.tv_home_reminders_count)

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                NotesRepository.getInstance(this@MainActivity).notesFlow.collect { notes ->
                    tvNotesCount?.text = "${notes.size} notes saved"
                    if (notes.isEmpty()) {
                        tvNotesCount?.setTextColor(Color.parseColor("#DC2626")) // Red
                    } else {
                        tvNotesCount?.setTextColor(Color.parseColor("#4B5563")) // Dark
                    }
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                ChecklistRepository.getInstance(this@MainActivity).checklistsFlow.collect { items ->
                    tvChecklistsCount?.text = "${items.size} checklists active"
                    if (items.isEmpty()) {
                        tvChecklistsCount?.setTextColor(Color.parseColor("#DC2626")) // Red
                    } else {
                        tvChecklistsCount?.setTextColor(Color.parseColor("#4B5563")) // Dark
                    }
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                ReminderRepository.getInstance(this@MainActivity).remindersFlow.collect { items ->
                    val active = items.count { !it.completed }
                    tvRemindersCount?.text = "$active upcoming reminders"
                    if (active == 0) {
                        tvRemindersCount?.setTextColor(Color.parseColor("#DC2626")) // Red
                    } else {
                        tvRemindersCount?.setTextColor(Color.parseColor("#4B5563")) // Dark
                    }
                }
            }
        }
    }

    /**
     * itemsCount is also written by updateStatusDisplay from a one-off getHistory() snapshot with
     * the same wording. Whichever runs last sets the text.
     */
    private fun observeRepositoryHistory() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                ClipboardRepository.getInstance(this@MainActivity).historyFlow.collect { items ->
                    tvHomeClipboardCount?.text = "${items.size} clips saved • Tap to view all"
                    itemsCount.text = "${items.size} clipboard items saved"
                    if (items.isEmpty()) {
                        itemsCount.setTextColor(Color.parseColor("#DC2626")) // Red
                    } else {
                        itemsCount.setTextColor(Color.parseColor("#4B5563")) // Dark
                    }
                }
            }
        }
    }

    /**
     * The switch listener set here is replaced by updateSwitchState on every state change, so both
     * copies must keep the same logic.
     */
    private fun setupClickListeners() {
        // Signed-in users open their profile; anyone without a FirebaseAuth user goes to login.
        btnProfile.setOnClickListener {
            val user = auth.currentUser
            if (user != null) {
                startActivity(Intent(this, ProfileActivity::class.java))
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }

        btnSettings.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }

        findViewById<View>(R.id.layout_tier_card).setOnClickListener {
            startActivity(Intent(this, PlanLimitsActivity::class.java))
        }

        btnUpgrade.setOnClickListener {
            startActivity(Intent(this, PlanLimitsActivity::class.java))
        }

        // One listener is shared by the clipboard row and its action label, so both open the full
        // clip list.
        val openViewAllClips = View.OnClickListener {
            startActivity(Intent(this, CustomClipboardActivity::class.java))
        }

        // Safe calls mean a layout lacking either view simply gets no listener instead of
        // crashing.
        findViewById<View>(R.id.row_custom_clipboard_home)?.setOnClickListener(openViewAllClips)
        findViewById<View>(R.id.tv_home_clipboard_action)?.setOnClickListener(openViewAllClips)

        findViewById<View>(R.id.row_notes_home)?.setOnClickListener {
            showNotesDialog()
        }
        findViewById<View>(R.id.row_checklists_home)?.setOnClickListener {
            showChecklistsDialog()
        }
        // Free users are sent to the plan page. Premium users go to login when signed out and to
        // their profile when signed in. Because isPremium starts false, a tap before Firestore
        // answers lands on the plan page.
        findViewById<View>(R.id.row_cloud_sync_home)?.setOnClickListener {
            if (!isPremium) {
                startActivity(Intent(this, PlanLimitsActivity::class.java))
            } else {
                if (auth.currentUser == null) {
                    startActivity(Intent(this, LoginActivity::class.java))
                } else {
                    startActivity(Intent(this, ProfileActivity::class.java))
                }
            }
        }
        findViewById<View>(R.id.row_reminders_home)?.setOnClickListener {
            showRemindersDialog()
        }

        findViewById<View>(R.id.btn_window_settings)?.setOnClickListener {
            startActivity(Intent(this, ClipboardWindowSettingsActivity::class.java))
        }

        // Acts only when the new state differs from isServiceRunning. A user toggle therefore
        // triggers the permission chain or a stop, while a matching state is ignored.
        switchMasterService.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && !isServiceRunning) {
                checkPermissionAndStartService()
            } else if (!isChecked && isServiceRunning) {
                stopFloatingService()
            }
        }

        btnResetBubble.setOnClickListener {
            resetBubblePosition()
        }

        // The home search field works only as a button here. It opens the full clip list with a
        // flag asking that screen to focus its search.
        val openViewAllSearch = View.OnClickListener {
            val intent = Intent(this, CustomClipboardActivity::class.java)
            intent.putExtra("EXTRA_FOCUS_SEARCH", true)
            startActivity(intent)
        }
        findViewById<View>(R.id.layout_search_home)?.setOnClickListener(openViewAllSearch)
        etSearchHome.setOnClickListener(openViewAllSearch)
    }

    /**
     * Signed-out users are set to free locally with no network call. Signed-in users have the
     * isPremium field of users/{uid} read. A missing field or a failed request counts as free. The
     * result is pushed to both the tier UI and ClipboardRepository.isPremium. This runs from
     * onCreate and again from every onResume.
     */
    private fun checkUserTierStatus() {
        val user = auth.currentUser
        if (user == null) {
            applyTierUi(isPremium = false)
            ClipboardRepository.getInstance(this).isPremium = false
            return
        }

        val firestore = FirebaseFirestore.getInstance()
        firestore.collection("users")
            .document(user.uid)
            .get()
            .addOnSuccessListener { doc ->
                isPremium = doc.getBoolean("isPremium") ?: false
                // The repository copy is set before the UI, so anything reading
                // ClipboardRepository sees the same tier the badge shows.
                ClipboardRepository.getInstance(this).isPremium = isPremium
                applyTierUi(isPremium)
            }
            .addOnFailureListener {
                isPremium = false
                ClipboardRepository.getInstance(this).isPremium = false
                applyTierUi(false)
            }
    }

    /**
     * Stores the flag on the activity, because the signed-out path calls this without assigning
     * isPremium itself. In the free branch the usage text shows the current history size over 5.
     */
    private fun applyTierUi(isPremium: Boolean) {
        this.isPremium = isPremium
        val textCount = getTextHistoryCount()

        // Looked up on every call and possibly absent, hence the safe calls below.
        val tvCloudSyncStatus = findViewById<TextView>(R.id.tv_cloud_sync_status)

        if (isPremium) {
            tvTierBadge.text = "PREMIERE"
            tvTierBadge.setTextColor(Color.parseColor("#16A34A")) // Green
            tvTierUsage.text = " • Unlimited All"
            tvTierUsage.setTextColor(Color.parseColor("#16A34A"))
            tvTierDetails.text = "Unlimited active clips, cloud sync & all features"
            btnUpgrade.text = "MANAGE"
            tvCloudSyncStatus?.text = "Active"
            tvCloudSyncStatus?.setTextColor(Color.parseColor("#16A34A"))
        } else {
            tvTierBadge.text = "FREE TIER"
            tvTierBadge.setTextColor(Color.parseColor("#000000"))
            tvTierUsage.text = " • $textCount/5 clips"
            // Red marks both extremes. For example, 0 clips shows "0/5 clips" in red, and a count
            // at or above ClipboardLimits.FREE_MAX_HISTORY is red too; anything between is grey.
            tvTierUsage.setTextColor(if (textCount == 0 || textCount >= ClipboardLimits.FREE_MAX_HISTORY) Color.parseColor("#DC2626") else Color.parseColor("#4B5563"))
            tvTierDetails.text = "Free tier can access 5 clips. Upgrade to Premiere for Unlimited All"
            btnUpgrade.text = "UPGRADE"
            tvCloudSyncStatus?.text = "Locked"
            tvCloudSyncStatus?.setTextColor(Color.parseColor("#DC2626"))
        }
    }

    /**
     * Reads the repository's current serviceRunning value once rather than observing it. A change
     * made elsewhere while this screen is visible shows up only on the next onResume or on a start
     * or stop from here.
     */
    private fun checkServiceStatus() {
        isServiceRunning = OverlayStateRepository.getInstance(this).serviceRunning.value
        updateSwitchState(isServiceRunning)
        updateStatusDisplay()
    }

    /**
     * The listener is detached before isChecked is set, so this programmatic change cannot call
     * checkPermissionAndStartService or stopFloatingService. The same logic is then reattached.
     */
    private fun updateSwitchState(running: Boolean) {
        switchMasterService.setOnCheckedChangeListener(null)
        switchMasterService.isChecked = running
        switchMasterService.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && !isServiceRunning) {
                checkPermissionAndStartService()
            } else if (!isChecked && isServiceRunning) {
                stopFloatingService()
            }
        }
    }

    /**
     * Depends on isServiceRunning having been updated first; the callers change it before calling
     * here. The item count comes from a synchronous history snapshot.
     */
    private fun updateStatusDisplay() {
        if (isServiceRunning) {
            statusIndicator.setBackgroundResource(R.drawable.bg_chip_all_active)
            statusText.text = "Floating Service Active"
            statusText.setTextColor(Color.parseColor("#16A34A"))
        } else {
            statusIndicator.setBackgroundResource(R.drawable.bg_badge_locked)
            statusText.text = "Service Off"
            statusText.setTextColor(Color.parseColor("#DC2626"))
        }

        val textCount = getTextHistoryCount()
        itemsCount.text = "$textCount clipboard items saved"
        if (textCount == 0) {
            itemsCount.setTextColor(Color.parseColor("#DC2626"))
        } else {
            itemsCount.setTextColor(Color.parseColor("#4B5563"))
        }
    }

    /**
     * Returns the size of the list ClipboardRepository.getHistory() gives at the moment of the
     * call, not a live value.
     */
    private fun getTextHistoryCount(): Int {
        return ClipboardRepository.getInstance(this).getHistory().size
    }

    /**
     * Restarts the service only if the repository still records it as running and overlay
     * permission is still held. It never asks for permissions, so a revoked permission leaves the
     * service off with no prompt.
     */
    private fun tryAutoStart() {
        if (autoStartAttempted) return
        autoStartAttempted = true
        val repo = OverlayStateRepository.getInstance(this)
        if (repo.serviceRunning.value && Settings.canDrawOverlays(this)) {
            startFloatingService()
        }
    }

    /**
     * Each permission request returns early, and its launcher callback continues the flow. When
     * both permissions are already present, the service starts immediately.
     */
    private fun checkPermissionAndStartService() {
        if (!Settings.canDrawOverlays(this)) {
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:$packageName")
            )
            overlayPermissionLauncher.launch(intent)
            return
        }

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so below that this step is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
            android.content.pm.PackageManager.PERMISSION_GRANTED) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            return
        }

        startFloatingService()
    }

    /**
     * Starts the service first, then persists the state and refreshes the UI. The switch and
     * status text therefore report running even before the service itself has run.
     */
    private fun startFloatingService() {
        val intent = Intent(this, FloatingWindowService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the service is started as a foreground service, and the platform expects
            // it to call startForeground promptly.
            startForegroundService(intent)
        } else {
            startService(intent)
        }

        // Persisting both flags lets tryAutoStart and checkServiceStatus in a later activity
        // instance see that the service should be running with its overlay shown.
        OverlayStateRepository.getInstance(this).setServiceRunning(true)
        OverlayStateRepository.getInstance(this).setOverlayVisible(true)
        isServiceRunning = true
        updateSwitchState(true)
        updateStatusDisplay()
        InstantFeedbackHud.show(this, "Floating Clipboard service active")
    }

    /**
     * Clears only the running flag. The overlay-visible flag written by startFloatingService and
     * resetBubblePosition is left as it was.
     */
    private fun stopFloatingService() {
        val intent = Intent(this, FloatingWindowService::class.java)
        stopService(intent)
        OverlayStateRepository.getInstance(this).setServiceRunning(false)
        isServiceRunning = false
        updateSwitchState(false)
        updateStatusDisplay()
        InstantFeedbackHud.show(this, "Floating service stopped")
    }

    /**
     * Stores -1 for both overlay coordinates and marks the overlay visible. It then sends the
     * service the reset action through a start call, which reaches a running service as a new
     * start command and creates the service if it is not running. isServiceRunning and the
     * repository's running flag are not updated here.
     */
    private fun resetBubblePosition() {
        val repo = OverlayStateRepository.getInstance(this)
        repo.setOverlayX(-1)
        repo.setOverlayY(-1)
        repo.setOverlayVisible(true)

        val intent = Intent(this, FloatingWindowService::class.java).apply {
            action = "com.melvitec.clipmate.ACTION_RESET_BUBBLE"
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent)
        } else {
            startService(intent)
        }
    }

    /**
     * Runs after returning from settings, login, profile or the permission screens, so the switch,
     * status and tier reflect changes made there.
     */
    override fun onResume() {
        super.onResume()
        Log.d("MainActivity", "onResume called")
        checkServiceStatus()
        checkUserTierStatus()
    }
    /**
     * Works on a snapshot of notesFlow.value taken when the dialog opens. Row indexes match note
     * indexes, and the last row is always the add action. For example, with notes A and B the rows
     * are A, B and "+ Add New Note": index 2 adds, index 1 opens B. With no notes, the placeholder
     * row at index 0 does nothing because of the isNotEmpty check.
     */
    private fun showNotesDialog() {
        val notesRepo = NotesRepository.getInstance(this)
        val notes = notesRepo.notesFlow.value
        
        val items = if (notes.isEmpty()) {
            arrayOf("0 notes saved yet", "+ Add New Note")
        } else {
            (notes.map { "${it.title}: ${it.content.take(30)}" } + "+ Add New Note").toTypedArray()
        }
        
        AlertDialog.Builder(this)
            .setTitle("EVERYDAY NOTES (${notes.size})")
            .setItems(items) { _, which ->
                if (which == items.size - 1) {
                    // Add new note
                    showEditNoteDialog(null)
                } else if (notes.isNotEmpty()) {
                    // Edit/View note
                    val note = notes[which]
                    showEditNoteDialog(note)
                }
            }
            .setNegativeButton("CLOSE", null)
            .show()
    }

    /**
     * Passing null creates a note; passing a note edits it. A blank title becomes "Note". An
     * existing note keeps its id through copy with a fresh updatedAt, so saveNote receives the
     * same id; a new note gets a random UUID.
     */
    private fun showEditNoteDialog(note: Note?) {
        val container = android.widget.LinearLayout(this).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            // Converts dp to pixels. For example, at density 2.0 this gives 40 px on the sides, 24
            // px on top and 16 px at the bottom.
            val horizontalPadding = (20 * resources.displayMetrics.density).toInt()
            val verticalPadding = (12 * resources.displayMetrics.density).toInt()
            val bottomPadding = (8 * resources.displayMetrics.density).toInt()
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, bottomPadding)
        }
        
        val etTitle = EditText(this).apply {
            setText(note?.title ?: "")
            hint = "Note Title"
            setTextColor(Color.BLACK)
            setHintTextColor(Color.parseColor("#6B7280"))
            setBackgroundResource(R.drawable.bg_settings_search_bar)
            // These paddings and the 24 top margin below are raw pixels, not scaled by density
            // like the container padding.
            setPadding(32, 28, 32, 28)
            textSize = 14f
        }
        
        val etContent = EditText(this).apply {
            setText(note?.content ?: "")
            hint = "Note Content"
            setTextColor(Color.BLACK)
            setHintTextColor(Color.parseColor("#6B7280"))
            setBackgroundResource(R.drawable.bg_settings_search_bar)
            setPadding(32, 28, 32, 28)
            textSize = 14f
            minLines = 4
            val params = android.widget.LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.topMargin = 24
            layoutParams = params
        }
        
        container.addView(etTitle)
        container.addView(etContent)
        
        AlertDialog.Builder(this)
            .setTitle(if (note == null) "CREATE NOTE" else "EDIT NOTE")
            .setView(container)
            .setPositiveButton("SAVE") { _, _ ->
                val title = etTitle.text.toString().trim().ifEmpty { "Note" }
                val content = etContent.text.toString().trim()
                val notesRepo = NotesRepository.getInstance(this)
                val newNote = note?.copy(title = title, content = content, updatedAt = System.currentTimeMillis()) 
                    ?: Note(UUID.randomUUID().toString(), title, content)
                notesRepo.saveNote(newNote)
                InstantFeedbackHud.show(this, "Note saved: $title")
            }
            .setNegativeButton("CANCEL", null)
            .apply {
                if (note != null) {
                    setNeutralButton("DELETE") { _, _ ->
                        NotesRepository.getInstance(this@MainActivity).deleteNote(note.id)
                        InstantFeedbackHud.show(this@MainActivity, "Note deleted")
                    }
                }
            }
            .show()
    }

    /**
     * Uses the same row-index scheme as the notes dialog, with the create action last. Each row
     * shows checked over total items; for example, a list with 2 of 3 items ticked reads
     * "Groceries (2/3)".
     */
    private fun showChecklistsDialog() {
        val checklistRepo = ChecklistRepository.getInstance(this)
        val checklists = checklistRepo.checklistsFlow.value
        
        val items = if (checklists.isEmpty()) {
            arrayOf("0 checklists saved yet", "+ Create Checklist")
        } else {
            (checklists.map { "${it.title} (${it.items.count { c -> c.isChecked }}/${it.items.size})" } + "+ Create Checklist").toTypedArray()
        }
        
        AlertDialog.Builder(this)
            .setTitle("CHECKLISTS (${checklists.size})")
            .setItems(items) { _, which ->
                if (which == items.size - 1) {
                    showEditChecklistDialog(null)
                } else if (checklists.isNotEmpty()) {
                    val checklist = checklists[which]
                    showChecklistDetailDialog(checklist)
                }
            }
            .setNegativeButton("CLOSE", null)
            .show()
    }

    /**
     * The dialog keeps its own tick state while the repository toggles the matching item by id on
     * each tap. The "[x]"/"[ ]" labels are fixed at opening, so they can disagree with the ticks
     * until the dialog is reopened.
     */
    private fun showChecklistDetailDialog(checklist: Checklist) {
        val repo = ChecklistRepository.getInstance(this)
        val itemsStr = checklist.items.map { if (it.isChecked) "[x] ${it.text}" else "[ ] ${it.text}" }.toTypedArray()
        val boolArr = checklist.items.map { it.isChecked }.toBooleanArray()
        
        AlertDialog.Builder(this)
            .setTitle(checklist.title)
            .setMultiChoiceItems(itemsStr, boolArr) { _, which, _ ->
                val item = checklist.items[which]
                repo.toggleItem(checklist.id, item.id)
            }
            .setPositiveButton("DONE", null)
            .setNeutralButton("DELETE") { _, _ ->
                repo.deleteChecklist(checklist.id)
                InstantFeedbackHud.show(this, "Checklist deleted")
            }
            .show()
    }

    /**
     * Each non-blank, trimmed line becomes a new unchecked item with a fresh id. For example,
     * "Milk\n\n Eggs " yields Milk and Eggs. Editing an existing checklist keeps its id but
     * replaces every item, so earlier ticks and item ids are lost. If no line has text, nothing is
     * saved and no message is shown.
     */
    private fun showEditChecklistDialog(checklist: Checklist?) {
        val container = android.widget.LinearLayout(this).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            val horizontalPadding = (20 * resources.displayMetrics.density).toInt()
            val verticalPadding = (12 * resources.displayMetrics.density).toInt()
            val bottomPadding = (8 * resources.displayMetrics.density).toInt()
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, bottomPadding)
        }
        
        val etTitle = EditText(this).apply {
            setText(checklist?.title ?: "")
            hint = "Checklist Title (e.g. Groceries)"
            setTextColor(Color.BLACK)
            setHintTextColor(Color.parseColor("#6B7280"))
            setBackgroundResource(R.drawable.bg_settings_search_bar)
            setPadding(32, 28, 32, 28)
            textSize = 14f
        }
        
        val etContent = EditText(this).apply {
            val defaultContent = checklist?.items?.joinToString("\n") { it.text } ?: ""
            setText(defaultContent)
            hint = "Enter items (one item per line)"
            setTextColor(Color.BLACK)
            setHintTextColor(Color.parseColor("#6B7280"))
            setBackgroundResource(R.drawable.bg_settings_search_bar)
            setPadding(32, 28, 32, 28)
            textSize = 14f
            minLines = 4
            val params = android.widget.LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.topMargin = 24
            layoutParams = params
        }
        
        container.addView(etTitle)
        container.addView(etContent)
        
        AlertDialog.Builder(this)
            .setTitle(if (checklist == null) "CREATE CHECKLIST" else "CREATE CHECKLIST")
            .setView(container)
            .setPositiveButton("CREATE") { _, _ ->
                val title = etTitle.text.toString().trim().ifEmpty { "Checklist" }
                val linesText = etContent.text.toString().lines().map { it.trim() }.filter { it.isNotEmpty() }
                if (linesText.isNotEmpty()) {
                    val items = linesText.map { line ->
                        ChecklistItem(UUID.randomUUID().toString(), line, false)
                    }
                    val newChecklist = Checklist(
                        checklist?.id ?: UUID.randomUUID().toString(),
                        title,
                        items
                    )
                    ChecklistRepository.getInstance(this).saveChecklist(newChecklist)
                    InstantFeedbackHud.show(this, "Checklist saved: $title")
                }
            }
            .setNegativeButton("CANCEL", null)
            .show()
    }

    /**
     * Dates are formatted in English with epoch-millisecond scheduledAt values. Completed
     * reminders are prefixed "[Done]", and the add row is last, as in the other list dialogs.
     */
    private fun showRemindersDialog() {
        val reminderRepo = ReminderRepository.getInstance(this)
        val reminders = reminderRepo.remindersFlow.value
        
        val sdf = SimpleDateFormat("dd MMM, hh:mm a", Locale.ENGLISH)
        
        val items = if (reminders.isEmpty()) {
            arrayOf("0 reminders scheduled", "+ Add Reminder")
        } else {
            (reminders.map { reminder ->
                val status = if (reminder.completed) "[Done] " else ""
                "$status${reminder.title} • ${sdf.format(Date(reminder.scheduledAt))}"
            } + "+ Add Reminder").toTypedArray()
        }
        
        AlertDialog.Builder(this)
            .setTitle("SCHEDULED REMINDERS (${reminders.size})")
            .setItems(items) { _, which ->
                if (which == items.size - 1) {
                    // Opens the shared creation dialog with "New Reminder" as its starting title.
                    com.melvitec.clipmate.domain.smartaction.ReminderActionHandler.showCreateReminderDialog(this, "New Reminder")
                } else if (reminders.isNotEmpty()) {
                    val rem = reminders[which]
                    AlertDialog.Builder(this)
                        .setTitle(rem.title)
                        .setMessage("Scheduled: ${sdf.format(Date(rem.scheduledAt))}\nStatus: ${if (rem.completed) "Completed" else "Active"}")
                        .setPositiveButton("OK", null)
                        .setNeutralButton("DELETE") { _, _ ->
                            reminderRepo.deleteReminder(rem.id)
                            // Deletes the stored reminder and also cancels its schedule by id, so
                            // a deleted reminder does not fire later.
                            com.melvitec.clipmate.domain.reminder.ReminderScheduler.cancel(this, rem.id)
                            InstantFeedbackHud.show(this, "Reminder deleted")
                        }
                        .show()
                }
            }
            .setNegativeButton("CLOSE", null)
            .show()
    }
}
