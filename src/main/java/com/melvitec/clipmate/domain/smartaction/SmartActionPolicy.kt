/*
 * Decides whether one smart action may be offered for a clip, given flags for the clip's detected
 * content and its pin state. Each action id maps to a single flag, to the pin state or to true.
 * The address, date-time, list and OTP flags default to true, so a caller that omits them leaves
 * those actions allowed.
 */
package com.melvitec.clipmate.domain.smartaction

object SmartActionPolicy {

    fun isActionAllowed(
        actionId: SmartActionId,
        isPinned: Boolean,
        hasUrl: Boolean,
        hasPhone: Boolean,
        hasEmail: Boolean,
        hasAddress: Boolean = true,
        hasDateTime: Boolean = true,
        hasList: Boolean = true,
        hasOtp: Boolean = true
    ): Boolean {
        // This is a when expression with no else branch, so the compiler requires every
        // SmartActionId to appear; a new id will not compile until it is added here.
        return when (actionId) {
            // URL Actions
            SmartActionId.OPEN_IN_BROWSER -> hasUrl
            
            // Phone Actions
            SmartActionId.CALL_PHONE,
            SmartActionId.SEND_SMS,
            SmartActionId.COPY_PHONE -> hasPhone
            
            // Email Actions
            SmartActionId.SEND_EMAIL,
            SmartActionId.COPY_EMAIL -> hasEmail
            
            // Address Actions
            SmartActionId.OPEN_MAPS,
            SmartActionId.EXTRACT_ADDRESSES -> hasAddress
            
            // DateTime Actions
            SmartActionId.CREATE_REMINDER,
            SmartActionId.ADD_TO_CALENDAR,
            SmartActionId.EXTRACT_DATES -> hasDateTime
            
            // List Actions
            SmartActionId.CREATE_CHECKLIST -> hasList
            
            // OTP Actions
            SmartActionId.COPY_OTP -> hasOtp
            
            // Pin state gating
            SmartActionId.PIN -> !isPinned
            // PIN and UNPIN are complementary, so exactly one of them is allowed for any isPinned
            // value; for example, isPinned = true allows UNPIN and rejects PIN.
            SmartActionId.UNPIN -> isPinned
            
            // Universal / Always-allowed actions
            SmartActionId.COPY,
            SmartActionId.SHARE,
            SmartActionId.SEARCH_GOOGLE,
            SmartActionId.DELETE,
            SmartActionId.SET_EXPIRATION,
            SmartActionId.FULL_TEXT,
            SmartActionId.SAVE_AS_NOTE,
            SmartActionId.SAVE_AS_CUSTOM,
            SmartActionId.TRIM_WHITESPACE,
            SmartActionId.CAPITALIZE_WORDS,
            SmartActionId.UPPERCASE,
            SmartActionId.LOWERCASE,
            SmartActionId.REMOVE_DUPLICATE_WORDS,
            SmartActionId.EXTRACT_URLS,
            SmartActionId.EXTRACT_EMAILS,
            SmartActionId.EXTRACT_PHONES,
            SmartActionId.EXTRACT_NUMBERS,
            SmartActionId.EXTRACT_MONEY,
            SmartActionId.CHARACTER_COUNT,
            SmartActionId.WORD_COUNT,
            SmartActionId.LINE_COUNT -> true
        }
    }
}
