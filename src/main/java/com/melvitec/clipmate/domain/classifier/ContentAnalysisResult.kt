/*
 * Holds the outcome of analysing one text: a primary ContentType, flags for each category,
 * extracted URLs, emails, phones and numbers, character, word and line counts, and the
 * DetectedEntities breakdown.
 */
package com.melvitec.clipmate.domain.classifier

data class ContentAnalysisResult(
    val originalText: String,
    val primaryType: ContentType,
    val isUrl: Boolean,
    val isEmail: Boolean,
    val isPhone: Boolean,
    val isAddress: Boolean,
    val isDateTime: Boolean,
    val isList: Boolean,
    val isOtp: Boolean,
    val isSensitive: Boolean,
    val isMoney: Boolean,
    val extractedUrls: List<String>,
    val extractedEmails: List<String>,
    val extractedPhones: List<String>,
    val extractedNumbers: List<String>,
    val characterCount: Int,
    val wordCount: Int,
    val lineCount: Int,
    val entities: DetectedEntities
)
