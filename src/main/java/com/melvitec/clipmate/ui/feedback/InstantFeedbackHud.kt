/*
 * Shows a short bold text bubble near the bottom of the screen, then fades it out after a delay.
 * show() drops blank messages and posts the real work to the main looper. Each new bubble first
 * removes the previous one. The bubble goes into the calling Activity's window when that Activity
 * is still alive, or else into a system overlay window if the app may draw overlays. The object
 * tracks the current view, plus its WindowManager for overlays, and timed removals clear these
 * only while they still refer to the same view.
 */
package com.melvitec.clipmate.ui.feedback

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

object InstantFeedbackHud {
    /**
     * All view work and all reads and writes of the two fields below run through this main-thread
     * handler or the click listener, so show() may be called from any thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var activeHudView: View? = null
    private var activeWindowManager: WindowManager? = null

    fun show(context: Context, message: String, durationMs: Long = 2000L) {
        if (message.isBlank()) return
        val cleanMessage = message
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace("", "")
            .replace(Regex(""), "")
            .trim()
        // Checked again because the replacements and trim can leave nothing to display.
        if (cleanMessage.isBlank()) return
        mainHandler.post {
            try {
                // Removes any bubble still showing, so a new call replaces it at once instead of
                // stacking. The earlier bubble's pending timer still fires later, and the identity
                // checks in its cleanup keep it from clearing the new bubble's fields.
                dismissActive()
                Log.d("InstantFeedbackHud", "Showing HUD: $cleanMessage${if (context is Activity) "activity" else "overlay"}")
                when {
                    // A live Activity is preferred because adding to its own window needs no
                    // permission. If neither branch matches, nothing is shown and no error is
                    // logged.
                    context is Activity && !context.isFinishing && !context.isDestroyed -> {
                        showInActivity(context, cleanMessage, durationMs)
                    }
                    Settings.canDrawOverlays(context) -> {
                        showInOverlay(context, cleanMessage, durationMs)
                    }
                }
            } catch (e: Exception) {
                android.util.Log.e("InstantFeedbackHud", "Error showing HUD", e)
            }
        }
    }

    private fun showInActivity(activity: Activity, message: String, durationMs: Long) {
        // Returns without showing anything if the decor view is not a ViewGroup.
        val decorView = activity.window.decorView as? ViewGroup ?: return
        val hud = createHudView(activity, message)
        activeHudView = hud
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            // The margin is in dp and scales with density, so 110 dp becomes 220 px at density
            // 2.0.
            bottomMargin = dpToPx(activity, 110)
        }
        decorView.addView(hud, params)
        hud.bringToFront()
        hud.alpha = 0f
        hud.animate()
            .alpha(1f)
            .setDuration(120L)
            .start()
        // The bubble stays fully visible for about durationMs, minus the 120 ms fade-in, and then
        // takes 180 ms more to fade out before it is removed.
        mainHandler.postDelayed({
            try {
                hud.animate()
                    .alpha(0f)
                    .setDuration(180L)
                    .withEndAction {
                        try {
                            (hud.parent as? ViewGroup)?.removeView(hud)
                        } catch (_: Exception) {
                        }
                        // Cleared only if no newer bubble has taken the slot since this one was
                        // shown.
                        if (activeHudView === hud) activeHudView = null
                    }
                    .start()
            } catch (_: Exception) {
                // If the fade-out cannot start, the view is removed at once so it does not stay on
                // screen.
                try {
                    (hud.parent as? ViewGroup)?.removeView(hud)
                } catch (_: Exception) {
                }
                if (activeHudView === hud) activeHudView = null
            }
        }, durationMs)
    }

    private fun showInOverlay(context: Context, message: String, durationMs: Long) {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager ?: return
        val hud = createHudView(context, message)
        activeHudView = hud
        activeWindowManager = wm

        // TYPE_APPLICATION_OVERLAY is required for app overlays from API 26 on. Older releases use
        // TYPE_PHONE.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else
            @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE

        // The flags keep the bubble from taking focus and let touches outside its bounds reach the
        // windows below.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                or WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            PixelFormat.TRANSLUCENT,
        ).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            // With BOTTOM gravity, y is measured up from the bottom edge.
            y = dpToPx(context, 140)
            alpha = 1f
        }

        hud.alpha = 0f
        try {
            wm.addView(hud, params)
            hud.animate()
                .alpha(1f)
                .setDuration(120L)
                .start()
            mainHandler.postDelayed({
                try {
                    hud.animate()
                        .alpha(0f)
                        .setDuration(180L)
                        .withEndAction {
                            try {
                                val parent = hud.parent as? android.view.ViewGroup
                                // A view added straight to a WindowManager has no ViewGroup
                                // parent, so the cast gives null and wm.removeView detaches the
                                // window.
                                parent?.removeView(hud) ?: wm.removeView(hud)
                            } catch (_: Exception) {
                            }
                            if (activeHudView === hud) {
                                activeHudView = null
                                activeWindowManager = null
                            }
                        }
                        .start()
                } catch (_: Exception) {
                    try {
                        val parent = hud.parent as? android.view.ViewGroup
                        parent?.removeView(hud) ?: wm.removeView(hud)
                    } catch (_: Exception) {
                    }
                    if (activeHudView === hud) {
                        activeHudView = null
                        activeWindowManager = null
                    }
                }
            }, durationMs)
        } catch (e: Exception) {
            // If addView fails, no removal timer is posted.
            android.util.Log.e("InstantFeedbackHud", "Failed to show overlay HUD", e)
        }
    }

    /**
     * Builds the bubble as a bold 13 sp white TextView on a rounded, fixed-color background.
     * Padding and corner radius are in dp.
     */
    private fun createHudView(context: Context, message: String): View {
        val bgDrawable = android.graphics.drawable.GradientDrawable().apply {
            shape = android.graphics.drawable.GradientDrawable.RECTANGLE
            setColor(android.graphics.Color.parseColor("#E6111827"))
            cornerRadius = dpToPx(context, 24).toFloat()
        }
        return TextView(context).apply {
            text = message
            setTextColor(android.graphics.Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            setTypeface(Typeface.DEFAULT_BOLD)
            setPadding(
                dpToPx(context, 20),
                dpToPx(context, 11),
                dpToPx(context, 20),
                dpToPx(context, 11)
            )
            background = bgDrawable
            gravity = Gravity.CENTER
            // A tap removes the active bubble, which is this one unless a newer bubble has already
            // replaced it.
            setOnClickListener { dismissActive() }
        }
    }

    /**
     * Removes the tracked bubble whichever path added it. The view is tried both as a ViewGroup
     * child and as a WindowManager window, and each step is wrapped so that one failure does not
     * skip the rest.
     */
    private fun dismissActive() {
        activeHudView?.let { view ->
            try { view.animate().cancel() } catch (_: Exception) {}
            try { (view.parent as? android.view.ViewGroup)?.removeView(view) } catch (_: Exception) {}
            try { activeWindowManager?.removeView(view) } catch (_: Exception) {}
            activeHudView = null
            activeWindowManager = null
        }
    }

    /**
     * Truncates toward zero: 11 dp at density 2.625 gives 28.875, which becomes 28 px.
     */
    private fun dpToPx(context: Context, dp: Int): Int {
        return (dp * context.resources.displayMetrics.density).toInt()
    }
}
