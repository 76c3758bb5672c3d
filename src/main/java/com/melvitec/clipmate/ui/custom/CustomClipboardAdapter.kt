/*
 * Shows clipboard items as cards in a RecyclerView and forwards copy, tap and long-press events to
 * callbacks passed in by the host. `ListAdapter` compares each submitted list against the previous
 * one with the companion diff callback and rebinds only the rows that changed. Binding picks the
 * title layout based on whether the item has a custom title. It then colours a source badge and
 * formats the timestamp with an optional pinned prefix.
 */
package com.melvitec.clipmate.ui.custom

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.melvitec.clipmate.R
import com.melvitec.clipmate.domain.model.ClipboardItemUiModel
import com.melvitec.clipmate.domain.model.ClipboardSource

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CustomClipboardAdapter(
    private val onCopyClick: (ClipboardItemUiModel) -> Unit,
    private val onEditClick: (ClipboardItemUiModel) -> Unit,
    private val onLongClick: (ClipboardItemUiModel) -> Unit
) : ListAdapter<ClipboardItemUiModel, CustomClipboardAdapter.ViewHolder>(DiffCallback) {

    companion object DiffCallback : DiffUtil.ItemCallback<ClipboardItemUiModel>() {
        override fun areItemsTheSame(oldItem: ClipboardItemUiModel, newItem: ClipboardItemUiModel): Boolean {
            // Rows are matched by id, so an item whose fields change keeps its row and is rebound
            // rather than removed and reinserted.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: ClipboardItemUiModel, newItem: ClipboardItemUiModel): Boolean {
            // Relies on the model's equals, so any field difference that equals detects triggers a
            // rebind.
            return oldItem == newItem
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvBadge: TextView = view.findViewById(R.id.tv_clip_badge)
        val tvTime: TextView = view.findViewById(R.id.tv_clip_time)
        val tvTitle: TextView = view.findViewById(R.id.tv_clip_title)
        val tvSubtitle: TextView = view.findViewById(R.id.tv_clip_subtitle)
        val btnCopy: TextView = view.findViewById(R.id.btn_card_copy)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_home_clip_card, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)

        // Bind title and subtitle
        if (!item.customTitle.isNullOrBlank()) {
            holder.tvTitle.text = item.customTitle
            holder.tvSubtitle.text = "${item.preview} • ${item.rawContent.length} chars"
        } else {
            holder.tvTitle.text = item.preview
            // Without a custom title, the preview becomes the title and the subtitle shows the
            // length and then the content type's name, for example "8 chars • " followed by that
            // name.
            holder.tvSubtitle.text = "${item.rawContent.length} chars • ${item.contentType.name}"
        }

        // Bind source badge
        val isCustom = item.source == ClipboardSource.CUSTOM
        holder.tvBadge.text = if (isCustom) "CUST" else "SYS"
        // The values are ARGB longs converted to Int, because colour ints need the alpha byte in
        // the sign bit.
        holder.tvBadge.setTextColor(if (isCustom) 0xFF16A34A.toInt() else 0xFF374151.toInt()) // Green vs Gray

        // Bind timestamp
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        val prefix = if (item.isPinned) "PINNED • " else ""
        // The timestamp is read as epoch milliseconds in a 24-hour format, so a pinned item shows
        // "PINNED • 14:05".
        holder.tvTime.text = prefix + sdf.format(Date(item.timestamp))

        // Bind click interactions
        holder.btnCopy.setOnClickListener { onCopyClick(item) }
        // Listeners are reassigned on every bind, so a recycled holder always captures the item it
        // currently shows.
        holder.itemView.setOnClickListener { onEditClick(item) }
        holder.itemView.setOnLongClickListener {
            onLongClick(item)
            // Returning true consumes the long press, so the tap listener does not also fire.
            true
        }
    }
}
