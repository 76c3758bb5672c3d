package com.melvitec.clipmate.domain.extraction

import com.melvitec.clipmate.domain.model.DetectedEntity
import com.melvitec.clipmate.domain.model.EntityType
import java.util.Calendar
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Finds dates (2025-03-12, 12/03/2025, 12 March 2025, March 12), clock times (10:30, 5 pm) and
 * the words today and tomorrow. A date followed or preceded by a time ("tomorrow at 5pm") gives one
 * DATE_TIME result. Instants use the device time zone: a date without a year is in the current
 * year, a date without a time is at the start of the day, and a time without a date is today.
 */
object DateTimeExtractor {

    /**
     * Each spelling begins with the three letters monthOf looks up, e.g. "sept" -> "sep" -> 9.
     */
    private const val MONTHS =
        "jan(?:uary)?|feb(?:ruary)?|mar(?:ch)?|apr(?:il)?|may|june?|july?|aug(?:ust)?|sep(?:t(?:ember)?)?|oct(?:ober)?|nov(?:ember)?|dec(?:ember)?"
    private val MONTH_PREFIXES = listOf("jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec")

    /**
     * The back-reference makes both separators the same; year comes first, so 2025-03-12 is 12
     * March.
     */
    private val ISO_DATE = Pattern.compile("\\b(\\d{4})([-/.])(\\d{1,2})\\2(\\d{1,2})\\b")
    // Both separators must be the same: 12/03/2025, 12-03-25, 12.03.2025
    private val NUMERIC_DATE = Pattern.compile("\\b(\\d{1,2})([-/.])(\\d{1,2})\\2(\\d{4}|\\d{2})\\b")
    private val DAY_MONTH = Pattern.compile("(?i)\\b(\\d{1,2})(?:st|nd|rd|th)?\\s+(?:of\\s+)?($MONTHS)\\.?(?:,?\\s+(\\d{4}))?\\b")
    private val MONTH_DAY = Pattern.compile("(?i)\\b($MONTHS)\\.?\\s+(\\d{1,2})(?:st|nd|rd|th)?(?:,?\\s+(\\d{4}))?\\b")
    private val RELATIVE_DAY = Pattern.compile("(?i)\\b(today|tomorrow)\\b")
    private val CLOCK_TIME = Pattern.compile("(?i)\\b(\\d{1,2}):(\\d{2})(?:\\s*([ap])\\.?m\\b\\.?)?")
    /**
     * Needs am or pm, so a bare number such as "12 items" is never a time.
     */
    private val HOUR_TIME = Pattern.compile("(?i)\\b(\\d{1,2})\\s*([ap])\\.?m\\b\\.?")

    // What may stand between a date and its time: "12 March, 10:30", "tomorrow at 5pm", "5pm on 12 March"
    private val JOIN_GAP = Regex("(?i)[\\s,]*(?:at|@|on)?[\\s,]*")

    /** One date or time found in the text, before dates and times are joined. */
    private class Part(
        val start: Int,
        val end: Int,
        var year: Int? = null,
        var month: Int? = null,
        var day: Int? = null,
        var dayOffset: Int? = null,
        var hour: Int? = null,
        var minute: Int? = null
    ) {
        val hasDate get() = day != null || dayOffset != null
        val hasTime get() = hour != null
    }

    fun extract(text: String): List<ParsedDateTime> {
        val parts = mutableListOf<Part>()
        // Patterns are tried in priority order; a later match overlapping an earlier one is dropped.
        collect(text, ISO_DATE, parts) { m -> datePart(m, m.group(1).toInt(), m.group(3).toInt(), m.group(4).toInt()) }
        collect(text, NUMERIC_DATE, parts) { m ->
            val first = m.group(1).toInt()
            val second = m.group(3).toInt()
            // Two-digit years are read as 2000 plus the number: 25 -> 2025.
            val year = m.group(4).toInt().let { if (it < 100) 2000 + it else it }
            // Day first, unless only month-first reading is valid (e.g. 03/25/2025).
            if (first <= 12 && second > 12) datePart(m, year, first, second)
            else datePart(m, year, second, first)
        }
        collect(text, DAY_MONTH, parts) { m -> datePart(m, m.group(3)?.toInt(), monthOf(m.group(2)), m.group(1).toInt()) }
        collect(text, MONTH_DAY, parts) { m -> datePart(m, m.group(3)?.toInt(), monthOf(m.group(1)), m.group(2).toInt()) }
        collect(text, RELATIVE_DAY, parts) { m ->
            Part(m.start(), m.end(), dayOffset = if (m.group(1).equals("tomorrow", ignoreCase = true)) 1 else 0)
        }
        collect(text, CLOCK_TIME, parts) { m -> timePart(m, m.group(1).toInt(), m.group(2).toInt(), m.group(3)) }
        // Runs after CLOCK_TIME: in "10:30 pm" the "30 pm" overlaps and is dropped.
        collect(text, HOUR_TIME, parts) { m -> timePart(m, m.group(1).toInt(), 0, m.group(2)) }

        // Parts were added pattern by pattern; joining needs them in text order.
        parts.sortBy { it.start }
        val joined = mutableListOf<Part>()
        for (part in parts) {
            val previous = joined.lastOrNull()
            // Joins only a date-only part with a time-only one, in either order, when just
            // JOIN_GAP text lies between. A joined part has both, so "12 March 10:30 11:00" gives
            // a DATE_TIME and a TIME.
            if (previous != null && previous.hasDate != part.hasDate && previous.hasTime != part.hasTime &&
                JOIN_GAP.matches(text.substring(previous.end, part.start))
            ) {
                joined[joined.size - 1] = merge(previous, part)
            } else {
                joined += part
            }
        }
        return joined.map { toParsed(text, it) }
    }

