/*
 * Orders clipboard items for display by a SortOption rule, returning a new sorted list.
 */
package com.melvitec.clipmate.domain.manager

import com.melvitec.clipmate.domain.model.ClipboardContentType
import com.melvitec.clipmate.domain.model.ClipboardItemUiModel

class ClipboardSortManager {

    fun sort(
        items: List<ClipboardItemUiModel>,
        option: SortOption
    ): List<ClipboardItemUiModel> {
        return when (option) {
            // Sorting a Boolean in descending order puts pinned items first, so an old pinned item
            // outranks a newer unpinned one.
            SortOption.PINNED_FIRST_NEWEST -> items.sortedWith(
                compareByDescending<ClipboardItemUiModel> { it.isPinned }
                    .thenByDescending { it.timestamp }
            )
            SortOption.NEWEST_FIRST -> items.sortedByDescending { it.timestamp }
            SortOption.OLDEST_FIRST -> items.sortedBy { it.timestamp }
            // Pinned items come first, then text, URL, email, phone and image, then newest; ties
            // keep input order because sortedWith is stable.
            SortOption.CONTENT_TYPE -> items.sortedWith(
                compareBy<ClipboardItemUiModel> { !it.isPinned } // false is 0, true is 1
                    .thenBy { contentTypeOrder(it.contentType) }
                    .thenByDescending { it.timestamp }
            )
        }
    }

    /**
     * The when has no else, so a new content type must get a rank here before the code compiles.
     */
    private fun contentTypeOrder(type: ClipboardContentType): Int {
        return when (type) {
            ClipboardContentType.TEXT -> 0
            ClipboardContentType.URL -> 1
            ClipboardContentType.EMAIL -> 2
            ClipboardContentType.PHONE -> 3
            ClipboardContentType.IMAGE -> 4
        }
    }
}
