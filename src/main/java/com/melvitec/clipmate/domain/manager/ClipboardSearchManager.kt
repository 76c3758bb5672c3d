/*
 * Narrows a clipboard list by category, then by a case-insensitive substring of each item's raw
 * content, and rebuilds the preview of each hit so the query is highlighted.
 */
package com.melvitec.clipmate.domain.manager

import com.melvitec.clipmate.domain.model.ClipboardContentType
import com.melvitec.clipmate.domain.model.ClipboardItemUiModel

class ClipboardSearchManager(
    private val previewGenerator: ClipboardPreviewGenerator = ClipboardPreviewGenerator()
) {

    fun searchAndFilter(
        items: List<ClipboardItemUiModel>,
        query: String,
        category: FilterCategory = FilterCategory.ALL
    ): List<ClipboardItemUiModel> {
        val normalizedQuery = query.trim().lowercase()

        // 1. Filter by Category
        val categoryFiltered = items.filter { item ->
            when (category) {
                FilterCategory.ALL -> true
                FilterCategory.TEXT -> item.contentType == ClipboardContentType.TEXT
                // An item counts as an image either by its content type or by its hasImage flag.
                FilterCategory.IMAGES -> item.contentType == ClipboardContentType.IMAGE || item.hasImage
                FilterCategory.LINKS -> item.contentType == ClipboardContentType.URL
                FilterCategory.PINNED -> item.isPinned
            }
        }

        // A blank query returns the category result with previews untouched. Matching uses the
        // full raw content while the preview is truncated, so a hit beyond the first lines or 180
        // characters shows no highlight.
        if (normalizedQuery.isEmpty()) return categoryFiltered

        // 2. Filter by Query
        val filteredItems = categoryFiltered.filter { item ->
            item.rawContent.lowercase().contains(normalizedQuery)
        }

        // 3. Regenerate preview with highlighting for live search interaction
        return filteredItems.map { item ->
            item.copy(
                preview = previewGenerator.generatePreview(
                    content = item.rawContent,
                    type = item.contentType,
                    searchHighlight = normalizedQuery
                )
            )
        }
    }
}
