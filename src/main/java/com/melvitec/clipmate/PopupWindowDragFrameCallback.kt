/*
 * Applies a pending popup move on the next frame. The Ref holders are shared with the drag code,
 * so a later position recorded before the frame overwrites the earlier one.
 */
package com.melvitec.clipmate

import android.view.Choreographer
import kotlin.jvm.internal.Ref

class PopupWindowDragFrameCallback(private val hasPendingWindowDrag: Ref.BooleanRef, private val service: FloatingWindowService, private val pendingDragX: Ref.IntRef, private val pendingDragY: Ref.IntRef) : Choreographer.FrameCallback {
    override fun doFrame(frameTimeNanos: Long) {
                if (hasPendingWindowDrag.element) {
                    // The flag is cleared before the null checks, so a move pending while no popup
                    // exists is dropped.
                    hasPendingWindowDrag.element = false
                    val lp = service.popupParams ?: return
                    val view = service.clipboardPopup ?: return
                    
                    lp.x = pendingDragX.element
                    lp.y = pendingDragY.element

                    try {
                        // An exception here, such as from a popup no longer attached, is swallowed
                        // and the position is not retried.
                        service.windowManager.updateViewLayout(view, lp)
                    } catch (_: Exception) {
                        // Safety: ignore detached overlay layout updates
                    }
                }
    }
}
