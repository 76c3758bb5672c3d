/*
 * Plays a distinct system haptic for each clipboard gesture on a view, using either the view given
 * per call or the one supplied at construction. If neither is present, the safe call makes the
 * method do nothing. Pin and selection share the same long-press feedback.
 */
package com.melvitec.clipmate.ui.common

import android.view.HapticFeedbackConstants
import android.view.View

/**
 * Centralized premium haptic feedback orchestration.
 */
class ClipboardHapticController(private val targetView: View? = null) {

    /**
     * The default argument is read at each call, so passing an explicit view overrides the stored
     * target just for that call.
     */
    fun performCopyHaptic(view: View? = targetView) {
        view?.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
    }

    fun performPinHaptic(view: View? = targetView) {
        view?.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
    }

    fun performDeleteHaptic(view: View? = targetView) {
        view?.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
    }

    fun performSelectionHaptic(view: View? = targetView) {
        view?.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
    }

    fun performExpandHaptic(view: View? = targetView) {
        view?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }
}
