/*
 * Builds the app's settings screen: it binds the rows of activity_settings, shows stored values as
 * row subtitles and writes each change back, mostly to the ClipMateSettings preference file and
 * partly to OverlayStateRepository and ClipboardRepository. onCreate and onResume both run
 * loadPreferencesState, checkUserTierStatus and updateStorageSizeDisplay, so labels, the service
 * switch and the premium flag are refreshed each time the screen comes back to the front. The
 * premium flag arrives asynchronously from a Firestore users document and gates the history-limit
 * dialog. A search field shows or hides the six groups and their rows by keyword, and dialogs
 * handle presets, limits, timeouts, retention, clearing data and JSON backup through the clipboard
 * repository.
 */
package com.melvitec.clipmate

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.melvitec.clipmate.domain.model.ClipboardLimits
import com.melvitec.clipmate.domain.repository.ClipboardRepository
import com.melvitec.clipmate.ui.feedback.InstantFeedbackHud
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import java.io.File
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class SettingsActivity : AppCompatActivity() {

    /**
     * The ClipMateSettings file: switch states, the preset, timeouts, retention, the history limit
     * and entity flags are read and written here under the companion keys.
     */
    private lateinit var prefs: SharedPreferences
    /**
     * The ClipMatePrefs file; in this class it is only touched by showClearDataDialog, which
     * removes its history keys.
     */
    private lateinit var clipPrefs: SharedPreferences
    private lateinit var auth: FirebaseAuth
    /**
     * False until checkUserTierStatus gets an answer from Firestore or finds no signed-in user.
     * showHistoryLimitDialog stays closed while this is false, so it only opens once the lookup
     * has completed.
     */
    private var isPremium = false

    // Header buttons
    private lateinit var btnBack: TextView
    /**
     * Every text change re-runs filterSettings on the whole current text, so visibility always
     * reflects the present query and never builds on an earlier one.
     */
    private lateinit var etSearchSettings: EditText

    // Header and group containers for expansion and filtering
    private lateinit var headerAccount: View
    private lateinit var groupAccount: View
    private lateinit var headerFloating: View
    private lateinit var groupFloating: View
    private lateinit var headerReliability: View
    private lateinit var groupReliability: View
    private lateinit var headerSmartActions: View
    private lateinit var groupSmartActions: View
    private lateinit var headerPrivacyStorage: View
    private lateinit var groupPrivacyStorage: View
    private lateinit var headerBackupAbout: View
    private lateinit var groupBackupAbout: View

    // UI Row elements
    private lateinit var rowAccountSync: View
    private lateinit var tvAccountEmailSub: android.widget.TextView
    private lateinit var tvAccountBadge: android.widget.TextView

    private lateinit var rowPlanLimits: View
    private lateinit var tvPlanLimitsSub: android.widget.TextView

    private lateinit var rowCustomization: View
    private lateinit var rowServiceToggle: View
    private lateinit var tvServiceStatus: android.widget.TextView
    /**
     * Shows whether OverlayStateRepository reports the service as running. Its listener compares
     * against that same flag to tell a user change from a programmatic one.
     */
    private lateinit var switchServiceMaster: SwitchMaterial
    private lateinit var rowGesturesDragging: View
    private lateinit var switchDragRemove: SwitchMaterial
    private lateinit var rowAppearancePresets: View
    private lateinit var tvPresetStatus: android.widget.TextView
    private lateinit var rowClipboardHistory: View
    private lateinit var tvHistoryLimitSub: android.widget.TextView
    private lateinit var rowBatteryOptimization: View
    private lateinit var tvBatteryStatus: android.widget.TextView
    private lateinit var rowAutoStart: View
    private lateinit var switchAutoStart: SwitchMaterial
    private lateinit var rowHapticFeedback: View
    private lateinit var switchHapticFeedback: SwitchMaterial
    
    private lateinit var rowSmartActions: View
    private lateinit var switchSmartActions: SwitchMaterial
    private lateinit var rowEntityExtraction: View
    private lateinit var rowFullTextPreview: View
    
    private lateinit var rowPrivacySecurity: View
    private lateinit var switchIgnorePasswords: SwitchMaterial
    private lateinit var rowAutoClearSensitive: View
    private lateinit var tvAutoClearSensitiveSub: android.widget.TextView
    private lateinit var rowRetentionPeriod: View
    private lateinit var tvRetentionSub: android.widget.TextView
    private lateinit var rowStorageData: View
    private lateinit var tvStorageSub: android.widget.TextView
    
    private lateinit var rowBackupExport: View
    private lateinit var rowNotifications: View
    private lateinit var rowFeedback: View
    private lateinit var rowAboutClipmate: View

    // Overlay permission launcher
    private val overlayPermissionLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // The system overlay screen returns no grant result, so the permission is checked again
        // here. The launcher is registered as a field initializer because
        // registerForActivityResult must be called before the activity is started.
        if (Settings.canDrawOverlays(this)) {
            startFloatingService()
        } else {
            // Keeps the switch off when the user came back without granting overlay permission.
            switchServiceMaster.isChecked = false
            showToast("Overlay permission is required for floating window")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_settings)

        auth = FirebaseAuth.getInstance()
        prefs = getSharedPreferences("ClipMateSettings", MODE_PRIVATE)
        clipPrefs = getSharedPreferences("ClipMatePrefs", MODE_PRIVATE)

        // setupViews must come first because every later step touches the lateinit view fields.
        // setupListeners runs before loadPreferencesState, so setting the switches there can fire
        // their listeners. Those listeners either write back the value that was just read or, for
        // the service switch, return at its guard.
        setupViews()
        setupListeners()
        loadPreferencesState()
        // Starts an asynchronous Firestore read. For a signed-in user applyTierUi runs later from
        // its callback; for a signed-out user it runs at once.
        checkUserTierStatus()
        updateStorageSizeDisplay()
    }

    /**
     * Binds each lateinit view field to its id in activity_settings. Every other method assumes
     * these bindings exist, so this must run before any of them.
     */
    private fun setupViews() {
        btnBack = findViewById(R.id.btn_back)
        etSearchSettings = findViewById(R.id.et_search_settings)

        // Initialize headers and underlying groups
        headerAccount = findViewById(R.id.header_account)
        groupAccount = findViewById(R.id.group_account_personalization)
        headerFloating = findViewById(R.id.header_floating)
        groupFloating = findViewById(R.id.group_floating_controls)
        headerReliability = findViewById(R.id.header_reliability)
        groupReliability = findViewById(R.id.group_capture_reliability)
        headerSmartActions = findViewById(R.id.header_smart_actions)
        groupSmartActions = findViewById(R.id.group_smart_actions)
        headerPrivacyStorage = findViewById(R.id.header_privacy_storage)
        groupPrivacyStorage = findViewById(R.id.group_privacy_system)
        headerBackupAbout = findViewById(R.id.header_backup_about)
        groupBackupAbout = findViewById(R.id.group_backup_support)

        rowAccountSync = findViewById(R.id.row_account_sync)
        tvAccountEmailSub = findViewById(R.id.tv_account_email_sub)
        tvAccountBadge = findViewById(R.id.tv_account_badge)

        rowPlanLimits = findViewById(R.id.row_plan_limits)
        tvPlanLimitsSub = findViewById(R.id.tv_plan_limits_sub)

        rowCustomization = findViewById(R.id.row_customization)
        rowServiceToggle = findViewById(R.id.row_service_toggle)
        tvServiceStatus = findViewById(R.id.tv_service_status)
        switchServiceMaster = findViewById(R.id.switch_service_master)
        rowGesturesDragging = findViewById(R.id.row_gestures_dragging)

        switchDragRemove = findViewById(R.id.switch_drag_remove)
        rowAppearancePresets = findViewById(R.id.row_appearance_presets)
        tvPresetStatus = findViewById(R.id.tv_preset_status)
        rowClipboardHistory = findViewById(R.id.row_clipboard_history)
        tvHistoryLimitSub = findViewById(R.id.tv_history_limit_sub)
        rowBatteryOptimization = findViewById(R.id.row_battery_optimization)
        tvBatteryStatus = findViewById(R.id.tv_battery_status)
        rowAutoStart = findViewById(R.id.row_auto_start)
        switchAutoStart = findViewById(R.id.switch_auto_start)
        rowHapticFeedback = findViewById(R.id.row_haptic_feedback)
        switchHapticFeedback = findViewById(R.id.switch_haptic_feedback)
        
        rowSmartActions = findViewById(R.id.row_smart_actions)
        switchSmartActions = findViewById(R.id.switch_smart_actions)
        rowEntityExtraction = findViewById(R.id.row_entity_extraction)
        rowFullTextPreview = findViewById(R.id.row_full_text_preview)
        
        rowPrivacySecurity = findViewById(R.id.row_privacy_security)
        switchIgnorePasswords = findViewById(R.id.switch_ignore_passwords)
        rowAutoClearSensitive = findViewById(R.id.row_auto_clear_sensitive)
        tvAutoClearSensitiveSub = findViewById(R.id.tv_auto_clear_sensitive_sub)
        rowRetentionPeriod = findViewById(R.id.row_retention_period)
        tvRetentionSub = findViewById(R.id.tv_retention_sub)
        rowStorageData = findViewById(R.id.row_storage_data)
        tvStorageSub = findViewById(R.id.tv_storage_sub)
        
        rowBackupExport = findViewById(R.id.row_backup_export)
        rowNotifications = findViewById(R.id.row_notifications)
        rowFeedback = findViewById(R.id.row_feedback)
        rowAboutClipmate = findViewById(R.id.row_about_clipmate)
    }

    /**
     * Pushes stored values into the switches and subtitles. It runs from onCreate and again on
     * every onResume, so values changed on other screens show when the user returns.
     */
    private fun loadPreferencesState() {
        val repo = OverlayStateRepository.getInstance(this)

        // Load Service state (drives the master toggle visually)
        val isRunning = repo.isServiceRunning()
        // Set before the label is updated. The master switch listener then sees this value equal
        // to isServiceRunning and returns without starting or stopping anything.
        switchServiceMaster.isChecked = isRunning
        updateServiceStatusLabel(isRunning)

        // Load Drag-to-Remove state
        switchDragRemove.isChecked = repo.getDragToRemoveEnabled()

        // Load Consolidated Preferences
        switchAutoStart.isChecked = prefs.getBoolean(PREF_AUTO_START, true)
        // Each of these switches defaults to on when its key has never been written.
        switchHapticFeedback.isChecked = prefs.getBoolean(PREF_HAPTIC_FEEDBACK, true)
        switchSmartActions.isChecked = prefs.getBoolean(PREF_SMART_ACTIONS, true)
        switchIgnorePasswords.isChecked = prefs.getBoolean(PREF_IGNORE_PASSWORDS, true)
        
        // Appearance Presets
        val savedPreset = getSafeInt(PREF_APPEARANCE_PRESET, 2) // 1=Compact, 2=Comfortable, 3=Large
        // Any stored value other than 1 or 3 shows Comfortable, including the default 2 and any
        // out-of-range number. getSafeInt turns a non-Int stored under the key into 2.
        tvPresetStatus.text = when (savedPreset) {
            1 -> "Compact"
            3 -> "Large"
            else -> "Comfortable"
        }

        // Auto-clear sensitive clips timeout
        val sensitiveMins = prefs.getInt(PREF_AUTO_CLEAR_SENSITIVE_MINS, 5)
        // Only 0, 1 and 15 have their own labels; 5 and any other number show "5 minutes".
        tvAutoClearSensitiveSub.text = when (sensitiveMins) {
            0 -> "Never"
            1 -> "1 minute"
            15 -> "15 minutes"
            else -> "5 minutes"
        }

        // Retention Period Sub-label
        val days = prefs.getInt(PREF_AUTO_DELETE_DAYS, 0)
        // The default 0, and any value other than 1, 7 or 30, show "Keep forever". These numbers
        // match the day counts offered by showRetentionPeriodDialog.
        tvRetentionSub.text = when (days) {
            1 -> "24 Hours"
            7 -> "7 Days"
            30 -> "30 Days"
            else -> "Keep forever"
        }
        
        // Re-read on every resume, because the exemption can change in system settings while this
        // screen is in the background.
        updateBatteryOptimizationLabel()
    }

    /**
     * Wires each row and switch to its action. Switch listeners write straight to storage on every
     * change, so there is no separate save step; rows open other activities or the dialogs below.
     */
    private fun setupListeners() {
        btnBack.setOnClickListener { finish() }

        rowAccountSync.setOnClickListener { openAccountPage() }
        
        rowPlanLimits.setOnClickListener { 
            startActivity(Intent(this, PlanLimitsActivity::class.java)) 
        }

        rowCustomization.setOnClickListener { 
            startActivity(Intent(this, ClipboardWindowSettingsActivity::class.java)) 
        }

        // Service Master Toggle
        switchServiceMaster.setOnCheckedChangeListener { _, isChecked ->
            // A switch that only shows the stored service state, or is turned back off while the
            // service is not running, starts or stops nothing.
            if (isChecked == OverlayStateRepository.getInstance(this).isServiceRunning()) return@setOnCheckedChangeListener
            // Turning the service on needs overlay permission first. Without it, the flow
            // continues in overlayPermissionLauncher's callback instead of here.
            if (isChecked) {
                if (!Settings.canDrawOverlays(this)) {
                    // Unchecked before leaving for the system permission screen, so the switch
                    // does not show on while nothing runs. This change equals the stored
                    // not-running state, so the guard above stops the listener from going on to
                    // stopFloatingService.
                    switchServiceMaster.isChecked = false
                    val intent = Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:$packageName")
                    )
                    // The user returns through overlayPermissionLauncher's callback, which decides
                    // whether the service starts.
                    overlayPermissionLauncher.launch(intent)
                    return@setOnCheckedChangeListener
                }
                startFloatingService()
            } else {
                stopFloatingService()
            }
        }

        // The switch takes its state from OverlayStateRepository, but each change is written both
        // to the repository and to PREF_DRAG_REMOVE in prefs.
        switchDragRemove.setOnCheckedChangeListener { _, isChecked ->
            OverlayStateRepository.getInstance(this).setDragToRemoveEnabled(isChecked)
            prefs.edit().putBoolean(PREF_DRAG_REMOVE, isChecked).apply()
        }

        rowAppearancePresets.setOnClickListener { showAppearancePresetDialog() }
        rowClipboardHistory.setOnClickListener { showHistoryLimitDialog() }
        rowBatteryOptimization.setOnClickListener { requestBatteryOptimizationExemption() }

        switchAutoStart.setOnCheckedChangeListener { _, isChecked ->
            prefs.edit().putBoolean(PREF_AUTO_START, isChecked).apply()
        }

        switchHapticFeedback.setOnCheckedChangeListener { _, isChecked ->
            prefs.edit().putBoolean(PREF_HAPTIC_FEEDBACK, isChecked).apply()
        }

        switchSmartActions.setOnCheckedChangeListener { _, isChecked ->
            prefs.edit().putBoolean(PREF_SMART_ACTIONS, isChecked).apply()
        }

        rowEntityExtraction.setOnClickListener { showEntityExtractionsDialog() }
        rowFullTextPreview.setOnClickListener { showFullTextPreviewInfoDialog() }

        switchIgnorePasswords.setOnCheckedChangeListener { _, isChecked ->
            prefs.edit().putBoolean(PREF_IGNORE_PASSWORDS, isChecked).apply()
        }

        rowAutoClearSensitive.setOnClickListener { showAutoClearSensitiveDialog() }
        rowRetentionPeriod.setOnClickListener { showRetentionPeriodDialog() }
        rowStorageData.setOnClickListener { showClearDataDialog() }
        
        rowBackupExport.setOnClickListener { showExportImportOptionsDialog() }
        rowNotifications.setOnClickListener { openNotificationSettings() }
        rowFeedback.setOnClickListener { sendFeedbackEmail() }
        rowAboutClipmate.setOnClickListener { showAboutDialog() }

        // Search functionality
        etSearchSettings.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Receives the complete current text after each keystroke, deletion or paste.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                filterSettings(s.toString())
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    // ────────────────────────────────────────────────────────────────────────────
    // Floating Service / Overlay Logic
    // ────────────────────────────────────────────────────────────────────────────

    private fun startFloatingService() {
        // From Android 8.0 (API 26) the service is started with startForegroundService, which
        // obliges it to call startForeground shortly after starting; older versions use a plain
        // start.
        val intent = Intent(this, FloatingWindowService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent)
        } else {
            startService(intent)
        }
        // The repository flags are set right after the start request, not after the service
        // confirms it is up. The master switch guard and loadPreferencesState both read the
        // running flag.
        OverlayStateRepository.getInstance(this).setServiceRunning(true)
        OverlayStateRepository.getInstance(this).setOverlayVisible(true)
        updateServiceStatusLabel(true)
        showToast("Floating clipboard active")
    }

    private fun stopFloatingService() {
        val intent = Intent(this, FloatingWindowService::class.java)
        stopService(intent)
        OverlayStateRepository.getInstance(this).setServiceRunning(false)
        updateServiceStatusLabel(false)
        showToast("Floating clipboard stopped")
    }

    /**
     * Sets the text and colour from the passed flag alone. Callers pass either the repository's
     * running flag or the state they have just requested.
     */
    private fun updateServiceStatusLabel(active: Boolean) {
        if (active) {
            tvServiceStatus.text = "Service active"
            tvServiceStatus.setTextColor(android.graphics.Color.parseColor("#16A34A")) // Green
        } else {
            tvServiceStatus.text = "Service off"
            tvServiceStatus.setTextColor(android.graphics.Color.parseColor("#DC2626")) // Red
        }
    }

    // ────────────────────────────────────────────────────────────────────────────
    // Battery and Restriction Optimization
    // ────────────────────────────────────────────────────────────────────────────

    private fun updateBatteryOptimizationLabel() {
        // A missing PowerManager counts as not exempt, so the label then shows Restricted.
        val powerManager = getSystemService(Context.POWER_SERVICE) as? PowerManager
        val isExempt = powerManager?.isIgnoringBatteryOptimizations(packageName) ?: false
        
        if (isExempt) {
            tvBatteryStatus.text = "Exempt (Reliable background)"
            tvBatteryStatus.setTextColor(android.graphics.Color.parseColor("#16A34A"))
        } else {
            tvBatteryStatus.text = "Restricted (Tap to optimize)"
            tvBatteryStatus.setTextColor(android.graphics.Color.parseColor("#DC2626"))
        }
    }

    /**
     * Asks for this package to be exempted from battery optimization. The direct request screen is
     * tried first. If it cannot be started, the general optimization list opens instead, and only
     * if that fails too does the user get a text instruction.
     */
    private fun requestBatteryOptimizationExemption() {
        val powerManager = getSystemService(Context.POWER_SERVICE) as? PowerManager
        if (powerManager?.isIgnoringBatteryOptimizations(packageName) == true) {
            showToast("App is already exempt from battery optimization")
            return
        }

        try {
            val intent = Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                data = Uri.parse("package:$packageName")
            }
            startActivity(intent)
        } catch (e: Exception) {
            try {
                val intent = Intent(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                startActivity(intent)
            } catch (e2: Exception) {
                showToast("Please disable battery optimization for ClipMate in Settings")
            }
        }
    }

    // ────────────────────────────────────────────────────────────────────────────
    // Search / Filter logic
    // ────────────────────────────────────────────────────────────────────────────

    private fun filterSettings(query: String) {
        // The query is trimmed and lower-cased, so "  Battery " and "battery" filter the same.
        // Keywords are lower-cased with Locale.ROOT, while the query uses the default locale.
        val q = query.trim().lowercase()

        // An empty query shows everything; otherwise some keyword must contain the query
        fun matches(vararg terms: String): Boolean =
            q.isEmpty() || terms.any { it.lowercase(Locale.ROOT).contains(q) }

        // Check matches for each major category header block
        val accountMatch = matches("account", "sync", "cloud", "login", "tier", "plan", "limit", "upgrade", "profile")
        // Matching is by substring, so partial words work: "lim" is inside "limit", which shows
        // both the account and the reliability groups.
        val floatingMatch = matches("floating", "overlay", "window", "service", "bubble", "gesture", "drag", "trash", "preset")
        val reliabilityMatch = matches("history", "limit", "battery", "power", "background", "boot", "autostart", "vibrate", "haptic", "reliability")
        val smartActionsMatch = matches("smart", "actions", "entity", "extraction", "url", "phone", "email", "address", "otp", "full", "text", "preview")
        val privacyStorageMatch = matches("privacy", "security", "mask", "password", "sensitive", "otp", "retention", "auto", "delete", "clear", "storage", "cache")
        val backupAboutMatch = matches("backup", "export", "import", "json", "notification", "feedback", "support", "about", "version")
        
        // Setup sector headers visibility
        headerAccount.visibility = if (accountMatch) View.VISIBLE else View.GONE
        // Each header and its group share one flag, so a group never shows without its title or
        // the other way round.
        groupAccount.visibility = if (accountMatch) View.VISIBLE else View.GONE

        headerFloating.visibility = if (floatingMatch) View.VISIBLE else View.GONE
        groupFloating.visibility = if (floatingMatch) View.VISIBLE else View.GONE

        headerReliability.visibility = if (reliabilityMatch) View.VISIBLE else View.GONE
        groupReliability.visibility = if (reliabilityMatch) View.VISIBLE else View.GONE

        headerSmartActions.visibility = if (smartActionsMatch) View.VISIBLE else View.GONE
        groupSmartActions.visibility = if (smartActionsMatch) View.VISIBLE else View.GONE

        headerPrivacyStorage.visibility = if (privacyStorageMatch) View.VISIBLE else View.GONE
        groupPrivacyStorage.visibility = if (privacyStorageMatch) View.VISIBLE else View.GONE

        headerBackupAbout.visibility = if (backupAboutMatch) View.VISIBLE else View.GONE
        groupBackupAbout.visibility = if (backupAboutMatch) View.VISIBLE else View.GONE

        // Individual row visibility based on text queries
        rowAccountSync.visibility = if (matches("account", "sync", "cloud", "login", "profile")) View.VISIBLE else View.GONE
        // Each row is decided by its own keyword list, independently of the group flags above. For
        // example, "color" makes rowCustomization visible even though none of the six group lists
        // contains it. An empty query makes every row and group visible.
        rowPlanLimits.visibility = if (matches("plan", "limits", "upgrade", "tier", "free", "premium")) View.VISIBLE else View.GONE
        rowCustomization.visibility = if (matches("customization", "window", "floating", "color", "font", "size", "opacity")) View.VISIBLE else View.GONE
        
        rowServiceToggle.visibility = if (matches("floating", "service", "bubble", "overlay", "master")) View.VISIBLE else View.GONE
        rowGesturesDragging.visibility = if (matches("gestures", "dragging", "remove", "drag", "trash")) View.VISIBLE else View.GONE
        rowAppearancePresets.visibility = if (matches("appearance", "preset", "compact", "comfortable", "large")) View.VISIBLE else View.GONE
        
        rowClipboardHistory.visibility = if (matches("history", "limit", "size", "retained")) View.VISIBLE else View.GONE
        rowBatteryOptimization.visibility = if (matches("battery", "background", "power", "optimization", "reliable")) View.VISIBLE else View.GONE
        rowAutoStart.visibility = if (matches("boot", "auto", "start", "restart")) View.VISIBLE else View.GONE
        rowHapticFeedback.visibility = if (matches("vibrate", "haptic", "feedback", "touch", "copy")) View.VISIBLE else View.GONE
        
        rowSmartActions.visibility = if (matches("smart", "action", "context", "bar")) View.VISIBLE else View.GONE
        rowEntityExtraction.visibility = if (matches("entity", "extraction", "url", "phone", "email", "address", "otp")) View.VISIBLE else View.GONE
        rowFullTextPreview.visibility = if (matches("full", "text", "preview", "reader")) View.VISIBLE else View.GONE
        
        rowPrivacySecurity.visibility = if (matches("privacy", "mask", "password", "credential", "security")) View.VISIBLE else View.GONE
        rowAutoClearSensitive.visibility = if (matches("auto", "clear", "otp", "sensitive", "timeout", "expire")) View.VISIBLE else View.GONE
        rowRetentionPeriod.visibility = if (matches("retention", "purge", "auto", "delete", "days", "age")) View.VISIBLE else View.GONE
        rowStorageData.visibility = if (matches("storage", "cache", "clear", "images", "database")) View.VISIBLE else View.GONE
        
        rowBackupExport.visibility = if (matches("backup", "export", "import", "json")) View.VISIBLE else View.GONE
        rowNotifications.visibility = if (matches("notification", "alert", "banner", "channel")) View.VISIBLE else View.GONE
        rowFeedback.visibility = if (matches("feedback", "support", "contact", "email", "bug")) View.VISIBLE else View.GONE
        rowAboutClipmate.visibility = if (matches("about", "clipmate", "version")) View.VISIBLE else View.GONE
    }

    // ────────────────────────────────────────────────────────────────────────────
    // Tiers and Dialogs
    // ────────────────────────────────────────────────────────────────────────────

    private fun checkUserTierStatus() {
        // A signed-out user is treated as free at once, with no network call. The repository's
        // isPremium flag is kept in step with this activity's field in all three outcomes.
        val user = auth.currentUser
        if (user == null) {
            applyTierUi(false, null)
            ClipboardRepository.getInstance(this).isPremium = false
            return
        }

        val db = FirebaseFirestore.getInstance()
        // The callbacks run later on the main thread. A document without a boolean isPremium field
        // counts as free, and a failed read also falls back to free.
        db.collection("users").document(user.uid).get()
            .addOnSuccessListener { doc ->
                isPremium = doc.getBoolean("isPremium") ?: false
                ClipboardRepository.getInstance(this).isPremium = isPremium
                applyTierUi(isPremium, user.email)
            }
            .addOnFailureListener {
                isPremium = false
                ClipboardRepository.getInstance(this).isPremium = false
                applyTierUi(false, user.email)
            }
    }

    /**
     * Also stores the flag in the field, so showHistoryLimitDialog follows whatever the last call
     * decided. The email line shows a sign-in prompt when the email is null or empty, which is the
     * case for every signed-out call.
     */
    private fun applyTierUi(isPremium: Boolean, email: String?) {
        this.isPremium = isPremium
        if (!email.isNullOrEmpty()) {
            tvAccountEmailSub.text = email
        } else {
            tvAccountEmailSub.text = "Sign in to sync clips across devices"
        }

        if (isPremium) {
            tvAccountBadge.text = "PREMIERE"
            tvAccountBadge.setTextColor(android.graphics.Color.parseColor("#16A34A")) // Green
            tvPlanLimitsSub.text = "Unlimited clips • All features unlocked"
            // The chosen limit shows again after reopening, as showHistoryLimitDialog labels it.
            val limit = prefs.getInt(PREF_MAX_HISTORY, 100)
            // An unset limit counts as 100 and reads "Unlimited"; a stored 25, for example, reads
            // "25 items".
            tvHistoryLimitSub.text = if (limit >= 100) "Unlimited" else "$limit items"
            tvHistoryLimitSub.setTextColor(android.graphics.Color.parseColor("#16A34A"))
        } else {
            tvAccountBadge.text = "FREE TIER"
            tvAccountBadge.setTextColor(android.graphics.Color.parseColor("#DC2626")) // Red
            // Free accounts always see the 5-clip text, whatever PREF_MAX_HISTORY holds.
            tvPlanLimitsSub.text = "5 clips limit • Upgrade to Premiere for Unlimited"
            tvHistoryLimitSub.text = "5 clips limit"
            tvHistoryLimitSub.setTextColor(android.graphics.Color.parseColor("#DC2626"))
        }
    }

    /**
     * The destination depends on whether a Firebase user is signed in at the moment of the tap.
     */
    private fun openAccountPage() {
        val user = auth.currentUser
        if (user != null) {
            startActivity(Intent(this, ProfileActivity::class.java))
        } else {
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    /**
     * Presets are stored as 1 to 3 while the dialog rows are 0-based, hence the -1 here and the +1
     * on selection: a stored 3 preselects row 2. A stored 0 gives -1, which leaves no row
     * preselected.
     */
    private fun showAppearancePresetDialog() {
        val presets = arrayOf("Compact (Small)", "Comfortable (Default)", "Large (Expanded)")
        val currentIndex = getSafeInt(PREF_APPEARANCE_PRESET, 2) - 1
        
        AlertDialog.Builder(this)
            .setTitle("Appearance Presets")
            .setSingleChoiceItems(presets, currentIndex) { dialog, which ->
                val selected = which + 1
                // The preset is saved on the tap itself, and the dialog then closes, so there is
                // no confirm step.
                prefs.edit().putInt(PREF_APPEARANCE_PRESET, selected).apply()
                tvPresetStatus.text = when (selected) {
                    1 -> "Compact"
                    3 -> "Large"
                    else -> "Comfortable"
                }
                showToast("Preset saved: ${presets[which]}")
                dialog.dismiss()
            }
            .setNegativeButton("Close", null)
            .show()
    }

    /**
     * Free users get a message instead of the dialog. For preselection, the stored limit is mapped
     * down to the nearest offered value: a stored 30 preselects "25 items", and anything below 10,
     * including 0, preselects "5 items".
     */
    private fun showHistoryLimitDialog() {
        if (!isPremium) {
            showToast("Free tier is limited to 5 clips. Upgrade to Premiere for unlimited all!")
            return
        }

        val options = arrayOf("5 items", "10 items", "25 items", "50 items", "100 items (Unlimited)")
        val currentSize = prefs.getInt(PREF_MAX_HISTORY, ClipboardLimits.DEFAULT_HISTORY)

        val currentIndex = when {
            currentSize >= 100 -> 4
            currentSize >= 50 -> 3
            currentSize >= 25 -> 2
            currentSize >= 10 -> 1
            else -> 0
        }

        AlertDialog.Builder(this)
            .setTitle("Clipboard History Limit")
            .setSingleChoiceItems(options, currentIndex) { dialog, which ->
                val niceLimit = when (which) {
                    1 -> 10
                    2 -> 25
                    3 -> 50
                    4 -> 100
                    else -> 5
                }
                // The limit goes both to OverlayStateRepository and to prefs; applyTierUi later
                // reads the prefs copy for the subtitle.
                OverlayStateRepository.getInstance(this).setMaxHistorySize(niceLimit)
                prefs.edit().putInt(PREF_MAX_HISTORY, niceLimit).apply()
                
                tvHistoryLimitSub.text = if (niceLimit >= 100) "Unlimited" else "$niceLimit items"
                showToast("History limit set to $niceLimit items")
                dialog.dismiss()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Each entity type has its own boolean key, which defaults to true. Every toggle is written
     * immediately and also mirrored into checkStates, so closing the dialog by back press or an
     * outside tap keeps the changes. Done only shows a message.
     */
    private fun showEntityExtractionsDialog() {
        val entities = arrayOf(
            "Web URLs" to PREF_EXTRACT_URL,
            "Email Addresses" to PREF_EXTRACT_EMAIL,
            "Phone Numbers" to PREF_EXTRACT_PHONE,
            "Physical Addresses & Maps" to PREF_EXTRACT_ADDRESS,
            "Dates & Reminders" to PREF_EXTRACT_DATE,
            "OTP & Verification Codes" to PREF_EXTRACT_OTP,
            "Checklists & Tasks" to PREF_EXTRACT_LIST
        )

        val titles = entities.map { it.first }.toTypedArray()
        val checkStates = BooleanArray(entities.size) { prefs.getBoolean(entities[it].second, true) }

        AlertDialog.Builder(this)
            .setTitle("Entity Detection Types")
            .setMultiChoiceItems(titles, checkStates) { _, which, isChecked ->
                checkStates[which] = isChecked
                prefs.edit().putBoolean(entities[which].second, isChecked).apply()
            }
            .setPositiveButton("Done") { _, _ ->
                showToast("Entity detection updated")
            }
            .show()
    }

    /**
     * Options pair labels with minutes. A stored value that matches no option, such as 3, makes
     * indexOfFirst return -1, and coerceAtLeast turns that into row 0, "Never", as the
     * preselection.
     */
    private fun showAutoClearSensitiveDialog() {
        val options = arrayOf(
            "Never (Keep until deleted)" to 0,
            "After 1 Minute" to 1,
            "After 5 Minutes (Recommended)" to 5,
            "After 15 Minutes" to 15
        )
        val currentMins = prefs.getInt(PREF_AUTO_CLEAR_SENSITIVE_MINS, 5)
        val currentIndex = options.indexOfFirst { it.second == currentMins }.coerceAtLeast(0)

        AlertDialog.Builder(this)
            .setTitle("Auto-Clear OTP & Passwords")
            .setSingleChoiceItems(options.map { it.first }.toTypedArray(), currentIndex) { dialog, which ->
                val mins = options[which].second
                prefs.edit().putInt(PREF_AUTO_CLEAR_SENSITIVE_MINS, mins).apply()
                
                // Uses the same label mapping as loadPreferencesState, so this subtitle matches
                // what the next resume shows.
                tvAutoClearSensitiveSub.text = when (mins) {
                    0 -> "Never"
                    1 -> "1 minute"
                    15 -> "15 minutes"
                    else -> "5 minutes"
                }
                showToast("Sensitive clip auto-clear set to ${options[which].first}")
                dialog.dismiss()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Follows the same pattern as the sensitive-clip dialog, but in days: 0 means keep forever,
     * and a stored number that matches no option preselects "Keep Forever".
     */
    private fun showRetentionPeriodDialog() {
        val options = arrayOf(
            "Keep Forever" to 0,
            "Delete after 24 Hours" to 1,
            "Delete after 7 Days" to 7,
            "Delete after 30 Days" to 30
        )
        val currentDays = prefs.getInt(PREF_AUTO_DELETE_DAYS, 0)
        val currentIndex = options.indexOfFirst { it.second == currentDays }.coerceAtLeast(0)

        AlertDialog.Builder(this)
            .setTitle("History Retention Period")
            .setSingleChoiceItems(options.map { it.first }.toTypedArray(), currentIndex) { dialog, which ->
                val days = options[which].second
                prefs.edit().putInt(PREF_AUTO_DELETE_DAYS, days).apply()
                
                tvRetentionSub.text = when (days) {
                    1 -> "24 Hours"
                    7 -> "7 Days"
                    30 -> "30 Days"
                    else -> "Keep forever"
                }
                showToast("History retention set to ${options[which].first}")
                dialog.dismiss()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Informational only; it reads and writes no setting.
     */
    private fun showFullTextPreviewInfoDialog() {
        AlertDialog.Builder(this)
            .setTitle("Full Text Preview")
            .setMessage("Full Text Preview allows reading long clipboard items without truncation in a scrollable, selectable viewer.\n\nLong-press any clip card or tap the full text action to inspect full documents, code snippets, and essays safely.")
            .setPositiveButton("OK", null)
            .show()
    }

    /**
     * Any exception from the repository leaves placeholder text instead of ending the screen. This
     * runs again after clearing data, after an import and on each resume.
     */
    private fun updateStorageSizeDisplay() {
        try {
            val repo = ClipboardRepository.getInstance(this)
            val sizeBytes = repo.calculateStorageSizeBytes()
            val historyCount = repo.getHistory().size
            
            val sizeStr = formatBytes(sizeBytes)
            tvStorageSub.text = "$sizeStr • $historyCount clips stored"
        } catch (e: Exception) {
            tvStorageSub.text = "Calculate storage..."
        }
    }

    /**
     * Uses binary units. 500 gives "500 B". 1536 gives "1 KB", because the KB branch uses integer
     * division. 1572864 gives "1.5 MB", with one decimal. Locale.US keeps a dot as the decimal
     * separator.
     */
    private fun formatBytes(bytes: Long): String {
        return when {
            bytes >= 1024 * 1024 -> String.format(java.util.Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0))
            bytes >= 1024 -> "${bytes / 1024} KB"
            else -> "$bytes B"
        }
    }

    /**
     * Runs only after the user confirms. It removes history through the repository, then deletes
     * the history keys from both preference files and the files directly inside the
     * clipboard_images folder under filesDir, and finally refreshes the storage line.
     */
    private fun showClearDataDialog() {
        AlertDialog.Builder(this)
            .setTitle("Clear All History & Images")
            .setMessage("Are you sure you want to delete all saved clipboard history items, notes, checklists, and cached images?\n\nThis cannot be undone.")
            .setPositiveButton("Clear Data") { _, _ ->
                // 1. Clear history using repository
                ClipboardRepository.getInstance(this).clearHistory(true)
                
                // 2. Clear all history SharedPreferences keys
                clipPrefs.edit()
                    .remove("clipboard_history")
                    .remove("image_history")
                    .remove("pinned_clipboard_items")
                    .apply()
                
                prefs.edit()
                    .remove("KEY_HISTORY")
                    .remove("KEY_IMAGE_HISTORY")
                    .apply()
                
                // 3. Clear image files from disk
                val imgDir = File(filesDir, IMAGE_DIR_NAME)
                if (imgDir.exists()) {
                    // listFiles returns null when the folder cannot be listed, and the safe call
                    // then deletes nothing. Delete results are not checked.
                    imgDir.listFiles()?.forEach { it.delete() }
                }
                
                // 4. Update display
                updateStorageSizeDisplay()
                showToast("All history, images, and device clipboard cleared")
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Row 0 exports; any other row imports.
     */
    private fun showExportImportOptionsDialog() {
        val options = arrayOf("Export Backup (JSON)", "Import Backup (JSON)")
        AlertDialog.Builder(this)
            .setTitle("Backup & Export")
            .setItems(options) { _, which ->
                if (which == 0) {
                    exportBackup()
                } else {
                    importBackup()
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Builds one JSON object per history item, taking the content from repo.getFullContent, and
     * hands the indented array to the system share sheet as plain text.
     */
    private fun exportBackup() {
        val repo = ClipboardRepository.getInstance(this)
        val items = repo.getHistory()
        
        // An empty history returns before any JSON or share sheet is built.
        if (items.isEmpty()) {
            showToast("No clipboard history to export")
            return
        }

        try {
            val jsonArray = JSONArray()
            items.forEach { item ->
                val fullContent = repo.getFullContent(item)
                val obj = JSONObject().apply {
                    put("id", item.id)
                    put("content", fullContent)
                    put("source", item.source.name)
                    put("isPinned", item.isPinned)
                    put("timestamp", item.timestamp)
                }
                jsonArray.put(obj)
            }
            
            // Uses two-space indentation. The whole backup travels in EXTRA_TEXT, so its size is
            // bounded by what an intent can carry.
            val exportJson = jsonArray.toString(2) // Indented JSON string
            
            // Share the JSON string via system Share intent
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, "ClipMate Backup")
                putExtra(Intent.EXTRA_TEXT, exportJson)
            }
            startActivity(Intent.createChooser(shareIntent, "Export Backup JSON"))
            // Shown right after the chooser is launched. It reports the item count, not whether a
            // target app accepted the text.
            showToast("Exporting ${items.size} clips...")
        } catch (e: Exception) {
            showToast("Export failed: ${e.message}")
        }
    }

    /**
     * Imports by paste: a dialog with a multi-line field takes the JSON text, and Import parses it
     * as an array. Only each element's content is used, so the id, source, pin state and timestamp
     * from an export are not restored. Every clip goes in through insertCustomClip.
     */
    private fun importBackup() {
        val input = EditText(this).apply {
            hint = "Paste JSON backup array here"
            setTextColor(android.graphics.Color.parseColor("#111827"))
            setHintTextColor(android.graphics.Color.parseColor("#9CA3AF"))
            setBackgroundResource(R.drawable.bg_settings_search_bar)
            minLines = 4
            // Converts 14 dp to pixels; at density 2.0 this gives 28 px on each side.
            val pad = (14 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Sets 20 dp side margins and 10 dp top and bottom margins, for example 40 px and
                // 20 px at density 2.0.
                val p = (20 * resources.displayMetrics.density).toInt()
                val m = (10 * resources.displayMetrics.density).toInt()
                setMargins(p, m, p, m)
            }
        }

        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding((20 * resources.displayMetrics.density).toInt(), 0, (20 * resources.displayMetrics.density).toInt(), 0)
            addView(input)
        }

        AlertDialog.Builder(this)
            .setTitle("Import Backup (JSON)")
            .setView(container)
            .setPositiveButton("Import") { _, _ ->
                val jsonStr = input.text.toString().trim()
                // Blank or whitespace-only input returns early. The dialog still closes, because
                // the positive button dismisses it.
                if (jsonStr.isEmpty()) {
                    showToast("No JSON content provided")
                    return@setPositiveButton
                }

                try {
                    val repo = ClipboardRepository.getInstance(this)
                    // Text that is not a JSON array, such as a single object, throws here and ends
                    // in the format message. Clips inserted before a later exception stay
                    // inserted, and no count is shown for them.
                    val jsonArray = JSONArray(jsonStr)
                    var importedCount = 0
                    
                    for (i in 0 until jsonArray.length()) {
                        // Accepts both shapes: an object supplies its "content" string, and a
                        // non-object element such as a plain string is read through optString. An
                        // object without content gives an empty string and is skipped, so
                        // importedCount counts only inserted clips.
                        val obj = jsonArray.optJSONObject(i)
                        val content = obj?.optString("content") ?: jsonArray.optString(i)
                        if (content.isNotEmpty()) {
                            repo.insertCustomClip(content)
                            importedCount++
                        }
                    }
                    updateStorageSizeDisplay()
                    showToast("Imported $importedCount clips successfully")
                } catch (e: Exception) {
                    showToast("Invalid JSON backup format")
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun openNotificationSettings() {
        // API 26 and later use the public app-notification action with EXTRA_APP_PACKAGE. Older
        // versions use the literal action string with package and uid extras. If no activity
        // handles the intent, the failure message shows.
        try {
            val intent = Intent().apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                } else {
                    action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    putExtra("app_package", packageName)
                    putExtra("app_uid", applicationInfo.uid)
                }
            }
            startActivity(intent)
        } catch (e: Exception) {
            showToast("Could not open system notification settings")
        }
    }

    private fun sendFeedbackEmail() {
        // ACTION_SENDTO with a mailto URI limits handlers to email apps. The subject carries the
        // manufacturer, model and Android release, so each report identifies the device.
        try {
            val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:support@feedback.example")
                putExtra(Intent.EXTRA_SUBJECT, "ClipMate 3.6 Feedback [${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE}]")
            }
            startActivity(Intent.createChooser(emailIntent, "Send Feedback via"))
        } catch (e: Exception) {
            showToast("No email app found to send feedback")
        }
    }

    private fun showAboutDialog() {
        AlertDialog.Builder(this)
            .setTitle("About ClipMate")
            .setMessage("ClipMate Version 3.6\n\nEveryday Life Smart Actions & Productivity Assistant.\n\n• Unified clipboard repository with cryptographic deduplication\n• Bounded Smart Actions engine with 100% on-device privacy\n• Customizable floating overlay & gesture controls\n\n© 2026 Example Studio. All rights reserved.")
            .setPositiveButton("OK", null)
            .show()
    }

    /**
     * SharedPreferences.getInt throws ClassCastException when the key holds a non-Int value; this
     * returns the default instead. In this class only the appearance preset is read through it.
     */
    private fun getSafeInt(key: String, defaultValue: Int): Int {
        return try {
            prefs.getInt(key, defaultValue)
        } catch (e: ClassCastException) {
            defaultValue
        }
    }

    /**
     * Every user message on this screen goes through InstantFeedbackHud.
     */
    private fun showToast(msg: String) {
        com.melvitec.clipmate.ui.feedback.InstantFeedbackHud.show(this, msg)
    }

    /**
     * On first launch this repeats the three refreshes from onCreate, so the tier lookup runs
     * twice. After that it picks up state that changed while this screen was paused.
     */
    override fun onResume() {
        super.onResume()
        loadPreferencesState()
        checkUserTierStatus()
        updateStorageSizeDisplay()
    }

    /**
     * Key names used with prefs in this class; the entity keys each hold one boolean that defaults
     * to true.
     */
    companion object {
        const val PREF_MAX_HISTORY = "max_history_size"
        const val PREF_SMART_ACTIONS = "smart_actions"
        const val PREF_APPEARANCE_PRESET = "appearance_preset"
        const val PREF_AUTO_START = "auto_start"
        const val PREF_DRAG_REMOVE = "drag_remove"
        const val PREF_HAPTIC_FEEDBACK = "haptic_feedback"
        const val PREF_IGNORE_PASSWORDS = "ignore_passwords"
        const val PREF_AUTO_CLEAR_SENSITIVE_MINS = "auto_clear_sensitive_mins"
        const val PREF_AUTO_DELETE_DAYS = "auto_delete_days"
        const val PREF_EXTRACT_URL = "pref_extract_url"
        const val PREF_EXTRACT_EMAIL = "pref_extract_email"
        const val PREF_EXTRACT_PHONE = "pref_extract_phone"
        const val PREF_EXTRACT_ADDRESS = "pref_extract_address"
        const val PREF_EXTRACT_DATE = "pref_extract_date"
        const val PREF_EXTRACT_OTP = "pref_extract_otp"
        const val PREF_EXTRACT_LIST = "pref_extract_list"
        
        /**
         * Folder under filesDir whose files showClearDataDialog deletes.
         */
        private const val IMAGE_DIR_NAME = "clipboard_images"
    }
}
