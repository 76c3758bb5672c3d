/*
 * Turns clip text into lists of action ids by running SmartContentAnalyzer on it and reading its
 * primary type and detection flags. resolveQuickActions builds a short, ordered list capped at
 * MAX_QUICK_ACTIONS. resolveCategorizedActions builds the full menu as an ordered map from
 * category to ids. Each call analyzes the text afresh and keeps nothing between calls, and only
 * the categorized menu depends on the pin state.
 */
package com.melvitec.clipmate.domain.smartaction

import com.melvitec.clipmate.domain.classifier.ContentType
import com.melvitec.clipmate.domain.classifier.SmartContentAnalyzer

object SmartActionResolver {

    /**
     * Every named primary-type branch adds exactly four ids, so the cap only trims the else
     * branch, which can collect up to ten before trimming.
     */
    const val MAX_QUICK_ACTIONS = 4

    /**
     * Resolves a compact list of high-impact quick actions.
     */
    fun resolveQuickActions(text: String): List<SmartActionId> {
        val analysis = SmartContentAnalyzer.analyze(text)
        val actions = mutableListOf<SmartActionId>()
        
        // Match top primary types
        when (analysis.primaryType) {
            // Each named primary type yields a fixed list with its type-specific action first, and
            // the flags are ignored here; for example, text typed as URL never gets CALL_PHONE,
            // even if a phone number is also detected.
            ContentType.OTP -> {
                actions.add(SmartActionId.COPY_OTP)
                actions.add(SmartActionId.SET_EXPIRATION)
                actions.add(SmartActionId.COPY)
                actions.add(SmartActionId.DELETE)
            }
            ContentType.SENSITIVE -> {
                actions.add(SmartActionId.COPY)
                actions.add(SmartActionId.SET_EXPIRATION)
                actions.add(SmartActionId.DELETE)
                actions.add(SmartActionId.SAVE_AS_NOTE)
            }
            ContentType.URL -> {
                actions.add(SmartActionId.OPEN_IN_BROWSER)
                actions.add(SmartActionId.COPY)
                actions.add(SmartActionId.SHARE)
                actions.add(SmartActionId.SEARCH_GOOGLE)
            }
            ContentType.PHONE -> {
                actions.add(SmartActionId.CALL_PHONE)
                actions.add(SmartActionId.SEND_SMS)
                actions.add(SmartActionId.COPY)
                actions.add(SmartActionId.SHARE)
            }
            ContentType.EMAIL -> {
                actions.add(SmartActionId.SEND_EMAIL)
                actions.add(SmartActionId.COPY)
                actions.add(SmartActionId.SHARE)
                actions.add(SmartActionId.SEARCH_GOOGLE)
            }
            ContentType.ADDRESS -> {
                actions.add(SmartActionId.OPEN_MAPS)
                actions.add(SmartActionId.COPY)
                actions.add(SmartActionId.SHARE)
                actions.add(SmartActionId.SAVE_AS_NOTE)
            }
            ContentType.DATE_TIME -> {
                actions.add(SmartActionId.CREATE_REMINDER)
                actions.add(SmartActionId.ADD_TO_CALENDAR)
                actions.add(SmartActionId.SAVE_AS_NOTE)
                actions.add(SmartActionId.COPY)
            }
            ContentType.LIST -> {
                actions.add(SmartActionId.CREATE_CHECKLIST)
                actions.add(SmartActionId.COPY)
                actions.add(SmartActionId.SAVE_AS_NOTE)
                actions.add(SmartActionId.SHARE)
            }
            ContentType.MONEY -> {
                actions.add(SmartActionId.COPY)
                actions.add(SmartActionId.SAVE_AS_NOTE)
                actions.add(SmartActionId.SEARCH_GOOGLE)
                actions.add(SmartActionId.SHARE)
            }
            else -> {
                // Mix items based on true flags
                if (analysis.isUrl) actions.add(SmartActionId.OPEN_IN_BROWSER)
                // Flag-driven ids come before the fillers, so they survive the cap first; for
                // example, phone plus email gives CALL_PHONE, SEND_EMAIL, COPY, SAVE_AS_NOTE,
                // SEARCH_GOOGLE, SHARE, and take(4) keeps CALL_PHONE, SEND_EMAIL, COPY,
                // SAVE_AS_NOTE.
                if (analysis.isPhone) actions.add(SmartActionId.CALL_PHONE)
                if (analysis.isEmail) actions.add(SmartActionId.SEND_EMAIL)
                if (analysis.isAddress) actions.add(SmartActionId.OPEN_MAPS)
                if (analysis.isDateTime) actions.add(SmartActionId.CREATE_REMINDER)
                if (analysis.isList) actions.add(SmartActionId.CREATE_CHECKLIST)
                
                // Standard fillers
                if (!actions.contains(SmartActionId.COPY)) actions.add(SmartActionId.COPY)
                // Fillers are appended in a fixed priority order, so when several flags are true,
                // SHARE and then SEARCH_GOOGLE are the first to be cut. With no flags set, the
                // result is COPY, SAVE_AS_NOTE, SEARCH_GOOGLE, SHARE.
                if (!actions.contains(SmartActionId.SAVE_AS_NOTE)) actions.add(SmartActionId.SAVE_AS_NOTE)
                if (!actions.contains(SmartActionId.SEARCH_GOOGLE)) actions.add(SmartActionId.SEARCH_GOOGLE)
                if (!actions.contains(SmartActionId.SHARE)) actions.add(SmartActionId.SHARE)
            }
        }

        // Return exactly up to MAX_QUICK_ACTIONS, remove duplicates while preserving order
        return actions.distinct().take(MAX_QUICK_ACTIONS)
    }

