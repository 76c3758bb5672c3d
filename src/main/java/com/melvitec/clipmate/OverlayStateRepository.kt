/*
 * Holds overlay service state in one process-wide instance: an in-memory running flag exposed as a
 * StateFlow, and user settings and window geometry kept in a private SharedPreferences file.
 * getInstance builds the single object lazily under a lock. The running flag starts false in each
 * new process and is never persisted. Each setter writes one key with apply(), and each getter
 * supplies its own default when its key is absent.
 */
package com.melvitec.clipmate

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Repository for overlay service state:
 * the reactive running flag and the persisted overlay preferences.
 */
class OverlayStateRepository private constructor(context: Context) {

    /**
     * Taken from applicationContext, and the constructor's context is not kept as a field, so the
     * singleton does not hold the caller's context.
     */
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val PREFS_NAME = "ClipMateStatePrefs"
        
        // Preference keys
        private const val KEY_USER_ENABLED = "pref_user_enabled"
        private const val KEY_OVERLAY_X = "pref_overlay_x"
        private const val KEY_OVERLAY_Y = "pref_overlay_y"
        private const val KEY_MAX_HISTORY_SIZE = "pref_max_history_size"
        private const val KEY_OVERLAY_VISIBLE = "pref_overlay_visible"
        private const val KEY_WINDOW_WIDTH = "pref_window_width"
        private const val KEY_WINDOW_HEIGHT = "pref_window_height"
        private const val KEY_DRAG_TO_REMOVE = "pref_drag_to_remove"
        private const val KEY_SMOOTH_DRAGGING = "pref_smooth_dragging"
        private const val KEY_EDGE_SNAP = "pref_edge_snap"
        private const val KEY_EDGE_SNAP_DURATION = "pref_edge_snap_duration"
        private const val KEY_PERFORMANCE_MODE = "pref_performance_mode"

        // @Volatile makes a finished INSTANCE write visible to threads that read it outside the
        // lock.
        @Volatile
        private var INSTANCE: OverlayStateRepository? = null

        fun getInstance(context: Context): OverlayStateRepository {
            // Double-checked locking: the first check returns an existing instance without
            // locking, and the second check inside synchronized stops two threads that both saw
            // null from building two repositories.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: OverlayStateRepository(context).also { INSTANCE = it }
            }
        }
    }

    // --- Runtime Service Run State (reactive Flow) ---
    private val _serviceRunning = MutableStateFlow(false)
    /**
     * Read-only view for collectors; a StateFlow gives each new collector the current value and
     * does not emit when the value set equals the current one.
     */
    val serviceRunning: StateFlow<Boolean> = _serviceRunning.asStateFlow()

    /**
     * Synchronously gets the current active running state
     */
    fun isServiceRunning(): Boolean = _serviceRunning.value

    /**
     * Updates the active service running state
     */
    fun setServiceRunning(running: Boolean) {
        _serviceRunning.value = running
    }

    // --- SharedPreferences storage (user toggles, geometry) ---

    fun getUserEnabled(): Boolean = prefs.getBoolean(KEY_USER_ENABLED, false)
    
    fun setUserEnabled(enabled: Boolean) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getter already sees the new value.
        prefs.edit().putBoolean(KEY_USER_ENABLED, enabled).apply()
    }

    /**
     * -1 comes back when no X has been saved, so a stored -1 reads the same as no saved position;
     * getOverlayY below works the same way.
     */
    fun getOverlayX(): Int = prefs.getInt(KEY_OVERLAY_X, -1)
    fun setOverlayX(x: Int) {
        prefs.edit().putInt(KEY_OVERLAY_X, x).apply()
    }

    fun getOverlayY(): Int = prefs.getInt(KEY_OVERLAY_Y, -1)
    fun setOverlayY(y: Int) {
        prefs.edit().putInt(KEY_OVERLAY_Y, y).apply()
    }

    /**
     * Defaults to 100. The setter stores any Int as given, with no range check.
     */
    fun getMaxHistorySize(): Int = prefs.getInt(KEY_MAX_HISTORY_SIZE, 100)
    fun setMaxHistorySize(size: Int) {
        prefs.edit().putInt(KEY_MAX_HISTORY_SIZE, size).apply()
    }

    fun getOverlayVisible(): Boolean = prefs.getBoolean(KEY_OVERLAY_VISIBLE, true)
    fun setOverlayVisible(visible: Boolean) {
        prefs.edit().putBoolean(KEY_OVERLAY_VISIBLE, visible).apply()
    }

    /**
     * The width and height defaults come from ClipboardWindowSettingsActivity constants, so
     * changing those constants changes what a fresh install reads here.
     */
    fun getWindowWidth(): Int = prefs.getInt(KEY_WINDOW_WIDTH, ClipboardWindowSettingsActivity.DEFAULT_WINDOW_WIDTH)
    fun setWindowWidth(width: Int) {
        prefs.edit().putInt(KEY_WINDOW_WIDTH, width).apply()
    }

    fun getWindowHeight(): Int = prefs.getInt(KEY_WINDOW_HEIGHT, ClipboardWindowSettingsActivity.DEFAULT_WINDOW_HEIGHT)
    fun setWindowHeight(height: Int) {
        prefs.edit().putInt(KEY_WINDOW_HEIGHT, height).apply()
    }

    fun getDragToRemoveEnabled(): Boolean = prefs.getBoolean(KEY_DRAG_TO_REMOVE, true)
    fun setDragToRemoveEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_DRAG_TO_REMOVE, enabled).apply()
    }

    fun getSmoothDragging(): Boolean = prefs.getBoolean(KEY_SMOOTH_DRAGGING, true)
    fun setSmoothDragging(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_SMOOTH_DRAGGING, enabled).apply()
    }

    fun getEdgeSnapEnabled(): Boolean = prefs.getBoolean(KEY_EDGE_SNAP, true)
    fun setEdgeSnapEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_EDGE_SNAP, enabled).apply()
    }

    /**
     * Defaults to 150 when no duration has been saved.
     */
    fun getEdgeSnapDuration(): Int = prefs.getInt(KEY_EDGE_SNAP_DURATION, 150)
    fun setEdgeSnapDuration(duration: Int) {
        prefs.edit().putInt(KEY_EDGE_SNAP_DURATION, duration).apply()
    }

    /**
     * The elvis also covers a null result from getString. The stored text is not checked against
     * any set of modes.
     */
    fun getPerformanceMode(): String = prefs.getString(KEY_PERFORMANCE_MODE, "HIGH") ?: "HIGH"
    fun setPerformanceMode(mode: String) {
        prefs.edit().putString(KEY_PERFORMANCE_MODE, mode).apply()
    }
}
