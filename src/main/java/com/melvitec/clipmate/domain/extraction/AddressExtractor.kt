/*
 * Scores how much text looks like a postal address. It adds weights for street words, digits,
 * known place names and postal codes, subtracts a penalty for conversational words, and clamps the
 * result to 0..1. extract reports the whole trimmed text as one ADDRESS entity when that score
 * reaches 0.65. Otherwise it scores 2 to 5 non-empty lines joined by commas.
 */
package com.melvitec.clipmate.domain.extraction

import com.melvitec.clipmate.domain.model.DetectedEntity
import com.melvitec.clipmate.domain.model.EntityType
import java.util.regex.Pattern

object AddressExtractor {
    
    private val STREET_ROAD_PATTERN = Pattern.compile(
        "(?i)\\b(?:house|flat|apt|apartment|suite|building|plot|road|rd|street|st|avenue|ave|lane|ln|drive|dr|boulevard|blvd|highway|hwy|way|pkwy|parkway|place|pl|court|ct|square|sq|sector|block|ward|area|moholla|nagar|pur|gram)\\b[.:]?",
        Pattern.CASE_INSENSITIVE
    )
    
    private val POSTAL_CODE_PATTERN = Pattern.compile(
        "\\b(?:zip|postal|pin(?:code)?|post\\s*code)?\\s*[:#-]?\\s*\\d{4,6}\\b",
        Pattern.CASE_INSENSITIVE
    )
    
    private val CITY_COUNTRY_PATTERN = Pattern.compile(
        "(?i)\\b(?:CA|NY|TX|FL|WA|IL|MA|OH|PA|GA|NC|MI|NJ|VA|AZ|CO|TN|MO|MD|WI|MN|OR|NV|Dhaka|Chittagong|Sylhet|Rajshahi|Khulna|Barisal|Rangpur|Mymensingh|Uttara|Dhanmondi|Gulshan|Banani|Mirpur|Mohakhali|Motijheel|New York|London|Tokyo|Paris|Berlin|Sydney|Toronto|Singapore|Dubai|Delhi|Mumbai|Kolkata|Bangalore|Bangladesh|USA|UK|Canada|Australia|India|Germany|Japan)\\b"
    )

    fun extract(text: String): List<DetectedEntity> {
        val normalizedText = text.trim()
        // Text shorter than 8 or longer than 500 characters after trimming is never scored.
        if (normalizedText.length < 8 || normalizedText.length > 500) {
            return emptyList()
        }

        val lines = text.split(Regex("\r\n|\r|\n"))
            .map { it.trim() }
            .filter { it.isNotEmpty() }

        val results = mutableListOf<DetectedEntity>()

        // Check the entire block confidence
        val blockConfidence = calculateAddressConfidence(normalizedText)
        if (blockConfidence >= 0.65f) {
            results.add(
                DetectedEntity(
                    EntityType.ADDRESS,
                    normalizedText,
                    normalizeAddress(normalizedText),
                    0,
                    normalizedText.length,
                    blockConfidence
                )
            )
            // A whole-block match returns at once, so the line-joining attempt runs only when the
            // block scores below 0.65.
            return results
        }

        // Try the non-empty lines joined as one address
        if (lines.size in 2..5) {
            val joinedAddress = lines.joinToString(", ")
            val multilineConfidence = calculateAddressConfidence(joinedAddress)
            if (multilineConfidence >= 0.65f) {
                // The span runs from 0 to the untrimmed text length, because the joined string is
                // not a substring of the input.
                results.add(
                    DetectedEntity(
                        EntityType.ADDRESS,
                        joinedAddress,
                        normalizeAddress(joinedAddress),
                        0,
                        text.length,
                        multilineConfidence
                    )
                )
            }
        }

        return results
    }

    /**
     * Checks only the trimmed whole block, with no 500-character limit and no multi-line retry. It
     * can therefore be false where extract finds a joined-line address.
     */
    fun hasAddressCandidate(text: String): Boolean {
        val normalizedText = text.trim()
        val blockConfidence = calculateAddressConfidence(normalizedText)
        return blockConfidence >= 0.65f
    }

    fun calculateAddressConfidence(text: String): Float {
        if (text.isBlank() || text.length < 8) return 0f
        
        var confidence = 0f
        val tokens = text.split(Regex("\\s+"))
        
        // Addresses have between 3 and 40 words
        if (tokens.size !in 3..40) {
            return 0f
        }
        
        // Street/road/path noun keywords
        val streetMatcher = STREET_ROAD_PATTERN.matcher(text)
        var streetMatches = 0
        while (streetMatcher.find()) {
            streetMatches++
        }
        if (streetMatches > 0) {
            // At most two matches count. Example: "House 12, Road 5, Dhanmondi, Dhaka 1205" has 7
            // tokens and scores 0.7 for street words, 0.2 for digits, 0.5 for two places and 0.2
            // for the postal code, giving 1.6, which is clamped to 1.
            confidence += 0.35f * streetMatches.coerceAtMost(2)
        }
        
        // Any digit, e.g. a house number
        val hasNumber = text.any { it.isDigit() }
        if (hasNumber) {
            confidence += 0.2f
        }
        
        // City/Country keywords
        val cityMatcher = CITY_COUNTRY_PATTERN.matcher(text)
        var cityMatches = 0
        while (cityMatcher.find()) {
            cityMatches++
        }
        if (cityMatches > 0) {
            confidence += 0.25f * cityMatches.coerceAtMost(2)
        }
        
        // Postal code pattern
        if (POSTAL_CODE_PATTERN.matcher(text).find()) {
            // Any standalone run of 4 to 6 digits counts, with or without a zip, postal or pin
            // label.
            confidence += 0.2f
        }
        
        // Penalize narrative conversational text
        val conversationalWords = listOf("because", "however", "although", "should", "would", "could", "hello", "hi", "thanks", "regards")
        val textLower = text.lowercase()
        // Whole words only, so "hi" does not match inside "this". Each matched word costs 0.25
        // once, however often it appears.
        val conversationalCount = conversationalWords.count { Regex("\\b$it\\b").containsMatchIn(textLower) }
        // Text containing both "thanks" and "regards" loses 0.5, so a raw 1.0 becomes 0.5 and
        // falls below 0.65. The clamp comes after the penalty, so raw scores above 1 absorb part
        // of it.
        confidence -= conversationalCount * 0.25f
        
        return confidence.coerceIn(0f, 1f)
    }

    /**
     * Collapses whitespace runs, line breaks included, to one space and comma runs to one comma,
     * so "Road  5,,\nDhaka" becomes "Road 5, Dhaka".
     */
    private fun normalizeAddress(raw: String): String {
        val displayingRegex = Regex("\\s+")
        return displayingRegex.replace(raw, " ")
            .replace(Regex(",+"), ",")
            .trim()
    }
}
