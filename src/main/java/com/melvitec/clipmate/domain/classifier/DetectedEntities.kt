/*
 * Groups the entities found in a text under a primary ContentType, with each list defaulting to
 * empty.
 */
package com.melvitec.clipmate.domain.classifier

data class DetectedEntities(
    val primaryType: ContentType,
    val urls: List<String> = emptyList(),
    val emails: List<String> = emptyList(),
    val phones: List<String> = emptyList(),
    val numbers: List<String> = emptyList(),
    val dates: List<String> = emptyList(),
    val currencies: List<String> = emptyList(),
    val hashtags: List<String> = emptyList(),
    val mentions: List<String> = emptyList()
) {
    /**
     * True when at least two of URLs, phones and emails are present; numbers, dates, currencies,
     * hashtags and mentions don't count.
     */
    val isMixedContent: Boolean
        get() = (urls.isNotEmpty() && phones.isNotEmpty()) ||
                (urls.isNotEmpty() && emails.isNotEmpty()) ||
                (phones.isNotEmpty() && emails.isNotEmpty())
}
