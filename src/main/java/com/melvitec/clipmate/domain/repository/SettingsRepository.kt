/*
 * SettingsRepository reads and writes app settings, keeping a few in its own SharedPreferences
 * file and passing most overlay values through to OverlayStateRepository. Setters whose change
 * must reach a running overlay then send an action Intent to FloatingWindowService. That Intent is
 * started as a foreground service on Android O and later and as a plain service below, and any
 * launch exception is swallowed. clearAllData wipes clipboard history through ClipboardRepository,
 * removes its SharedPreferences keys and deletes saved image files on the IO dispatcher.
 */
package com.melvitec.clipmate.domain.repository

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import com.melvitec.clipmate.FloatingWindowService
import com.melvitec.clipmate.OverlayStateRepository
import com.melvitec.clipmate.domain.settings.AppearancePreset
import com.melvitec.clipmate.domain.settings.OverlayMotionSettings
import com.melvitec.clipmate.domain.settings.PerformanceMode
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * SettingsRepository - Manages app settings and preferences.
 */
class SettingsRepository(
    private val context: Context,
    private val overlayStateRepo: OverlayStateRepository = OverlayStateRepository.getInstance(context),
    private val clipboardRepo: ClipboardRepository = ClipboardRepository.getInstance(context)
) {

    companion object {
        private const val PREFS_NAME = "ClipMateSettings"
        private const val KEY_AUTO_START = "auto_start"
        private const val KEY_MAX_HISTORY_SIZE = "max_history_size"
        private const val KEY_APPEARANCE_PRESET = "appearance_preset"
        private const val CLIPBOARD_PREFS_NAME = "ClipMatePrefs"
    }

    /**
     * Two separate preference files are opened: this one holds settings, while clipboardPrefs is
     * touched only by clearAllData to remove stored history keys.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val clipboardPrefs: SharedPreferences = context.getSharedPreferences(CLIPBOARD_PREFS_NAME, Context.MODE_PRIVATE)

    // Auto-start setting
    var autoStartEnabled: Boolean
        get() = prefs.getBoolean(KEY_AUTO_START, false)
        set(value) {
            // apply() updates the in-memory copy at once and writes to disk asynchronously, so an
            // immediate getter read already sees the new value.
            prefs.edit().putBoolean(KEY_AUTO_START, value).apply()
        }

    // Max history size
    var maxHistorySize: Int
        get() = overlayStateRepo.getMaxHistorySize()
        set(value) {
            // The getter reads only from overlayStateRepo, so the copy saved under
            // KEY_MAX_HISTORY_SIZE is written here but never read back by this class.
            overlayStateRepo.setMaxHistorySize(value)
            // Also save to settings prefs
            prefs.edit().putInt(KEY_MAX_HISTORY_SIZE, value).apply()
        }

    // Appearance preset
    var appearancePreset: AppearancePreset
        get() {
            // Stored as an Int 1..3 (1=Compact, 2=Comfortable, 3=Large), as SettingsActivity writes
            // it; an unknown value throws and the getter falls back to COMFORTABLE.
            return try {
                // When the key is missing the default 2 gives index 1, which is COMFORTABLE. A
                // stored 0 gives index -1, and the resulting ArrayIndexOutOfBoundsException is
                // caught.
                AppearancePreset.values()[prefs.getInt(KEY_APPEARANCE_PRESET, 2) - 1]
            } catch (e: Exception) {
                AppearancePreset.COMFORTABLE
            }
        }
        set(value) {
            // Storing ordinal + 1 keeps the 1-based encoding the getter subtracts from, so LARGE
            // (ordinal 2) is saved as 3. The value is written before the service is notified.
            prefs.edit().putInt(KEY_APPEARANCE_PRESET, value.ordinal + 1).apply()
            // Notify floating window of appearance change
            notifyServiceAppearanceChanged()
        }

    // Overlay visibility
    var overlayVisible: Boolean
        get() = overlayStateRepo.getOverlayVisible()
        set(value) {
            // Visibility is persisted before the Intent is sent, so a failed service launch leaves
            // the stored flag changed even though the overlay was not told.
            overlayStateRepo.setOverlayVisible(value)
            // Trigger service action when switching state
            if (value) {
                try {
                    val intent = Intent(context, FloatingWindowService::class.java).apply {
                        action = "com.melvitec.clipmate.ACTION_SHOW_OVERLAY"
                    }
                    // From Android O on, a service started this way must call startForeground soon
                    // after starting, or the system stops it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intent)
                    } else {
                        context.startService(intent)
                    }
                } catch (e: Exception) {
                    // Ignored
                }
            } else {
                try {
                    val intent = Intent(context, FloatingWindowService::class.java).apply {
                        action = "com.melvitec.clipmate.ACTION_HIDE_OVERLAY"
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Hiding also goes through startForegroundService on Android O and later,
                        // so the hide action is delivered to the service like the show action.
                        context.startForegroundService(intent)
                    } else {
                        context.startService(intent)
                    }
                } catch (e: Exception) {
                    // Ignored
                }
            }
        }

    // Window width
    var windowWidth: Int
        get() = overlayStateRepo.getWindowWidth()
        set(value) {
            overlayStateRepo.setWindowWidth(value)
        }

    // Window height
    var windowHeight: Int
        get() = overlayStateRepo.getWindowHeight()
        set(value) {
            overlayStateRepo.setWindowHeight(value)
        }

    // Drag-to-remove enabled
    var dragToRemoveEnabled: Boolean
        get() = overlayStateRepo.getDragToRemoveEnabled()
        set(value) {
            overlayStateRepo.setDragToRemoveEnabled(value)
        }

    // Motion settings
    var motionSettings: OverlayMotionSettings
        get() {
            // Performance mode is stored as the enum constant's name, not its ordinal, so
            // reordering PerformanceMode does not change how stored values are read.
            val performanceModeName = overlayStateRepo.getPerformanceMode()
            val performanceMode = try {
                PerformanceMode.valueOf(performanceModeName)
            } catch (e: Exception) {
                // valueOf throws IllegalArgumentException for a name that matches no constant, for
                // example one that was renamed, and the mode then falls back to HIGH.
                PerformanceMode.HIGH
            }
            return OverlayMotionSettings(
                smoothDragging = overlayStateRepo.getSmoothDragging(),
                edgeSnapEnabled = overlayStateRepo.getEdgeSnapEnabled(),
                edgeSnapDuration = overlayStateRepo.getEdgeSnapDuration(),
                performanceMode = performanceMode
            )
        }
        set(value) {
            // The four fields are written one call at a time, so a reader running between the
            // calls can see a mix of old and new motion settings.
            overlayStateRepo.setSmoothDragging(value.smoothDragging)
            overlayStateRepo.setEdgeSnapEnabled(value.edgeSnapEnabled)
            overlayStateRepo.setEdgeSnapDuration(value.edgeSnapDuration)
            overlayStateRepo.setPerformanceMode(value.performanceMode.name)
        }

    // Reset position to default
    fun resetWindowPosition() {
        // Both stored coordinates are set to -1 before the reset action is sent to the service.
        overlayStateRepo.setOverlayX(-1)
        overlayStateRepo.setOverlayY(-1)
        // Ask the service to reset position
        try {
            val intent = Intent(context, FloatingWindowService::class.java).apply {
                action = "com.melvitec.clipmate.ACTION_RESET_POSITION"
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        } catch (e: Exception) {
            // Ignored
        }
    }

    /**
     * Notify the service that appearance settings changed.
     */
    private fun notifyServiceAppearanceChanged() {
        // This uses the same launch pattern as the other actions, so an appearance update is
        // dropped without error if the service cannot be started.
        try {
            val intent = Intent(context, FloatingWindowService::class.java).apply {
                action = "com.melvitec.clipmate.ACTION_UPDATE_APPEARANCE"
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        } catch (e: Exception) {
            // Ignored
        }
    }

    /**
     * Clear clipboard history, its stored preferences and saved images.
     */
    suspend fun clearAllData() = withContext(Dispatchers.IO) {
        // Clear clipboard data via repository
        clipboardRepo.clearHistory()

        // Remove stored clipboard history and pinned items
        clipboardPrefs.edit()
            .remove("clipboard_history")
            .remove("pinned_clipboard_items")
            .apply()

        // Delete all saved clipboard images
        val imageDir = File(context.filesDir, "clipboard_images")
        // listFiles() returns null on an I/O error, and the safe call then skips deletion. Only
        // direct entries are deleted, and the results of delete() are not checked.
        if (imageDir.exists() && imageDir.isDirectory) {
            imageDir.listFiles()?.forEach { it.delete() }
        }
    }
}
