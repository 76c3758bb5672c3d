package com.melvitec.clipmate.domain.extraction

import com.melvitec.clipmate.domain.model.DetectedEntity
import com.melvitec.clipmate.domain.model.EntityType
import java.util.regex.Pattern

/**
 * Finds currency amounts written with a symbol ($12.50, 12 €) or an ISO code (USD 12, 12 BDT).
 * The normalized value is "CODE amount" with grouping commas removed, e.g. "USD 1234.50".
 */
object MoneyExtractor {

    private val SYMBOL_CODES = mapOf(
        "\$" to "USD", "€" to "EUR", "£" to "GBP", "¥" to "JPY", "₹" to "INR",
        "৳" to "BDT", "₩" to "KRW", "₽" to "RUB", "₺" to "TRY", "₦" to "NGN"
    )

    private const val CODES = "USD|EUR|GBP|JPY|INR|BDT|CAD|AUD|CNY|CHF|SGD|AED|SAR|KRW|RUB|TRY|NGN|PKR"
    private const val SYMBOLS = "[\$€£¥₹৳₩₽₺₦]"
    private const val AMOUNT = "\\d{1,3}(?:,\\d{3})+(?:\\.\\d{1,2})?|\\d+(?:\\.\\d{1,2})?"

    // Currency before the amount: "$12.50", "USD 12", "€ 5"
    private val PREFIX_PATTERN = Pattern.compile(
        "(?<![A-Za-z])($SYMBOLS|(?:$CODES)\\b)\\s?($AMOUNT)(?![\\d.,]*\\d)"
    )

    // Currency after the amount: "12 €", "1,200 BDT"
    private val SUFFIX_PATTERN = Pattern.compile(
        "(?<![\\d.,])($AMOUNT)\\s?($SYMBOLS|\\b(?:$CODES)\\b)"
    )

    fun extract(text: String): List<DetectedEntity> {
        val entities = mutableListOf<DetectedEntity>()

        val prefix = PREFIX_PATTERN.matcher(text)
        while (prefix.find()) {
            entities += entity(prefix.group(1), prefix.group(2), prefix.group(), prefix.start(), prefix.end())
        }

        val suffix = SUFFIX_PATTERN.matcher(text)
        while (suffix.find()) {
            // A span already taken by a prefixed amount is not reported again.
            if (entities.any { suffix.start() < it.end!! && it.start!! < suffix.end() }) continue
            entities += entity(suffix.group(2), suffix.group(1), suffix.group(), suffix.start(), suffix.end())
        }

        return entities.sortedBy { it.start }
    }

    private fun entity(currency: String, amount: String, raw: String, start: Int, end: Int): DetectedEntity {
        val code = SYMBOL_CODES[currency] ?: currency.uppercase()
        return DetectedEntity(
            type = EntityType.MONEY,
            value = raw.trim(),
            normalizedValue = "$code ${amount.replace(",", "")}",
            start = start,
            end = end,
            confidence = 0.95f
        )
    }
}
