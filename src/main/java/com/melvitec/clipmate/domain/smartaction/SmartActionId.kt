/*
 * Lists every action the executor can be asked to run. Each constant carries the
 * SmartActionCategory it belongs to, a short actionName and a longer accessibilityLabel.
 * SmartActionExecutor.execute dispatches on these constants, and any constant without its own
 * branch there reaches its default branch, which copies the text.
 */
package com.melvitec.clipmate.domain.smartaction

/**
 * The grouping comments in the body match the category of every constant under them, so a new
 * constant should sit under the heading of its own category.
 */
enum class SmartActionId(
    val category: SmartActionCategory,
    val actionName: String,
    val accessibilityLabel: String
) {
    // --- BASIC ACTIONS ---
    COPY(SmartActionCategory.BASIC, "Copy", "Copy clipboard item"),
    /**
     * actionName does not come from the constant's name; for example, SEND_SMS has "SMS" and
     * CALL_PHONE has "Call".
     */
    SHARE(SmartActionCategory.BASIC, "Share", "Share clipboard item"),
    PIN(SmartActionCategory.BASIC, "Pin", "Pin clipboard item"),
    UNPIN(SmartActionCategory.BASIC, "Unpin", "Unpin clipboard item"),
    DELETE(SmartActionCategory.BASIC, "Delete", "Delete clipboard item"),
    FULL_TEXT(SmartActionCategory.BASIC, "Full Text", "Preview full text"),
    SAVE_AS_CUSTOM(SmartActionCategory.BASIC, "Save as Custom", "Save clip as custom editable item"),

    // --- SMART ACTIONS ---
    OPEN_IN_BROWSER(SmartActionCategory.SMART, "Open in Browser", "Open URL in default web browser"),
    SEARCH_GOOGLE(SmartActionCategory.SMART, "Search Google", "Search text on Google"),
    CALL_PHONE(SmartActionCategory.SMART, "Call", "Dial phone number"),
    SEND_SMS(SmartActionCategory.SMART, "SMS", "Send SMS text message"),
    COPY_PHONE(SmartActionCategory.SMART, "Copy Phone", "Copy phone number to clipboard"),
    SEND_EMAIL(SmartActionCategory.SMART, "Send Email", "Send email message"),
    COPY_EMAIL(SmartActionCategory.SMART, "Copy Email", "Copy email address to clipboard"),
    OPEN_MAPS(SmartActionCategory.SMART, "Open Maps", "Open address in maps"),
    CREATE_REMINDER(SmartActionCategory.SMART, "Create Reminder", "Schedule a reminder"),
    ADD_TO_CALENDAR(SmartActionCategory.SMART, "Add to Calendar", "Create calendar event"),
    CREATE_CHECKLIST(SmartActionCategory.SMART, "Create Checklist", "Save structured list as checklist"),
    SAVE_AS_NOTE(SmartActionCategory.SMART, "Save as Note", "Save clipboard text as note"),
    COPY_OTP(SmartActionCategory.SMART, "Copy OTP", "Copy verification code"),
    /**
     * SET_EXPIRATION keys expiry by the clip's id, which ExpirationManager purges by.
     */
    SET_EXPIRATION(SmartActionCategory.SMART, "Set Expiration", "Set temporary clip expiration"),

    // --- TRANSFORM ACTIONS ---
    UPPERCASE(SmartActionCategory.TRANSFORM, "UPPERCASE", "Convert text to uppercase"),
    /**
     * UPPERCASE and LOWERCASE spell their actionName in the case that each transform produces.
     */
    LOWERCASE(SmartActionCategory.TRANSFORM, "lowercase", "Convert text to lowercase"),
    CAPITALIZE_WORDS(SmartActionCategory.TRANSFORM, "Capitalize Words", "Capitalize each word"),
    TRIM_WHITESPACE(SmartActionCategory.TRANSFORM, "Trim Whitespace", "Trim leading and trailing whitespace"),
    REMOVE_DUPLICATE_WORDS(SmartActionCategory.TRANSFORM, "Remove Duplicate Words", "Remove duplicate words"),

    // --- EXTRACTION ACTIONS ---
    EXTRACT_URLS(SmartActionCategory.EXTRACT, "Extract Web Links", "Extract all web links"),
    EXTRACT_EMAILS(SmartActionCategory.EXTRACT, "Extract Email Addresses", "Extract all email addresses"),
    EXTRACT_PHONES(SmartActionCategory.EXTRACT, "Extract Phone Numbers", "Extract all phone numbers"),
    EXTRACT_NUMBERS(SmartActionCategory.EXTRACT, "Extract Numbers", "Extract all numbers"),
    EXTRACT_ADDRESSES(SmartActionCategory.EXTRACT, "Extract Addresses", "Extract physical addresses"),
    EXTRACT_DATES(SmartActionCategory.EXTRACT, "Extract Dates", "Extract dates and times"),
    EXTRACT_MONEY(SmartActionCategory.EXTRACT, "Extract Money", "Extract currency amounts"),

    // --- INFORMATION ACTIONS ---
    CHARACTER_COUNT(SmartActionCategory.INFORMATION, "Characters", "Show character count"),
    WORD_COUNT(SmartActionCategory.INFORMATION, "Words", "Show word count"),
    LINE_COUNT(SmartActionCategory.INFORMATION, "Lines", "Show line count")
}