    /**
     * Resolves the full list of actions grouped by category.
     */
    fun resolveCategorizedActions(text: String, isPinned: Boolean): Map<SmartActionCategory, List<SmartActionId>> {
        val analysis = SmartContentAnalyzer.analyze(text)
        // A LinkedHashMap keeps insertion order, so callers iterating it see BASIC, SMART,
        // TRANSFORM, EXTRACT, INFORMATION in that order.
        val map = LinkedHashMap<SmartActionCategory, List<SmartActionId>>()


        // 1. Basic Actions
        map[SmartActionCategory.BASIC] = mutableListOf(
            SmartActionId.COPY,
            SmartActionId.SHARE,
            if (isPinned) SmartActionId.UNPIN else SmartActionId.PIN,
            SmartActionId.DELETE,
            SmartActionId.FULL_TEXT,
            SmartActionId.SAVE_AS_CUSTOM,
            SmartActionId.SAVE_AS_NOTE,
            SmartActionId.SET_EXPIRATION
        )

        // 2. Smart Actions
        val smartList = mutableListOf<SmartActionId>()
        // SMART ids follow a fixed order: OTP, URL, then SEARCH_GOOGLE unconditionally, then
        // phone, email, address, date-time and list. Because SEARCH_GOOGLE is always added, this
        // category is never empty.
        if (analysis.isOtp) {
            smartList.add(SmartActionId.COPY_OTP)
        }
        if (analysis.isUrl) {
            smartList.add(SmartActionId.OPEN_IN_BROWSER)
        }
        smartList.add(SmartActionId.SEARCH_GOOGLE)

        if (analysis.isPhone) {
            smartList.add(SmartActionId.CALL_PHONE)
            smartList.add(SmartActionId.SEND_SMS)
            smartList.add(SmartActionId.COPY_PHONE)
        }
        if (analysis.isEmail) {
            smartList.add(SmartActionId.SEND_EMAIL)
            smartList.add(SmartActionId.COPY_EMAIL)
        }
        if (analysis.isAddress) {
            smartList.add(SmartActionId.OPEN_MAPS)
        }
        if (analysis.isDateTime) {
            smartList.add(SmartActionId.CREATE_REMINDER)
            smartList.add(SmartActionId.ADD_TO_CALENDAR)
        }
        if (analysis.isList) {
            smartList.add(SmartActionId.CREATE_CHECKLIST)
        }
        map[SmartActionCategory.SMART] = smartList

        // 3. Transform Actions
        map[SmartActionCategory.TRANSFORM] = mutableListOf(
            SmartActionId.UPPERCASE,
            SmartActionId.LOWERCASE,
            SmartActionId.CAPITALIZE_WORDS,
            SmartActionId.TRIM_WHITESPACE,
            SmartActionId.REMOVE_DUPLICATE_WORDS
        )

        // 4. Extract Actions
        map[SmartActionCategory.EXTRACT] = mutableListOf(
            SmartActionId.EXTRACT_URLS,
            SmartActionId.EXTRACT_EMAILS,
            SmartActionId.EXTRACT_PHONES,
            SmartActionId.EXTRACT_NUMBERS,
            SmartActionId.EXTRACT_ADDRESSES,
            SmartActionId.EXTRACT_DATES,
            SmartActionId.EXTRACT_MONEY
        )

        // 5. Information Actions
        map[SmartActionCategory.INFORMATION] = mutableListOf(
            SmartActionId.CHARACTER_COUNT,
            SmartActionId.WORD_COUNT,
            SmartActionId.LINE_COUNT
        )

        // The map is returned without passing through SmartActionPolicy, so EXTRACT always lists
        // EXTRACT_ADDRESSES and EXTRACT_DATES, which the policy ties to the address and date-time
        // flags when a caller filters with it.
        return map
    }
}
