/*
 * Classifies a text into one ContentType and collects the URLs, emails, phone numbers, numbers,
 * hashtags, mentions and money values found in it, returning them in a ContentAnalysisResult.
 * analyze cuts very long input down to a head-and-tail sample, runs the object's compiled patterns
 * and the extraction detectors over that sample, then picks the primary type by a fixed priority.
 * Results are kept in a shared concurrent map keyed by the full text. The transform functions are
 * separate, stateless string helpers.
 */
package com.melvitec.clipmate.domain.classifier

import android.util.Patterns
import com.melvitec.clipmate.domain.extraction.AddressExtractor
import com.melvitec.clipmate.domain.extraction.DateTimeExtractor
import com.melvitec.clipmate.domain.extraction.ListDetector
import com.melvitec.clipmate.domain.extraction.MoneyExtractor
import com.melvitec.clipmate.domain.extraction.OtpDetector
import com.melvitec.clipmate.domain.extraction.SensitiveContentDetector
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern

/**
 * Advanced multi-pattern content analyzer with:
 * - URL, email, phone pattern detection
 * - Number extraction
 * - Hashtag & mention detection
 * - Smart text transformations
 */
object SmartContentAnalyzer {

    /**
     * For a 20,000-character text the sample is the first 8192 chars, a newline and the last 8192,
     * which is 16,385 chars. For lengths from 10,241 to 16,384 the head and tail overlap.
     */
    private const val MAX_SCAN_LENGTH = 10_240 // Longer texts are scanned by head and tail only
    private const val SCAN_PART_LENGTH = 8192

    // ── Compiled Regex Patterns ─────────────────────────────────────────────
    private val NUMBER_PATTERN: Pattern = Pattern.compile("""\b\d+(?:[.,]\d+)*\b""")
    /**
     * \w covers letters, digits and underscore, so "#tag_1" matches whole and a bare "#" matches
     * nothing.
     */
    private val HASHTAG_PATTERN: Pattern = Pattern.compile("""#\w+""")
    private val MENTION_PATTERN: Pattern = Pattern.compile("""@\w+""")

    // Android native patterns with fallbacks
    private val URL_PATTERN: Pattern by lazy {
        // The pattern is built on first use. The elvis branch and the catch both fall back to the
        // same simple http/https regex if the platform pattern is null or reading it throws.
        try { Patterns.WEB_URL ?: Pattern.compile("""https?://[a-zA-Z0-9.-]+\.[a-zA-Z]{2,}(?:/[^\s]*)?""") }
        catch (_: Throwable) { Pattern.compile("""https?://[a-zA-Z0-9.-]+\.[a-zA-Z]{2,}(?:/[^\s]*)?""") }
    }

    private val EMAIL_PATTERN: Pattern by lazy {
        try { Patterns.EMAIL_ADDRESS ?: Pattern.compile("""[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\.[a-zA-Z]{2,}""") }
        catch (_: Throwable) { Pattern.compile("""[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\.[a-zA-Z]{2,}""") }
    }

    private val PHONE_PATTERN: Pattern by lazy {
        try { Patterns.PHONE ?: Pattern.compile("""(?:\+?\d{1,3}[-.\s]?)?\(?\d{2,4}\)?[-.\s]?\d{3,4}[-.\s]?\d{3,4}""") }
        catch (_: Throwable) { Pattern.compile("""(?:\+?\d{1,3}[-.\s]?)?\(?\d{2,4}\)?[-.\s]?\d{3,4}[-.\s]?\d{3,4}""") }
    }

    // Analysis cache
    private val analysisCache = ConcurrentHashMap<String, ContentAnalysisResult>()