    private fun collect(text: String, pattern: Pattern, parts: MutableList<Part>, build: (Matcher) -> Part?) {
        val matcher = pattern.matcher(text)
        while (matcher.find()) {
            val part = build(matcher) ?: continue
            // Spans are half-open, so two parts that only touch are both kept.
            if (parts.none { part.start < it.end && it.start < part.end }) parts += part
        }
    }

    /**
     * Never 0 here: every MONTHS match starts with one of these prefixes.
     */
    private fun monthOf(name: String): Int = MONTH_PREFIXES.indexOf(name.take(3).lowercase()) + 1

    /** Null when the day does not exist in that month (e.g. 31/02/2025). */
    private fun datePart(m: Matcher, year: Int?, month: Int, day: Int): Part? {
        val calendar = Calendar.getInstance().apply { isLenient = false; clear() }
        return try {
            // Without a year the current one is used, so 29 February with no year is kept only in
            // a leap year.
            calendar.set(year ?: Calendar.getInstance().get(Calendar.YEAR), month - 1, day)
            // Forces the check: a non-lenient Calendar throws when computing the time, not on
            // set(), so 31/02 would pass without this read.
            calendar.timeInMillis
            Part(m.start(), m.end(), year = year, month = month, day = day)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /** [amPm] is "a", "p" or null (24-hour clock); out-of-range values give null. */
    private fun timePart(m: Matcher, hour: Int, minute: Int, amPm: String?): Part? {
        if (minute !in 0..59) return null
        // 12 pm -> 12, 12 am -> 0, 5 pm -> 17; 13 pm or 0 am give null.
        val hour24 = when {
            amPm == null -> hour.takeIf { it in 0..23 }
            hour !in 1..12 -> null
            amPm.equals("p", ignoreCase = true) -> hour % 12 + 12
            else -> hour % 12
        } ?: return null
        return Part(m.start(), m.end(), hour = hour24, minute = minute)
    }

    private fun merge(first: Part, second: Part): Part {
        val date = if (first.hasDate) first else second
        val time = if (first.hasTime) first else second
        // Spans from the first part's start to the second's end, so the gap text is part of the
        // value.
        return Part(
            first.start, second.end,
            year = date.year, month = date.month, day = date.day, dayOffset = date.dayOffset,
            hour = time.hour, minute = time.minute
        )
    }

    private fun toParsed(text: String, part: Part): ParsedDateTime {
        val calendar = Calendar.getInstance()
        // Relative days count from the current date.
        if (part.dayOffset != null) {
            calendar.add(Calendar.DAY_OF_YEAR, part.dayOffset!!)
        } else if (part.day != null) {
            calendar.set(part.year ?: calendar.get(Calendar.YEAR), part.month!! - 1, part.day!!)
        }
        // No time means midnight; a time without a date stays on today, even if that time has
        // passed.
        calendar.set(Calendar.HOUR_OF_DAY, part.hour ?: 0)
        calendar.set(Calendar.MINUTE, part.minute ?: 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        val datePart = "%04d-%02d-%02d".format(
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)
        )
        val timePart = "%02d:%02d".format(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
        val (type, normalized) = when {
            part.hasDate && part.hasTime -> EntityType.DATE_TIME to "$datePart $timePart"
            part.hasDate -> EntityType.DATE to datePart
            else -> EntityType.TIME to timePart
        }
        return ParsedDateTime(
            entity = DetectedEntity(
                type = type,
                value = text.substring(part.start, part.end),
                normalizedValue = normalized,
                start = part.start,
                end = part.end,
                confidence = if (part.hasDate && part.hasTime) 0.95f else 0.85f
            ),
            targetTimestampMillis = calendar.timeInMillis,
            isRelative = part.dayOffset != null,
            hasDate = part.hasDate,
            hasTime = part.hasTime
        )
    }
}
