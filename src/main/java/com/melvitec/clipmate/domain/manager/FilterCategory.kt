/*
 * Categories that ClipboardSearchManager applies before any text query.
 */
package com.melvitec.clipmate.domain.manager

enum class FilterCategory {
    ALL,
    TEXT,
    IMAGES,
    LINKS,
    PINNED
}
