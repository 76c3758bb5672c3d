/*
 * Applies a pending popup resize on the next frame. The Ref holders are shared with the code that
 * records resizes, so a later request made before the frame overwrites the earlier size.
 */
package com.melvitec.clipmate

import android.view.Choreographer
import kotlin.jvm.internal.Ref

class PopupResizeFrameCallback(private val hasPendingResize: Ref.BooleanRef, private val service: FloatingWindowService, private val pendingResizeW: Ref.IntRef, private val pendingResizeH: Ref.IntRef) : Choreographer.FrameCallback {
    override fun doFrame(frameTimeNanos: Long) {
                if (hasPendingResize.element) {
                    // The flag is cleared before the null checks, so a resize pending while no
                    // popup exists is dropped.
                    hasPendingResize.element = false
                    val lp = service.popupParams ?: return
                    val view = service.clipboardPopup ?: return
                    
                    lp.width = pendingResizeW.element
                    lp.height = pendingResizeH.element

                    try {
                        // An exception here, such as from a popup no longer attached, is swallowed
                        // and the size is not retried.
                        service.windowManager.updateViewLayout(view, lp)
                    } catch (_: Exception) {
                        // Safety: ignore detached overlay layout updates
                    }
                }
    }
}
