/*
 * Tells RecyclerView's list diffing to match items by id and to rebind an item only when its pin
 * state, selection, content type or preview text changes.
 */
package com.melvitec.clipmate.ui.overlay

import androidx.recyclerview.widget.DiffUtil
import com.melvitec.clipmate.domain.model.ClipboardItemUiModel

class ClipboardDiffCallback : DiffUtil.ItemCallback<ClipboardItemUiModel>() {
    override fun areItemsTheSame(oldItem: ClipboardItemUiModel, newItem: ClipboardItemUiModel): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * The previews are compared by their string forms, so two distinct objects with equal strings
     * count as unchanged.
     */
    override fun areContentsTheSame(oldItem: ClipboardItemUiModel, newItem: ClipboardItemUiModel): Boolean {
        return oldItem.isPinned == newItem.isPinned &&
            oldItem.isSelected == newItem.isSelected &&
            oldItem.contentType == newItem.contentType &&
            oldItem.preview.toString() == newItem.preview.toString()
    }
}