    /**
     * Perform comprehensive content analysis.
     */
    fun analyze(text: String): ContentAnalysisResult {
        // The cache is keyed by the full text, not the sample, so a repeated text returns the
        // stored result object without being scanned again.
        analysisCache[text]?.let { return it }

        val textToScan = if (text.length > MAX_SCAN_LENGTH)
            text.take(SCAN_PART_LENGTH) + "\n" + text.takeLast(SCAN_PART_LENGTH)
        else text

        // Text statistics
        val trimmed = textToScan.trim()
        // Character and line counts use the full text, but the word count uses the trimmed sample,
        // so for long texts it only covers the head and tail.
        val characterCount = text.length
        val wordCount = if (trimmed.isEmpty()) 0 else trimmed.split("\\s+".toRegex()).size
        // Trailing line breaks count: "a\r\nb\n" splits into "a", "b" and "", which gives 3.
        val lineCount = if (text.isEmpty()) 0 else text.split("\r\n|\r|\n".toRegex()).size

        // Extract all entities
        val urls = extractMatches(textToScan, URL_PATTERN).distinct()
        val emails = extractMatches(textToScan, EMAIL_PATTERN).distinct()
        val phones = extractMatches(textToScan, PHONE_PATTERN).distinct()
        val numbers = extractMatches(textToScan, NUMBER_PATTERN).distinct()
        val hashtags = extractMatches(textToScan, HASHTAG_PATTERN).distinct()
        val mentions = extractMatches(textToScan, MENTION_PATTERN).distinct()
        val currencies = MoneyExtractor.extract(textToScan).map { it.value }

        // Boolean flags (stricter check)
        val hasUrl = urls.isNotEmpty() && (trimmed.startsWith("http://") || trimmed.startsWith("https://") || URL_PATTERN.matcher(trimmed).matches())
        val hasEmail = emails.isNotEmpty() && EMAIL_PATTERN.matcher(trimmed).matches()
        // A phone match also needs a trimmed length of 7 to 25 characters.
        val hasPhone = phones.isNotEmpty() && PHONE_PATTERN.matcher(trimmed).matches() && trimmed.length in 7..25
        val hasAddress = AddressExtractor.hasAddressCandidate(textToScan)
        val hasDateTime = DateTimeExtractor.extract(textToScan).isNotEmpty()
        val hasList = ListDetector.detect(textToScan) != null
        val isOtp = OtpDetector.detect(textToScan) != null
        val isSensitive = SensitiveContentDetector.detect(textToScan).isSensitive
        val isMoney = currencies.isNotEmpty()

        // Primary content type
        val primaryType = when {
            // The first true branch wins, so text that is both sensitive and a URL becomes
            // SENSITIVE. CODE is only a last check, and any "class " inside prose triggers it.
            isSensitive -> ContentType.SENSITIVE
            isOtp -> ContentType.OTP
            hasUrl -> ContentType.URL
            hasEmail -> ContentType.EMAIL
            hasPhone -> ContentType.PHONE
            hasList -> ContentType.LIST
            hasAddress -> ContentType.ADDRESS
            hasDateTime -> ContentType.DATE_TIME
            isMoney -> ContentType.MONEY
            trimmed.startsWith("val ") || trimmed.startsWith("var ") || trimmed.startsWith("fun ") || trimmed.contains("class ") -> ContentType.CODE
            else -> ContentType.TEXT
        }

        // Only this object carries currencies, hashtags and mentions. The flat result fields hold
        // only URLs, emails, phones and numbers.
        val analysis = DetectedEntities(
            primaryType = primaryType,
            urls = urls,
            emails = emails,
            phones = phones,
            numbers = numbers,
            currencies = currencies,
            hashtags = hashtags,
            mentions = mentions,
        )

        val result = ContentAnalysisResult(
            originalText = text,
            primaryType = primaryType,
            isUrl = hasUrl,
            isEmail = hasEmail,
            isPhone = hasPhone,
            isAddress = hasAddress,
            isDateTime = hasDateTime,
            isList = hasList,
            isOtp = isOtp,
            isSensitive = isSensitive,
            isMoney = isMoney,
            extractedUrls = urls,
            extractedEmails = emails,
            extractedPhones = phones,
            extractedNumbers = numbers,
            characterCount = characterCount,
            wordCount = wordCount,
            lineCount = lineCount,
            entities = analysis,
        )

        // Cache (limit to 200 entries)
        if (analysisCache.size > 200) analysisCache.clear()
        // The check above empties the whole map once it holds more than 200 entries, instead of
        // evicting single entries.
        analysisCache[text] = result

        return result
    }

    /**
     * Collects every match in scan order and skips blank ones. Duplicates are kept, which is why
     * analyze applies distinct.
     */
    private fun extractMatches(text: String, pattern: Pattern): List<String> {
        val matches = mutableListOf<String>()
        val matcher = pattern.matcher(text)
        while (matcher.find()) {
            val match = matcher.group()
            if (!match.isNullOrBlank()) {
                matches.add(match)
            }
        }
        return matches
    }

    // ── Smart Text Transformations ──────────────────────────────────────────

    /** Convert text to UPPERCASE */
    fun transformUppercase(text: String): String = text.uppercase()
    /** Convert text to lowercase */
    fun transformLowercase(text: String): String = text.lowercase()
    /** Convert text to Capitalized Case */
    fun transformCapitalize(text: String): String =
        text.split("\\s+".toRegex()).joinToString(" ") { word ->
            word.lowercase().replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
        }
    /** Remove leading and trailing whitespace */
    fun transformTrimWhitespace(text: String): String = text.trim()
    /** Remove duplicate words while preserving order */
    fun transformRemoveDuplicateWords(text: String): String {
        // Splitting on whitespace runs and joining with single spaces turns newlines and tabs into
        // spaces. distinct is case-sensitive, so "a A a" becomes "a A". A leading space leaves an
        // empty first element, which keeps one leading space.
        val words = text.split("\\s+".toRegex())
        return words.distinct().joinToString(" ")
    }
}
