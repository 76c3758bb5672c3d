/*
 * Ways of ordering clipboard items, such as newest first or by content type.
 */
package com.melvitec.clipmate.domain.manager

enum class SortOption {
    PINNED_FIRST_NEWEST,
    NEWEST_FIRST,
    OLDEST_FIRST,
    CONTENT_TYPE
}
