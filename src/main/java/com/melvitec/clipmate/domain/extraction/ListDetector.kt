package com.melvitec.clipmate.domain.extraction

import com.melvitec.clipmate.domain.model.DetectedEntity
import com.melvitec.clipmate.domain.model.EntityType
import java.util.regex.Pattern

/**
 * Finds a bulleted or numbered list (two or more marked lines), or else a plain list of three or
 * more short lines, one item a line. A non-item line before the items becomes the title.
 */
object ListDetector {

    // "- milk", "* milk", "• milk", "1. milk", "2) milk"
    private val MARKED_ITEM_PATTERN = Pattern.compile("^(?:[-*+•◦▪‣–]|\\d{1,3}[.)])\\s+(.+)$")

    private const val MIN_MARKED_ITEMS = 2
    private const val MIN_PLAIN_ITEMS = 3
    private const val MAX_PLAIN_ITEM_LENGTH = 40
    private const val MAX_PLAIN_ITEM_WORDS = 6

    fun detect(text: String): ListDetectionResult? {
        val lines = text.lines().map { it.trim() }.filter { it.isNotEmpty() }
        if (lines.size < MIN_MARKED_ITEMS) return null

        val firstMarked = lines.indexOfFirst { MARKED_ITEM_PATTERN.matcher(it).matches() }
        val markedItems = lines.mapNotNull { line ->
            val matcher = MARKED_ITEM_PATTERN.matcher(line)
            if (matcher.matches()) matcher.group(1)!!.trim() else null
        }
        if (markedItems.size >= MIN_MARKED_ITEMS) {
            // Only the line directly above the first item can be a title.
            val title = if (firstMarked > 0) titleOf(lines[firstMarked - 1]) else null
            return result(text, markedItems, title, 0.95f)
        }

        // Plain list: a first line ending in ":" is its title, every other line an item.
        val title = lines.first().takeIf { it.endsWith(":") }?.let { titleOf(it) }
        val plainItems = if (title != null) lines.drop(1) else lines
        if (plainItems.size < MIN_PLAIN_ITEMS) return null
        // Sentences are not items: long lines, many words or closing punctuation rule a list out.
        val looksLikeItems = plainItems.all { line ->
            line.length <= MAX_PLAIN_ITEM_LENGTH &&
                line.split(Regex("\\s+")).size <= MAX_PLAIN_ITEM_WORDS &&
                !line.endsWith(".") && !line.endsWith("?") && !line.endsWith("!")
        }
        if (!looksLikeItems) return null
        return result(text, plainItems, title, 0.7f)
    }

    private fun titleOf(line: String): String? = line.trimEnd(':').trim().takeIf { it.isNotEmpty() }

    private fun result(text: String, items: List<String>, title: String?, confidence: Float): ListDetectionResult {
        val joined = items.joinToString("\n")
        return ListDetectionResult(
            entity = DetectedEntity(
                type = EntityType.LIST,
                value = joined,
                normalizedValue = joined,
                start = 0,
                end = text.length,
                confidence = confidence
            ),
            items = items,
            suggestedTitle = title
        )
    }
}
