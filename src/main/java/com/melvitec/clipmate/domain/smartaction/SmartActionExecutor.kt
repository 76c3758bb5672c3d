/*
 * Turns a chosen SmartActionId and a clip's text into one effect the user sees: a clipboard write,
 * an external app launched through one of the action handler objects, a saved checklist or note,
 * an expiry dialog, or a short feedback message. execute analyzes the text once with
 * SmartContentAnalyzer, then one when dispatches on the id. The link, phone and email branches
 * take the first value the analysis found, fall back to the whole text, and check it before
 * acting. Copies made here go through copyToClipboard, and feedback from this class goes through
 * showToast. Extraction results go to the caller's callback when one is given, and otherwise to
 * handleExtractionDefault.
 */
package com.melvitec.clipmate.domain.smartaction

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color

import com.melvitec.clipmate.domain.checklist.Checklist
import com.melvitec.clipmate.domain.checklist.ChecklistItem
import com.melvitec.clipmate.domain.checklist.ChecklistRepository
import com.melvitec.clipmate.domain.classifier.SmartContentAnalyzer
import com.melvitec.clipmate.domain.clipboard.InternalClipboardWriteRegistry
import com.melvitec.clipmate.domain.expiration.ExpirationManager
import com.melvitec.clipmate.domain.expiration.ExpiryDuration
import com.melvitec.clipmate.domain.extraction.DateTimeExtractor
import com.melvitec.clipmate.domain.extraction.ListDetector
import com.melvitec.clipmate.domain.model.EntityType
import com.melvitec.clipmate.domain.model.ExtractionResult
import com.melvitec.clipmate.domain.notes.Note
import com.melvitec.clipmate.domain.notes.NotesRepository
import com.melvitec.clipmate.domain.repository.ClipboardRepository
import com.melvitec.clipmate.ui.feedback.InstantFeedbackHud

import java.util.UUID

/**
 * Holds only the Context it was built with. That context serves for system services, starting
 * activities, repository singletons and dialogs, and its type decides the expiration dialog's
 * theme.
 */
class SmartActionExecutor(private val context: Context) {

    companion object {
        private const val TAG = "SmartActionExecutor"
    }

    /**
     * Execute an action on the clipboard text.
     * Includes callbacks for Extraction and Full Preview dialog links.
     */
    fun execute(
        actionId: SmartActionId,
        text: String,
        onPreviewRequested: (() -> Unit)? = null,
        onExtractionResult: ((ExtractionResult) -> Unit)? = null
    ) {
        // The link, phone, email and count branches below read this analysis.
        val analysis = SmartContentAnalyzer.analyze(text)
        when (actionId) {
            // --- BASIC ACTIONS ---
            SmartActionId.COPY -> {
                copyToClipboard(text, "Copied to clipboard")
            }
            SmartActionId.FULL_TEXT -> {
                // Does nothing when no preview callback was passed, because the preview itself is
                // left to the caller.
                onPreviewRequested?.invoke()
            }

            // --- TRANSFORM ACTIONS ---
            SmartActionId.UPPERCASE -> {
                val transformed = SmartContentAnalyzer.transformUppercase(text)
                copyToClipboard(transformed, "Transformed to UPPERCASE & copied")
            }
            SmartActionId.LOWERCASE -> {
                val transformed = SmartContentAnalyzer.transformLowercase(text)
                copyToClipboard(transformed, "Transformed to lowercase & copied")
            }
            SmartActionId.CAPITALIZE_WORDS -> {
                val transformed = SmartContentAnalyzer.transformCapitalize(text)
                copyToClipboard(transformed, "Capitalized words & copied")
            }
            SmartActionId.TRIM_WHITESPACE -> {
                val transformed = SmartContentAnalyzer.transformTrimWhitespace(text)
                copyToClipboard(transformed, "Trimmed whitespace & copied")
            }
            SmartActionId.REMOVE_DUPLICATE_WORDS -> {
                val transformed = SmartContentAnalyzer.transformRemoveDuplicateWords(text)
                copyToClipboard(transformed, "Removed duplicate words & copied")
            }

            // --- SMART ACTIONS ---
            SmartActionId.OPEN_IN_BROWSER -> {
                // With no extracted URL, the whole text is checked instead, so the browser opens
                // only when the clip as a whole passes isValidHttpUrl.
                val url = analysis.extractedUrls.firstOrNull() ?: text
                if (UrlActionHandler.isValidHttpUrl(url)) {
                    // A false result means no app took the link, and only then is the
                    // missing-browser message shown.
                    val opened = UrlActionHandler.openInBrowser(context, url)
                    if (!opened) {
                        showToast("No compatible browser application found")
                    }
                } else {
                    showToast("Link not found")
                }
            }
            SmartActionId.SEARCH_GOOGLE -> {
                // The raw text is passed as the query without any check; only a failed launch is
                // reported.
                val opened = UrlActionHandler.searchGoogle(context, text)
                if (!opened) {
                    showToast("No compatible browser application found")
                }
            }

            SmartActionId.CALL_PHONE -> {
                // CALL_PHONE, SEND_SMS and COPY_PHONE share this pattern: take the first extracted
                // phone, else the whole text, and act only if it passes isValidPhoneCandidate.
                val number = analysis.extractedPhones.firstOrNull() ?: text
                if (PhoneActionHandler.isValidPhoneCandidate(number)) {
                    val opened = PhoneActionHandler.call(context, number)
                    if (!opened) {
                        showToast("No dialer application found")
                    }
                } else {
                    showToast("Phone number not found")
                }
            }
            SmartActionId.SEND_SMS -> {
                val number = analysis.extractedPhones.firstOrNull() ?: text
                if (PhoneActionHandler.isValidPhoneCandidate(number)) {
                    val opened = PhoneActionHandler.sendSms(context, number)
                    if (!opened) {
                        showToast("No SMS application found")
                    }
                } else {
                    showToast("Phone number not found")
                }
            }
            SmartActionId.COPY_PHONE -> {
                val number = analysis.extractedPhones.firstOrNull() ?: text
                if (PhoneActionHandler.isValidPhoneCandidate(number)) {
                    // The copied value is the normalized form, and the toast shows that same
                    // normalized string rather than the raw clip.
                    val normalized = PhoneActionHandler.normalizePhone(number)
                    copyToClipboard(normalized, "Phone number copied: $normalized")
                } else {
                    showToast("Phone number not found")
                }
            }

            SmartActionId.SEND_EMAIL -> {
                // SEND_EMAIL and COPY_EMAIL pick the address the same way, from the first
                // extracted email or else the whole text.
                val email = analysis.extractedEmails.firstOrNull() ?: text
                if (EmailActionHandler.isValidEmail(email)) {
                    val opened = EmailActionHandler.sendEmail(context, email)
                    if (!opened) {
                        showToast("No email application found")
                    }
                } else {
                    showToast("Email not found")
                }
            }
            SmartActionId.COPY_EMAIL -> {
                val email = analysis.extractedEmails.firstOrNull() ?: text
                if (EmailActionHandler.isValidEmail(email)) {
                    val normalized = EmailActionHandler.normalizeEmail(email)
                    copyToClipboard(normalized, "Email address copied: $normalized")
                } else {
                    showToast("Email not found")
                }
            }

            SmartActionId.OPEN_MAPS -> {
                // The whole text goes to openMaps unchecked, so one false result covers both a
                // missing address and a missing maps app.
                val opened = MapsActionHandler.openMaps(context, text)
                if (!opened) {
                    showToast("Address not found or Maps unavailable")
                }
            }
            SmartActionId.CREATE_REMINDER -> {
                ReminderActionHandler.showCreateReminderDialog(context, text)
            }
            SmartActionId.ADD_TO_CALENDAR -> {
                // Only the first date or time found is used; when none is found, null is passed as
                // the start.
                val extraction = DateTimeExtractor.extract(text).firstOrNull()
                // The first line, cut to 80 characters, becomes the title; a blank first line gives
                // the fallback title.
                val title = text.lines().firstOrNull()?.take(80)?.takeIf { it.isNotBlank() } ?: "Calendar Event"
                val opened = CalendarActionHandler.addToCalendar(
                    context = context,
                    title = title,
                    startTimestampMillis = extraction?.targetTimestampMillis
                )
                if (!opened) {
                    showToast("Could not open Calendar")
                }
            }
            SmartActionId.CREATE_CHECKLIST -> {
                val detected = ListDetector.detect(text)
                // When ListDetector finds no list, every line is trimmed and the empty ones are
                // dropped; for example, "milk\n\n  eggs " gives the items "milk" and "eggs".
                val itemsText = detected?.items ?: text.lines().map { it.trim() }.filter { it.isNotEmpty() }
                if (itemsText.isNotEmpty()) {
                    val title = detected?.suggestedTitle ?: "Checklist"
                    // Every item and the checklist get fresh random UUIDs, so running the action
                    // twice on the same text saves two separate checklists.
                    val checklistItems = itemsText.map { value ->
                        ChecklistItem(
                            id = UUID.randomUUID().toString(),
                            text = value,
                            isChecked = false
                        )
                    }
                    val newChecklist = Checklist(
                        id = UUID.randomUUID().toString(),
                        title = title,
                        items = checklistItems
                    )
                    // The checklist is saved before the toast, so the message only appears once
                    // saveChecklist has returned.
                    ChecklistRepository.getInstance(context).saveChecklist(newChecklist)
                    showToast("Checklist created: ${newChecklist.title}")
                } else {
                    showToast("No list items detected")
                }
            }
            SmartActionId.SAVE_AS_NOTE -> {
                // As with calendar titles, a blank first line gives the title "Note".
                val title = text.lines().firstOrNull()?.take(60)?.takeIf { it.isNotBlank() } ?: "Note"
                // The full text is kept as the content, and only the title is cut; for example, a
                // 100-character first line gives a 60-character title.
                val note = Note(
                    id = UUID.randomUUID().toString(),
                    title = title,
                    content = text,
                    createdAt = System.currentTimeMillis(),
                    updatedAt = System.currentTimeMillis()
                )
                NotesRepository.getInstance(context).saveNote(note)
                showToast("Saved as Note: $title")
            }
            SmartActionId.COPY_OTP -> {
                // copyOtp does its own finding and copying, and only its false result is handled
                // here.
                val isCopied = OtpActionHandler.copyOtp(context, text)
                if (!isCopied) {
                    showToast("OTP not found")
                }
            }
            SmartActionId.SET_EXPIRATION -> {
                showExpirationDialog(text)
            }

            SmartActionId.SHARE -> {
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, text)
                }
                val chooser = Intent.createChooser(intent, "Share clip via").apply {
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an
                    // Activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                try {
                    context.startActivity(chooser)
                } catch (e: Exception) {
                    // Intent dispatch can fail when no activity handles the chooser
                    showToast("Could not open share chooser")
                }
            }

            // --- EXTRACTION ACTIONS ---
            SmartActionId.EXTRACT_URLS -> {
                // All seven extraction branches have this shape: a given callback receives the raw
                // result, whether Found or NotFound, and the default handling is skipped.
                val res = ExtractionEngine.extract(text, EntityType.URL)
                if (onExtractionResult != null) {
                    onExtractionResult.invoke(res)
                } else {
                    // The label only shapes the toast text in handleExtractionDefault.
                    handleExtractionDefault(res, "Web Links")
                }
            }
            SmartActionId.EXTRACT_EMAILS -> {
                val res = ExtractionEngine.extract(text, EntityType.EMAIL)
                if (onExtractionResult != null) {
                    onExtractionResult.invoke(res)
                } else {
                    handleExtractionDefault(res, "Email Addresses")
                }
            }
            SmartActionId.EXTRACT_PHONES -> {
                val res = ExtractionEngine.extract(text, EntityType.PHONE)
                if (onExtractionResult != null) {
                    onExtractionResult.invoke(res)
                } else {
                    handleExtractionDefault(res, "Phone Numbers")
                }
            }
            SmartActionId.EXTRACT_NUMBERS -> {
                val res = ExtractionEngine.extract(text, EntityType.NUMBER)
                if (onExtractionResult != null) {
                    onExtractionResult.invoke(res)
                } else {
                    handleExtractionDefault(res, "Numbers")
                }
            }
            SmartActionId.EXTRACT_ADDRESSES -> {
                val res = ExtractionEngine.extract(text, EntityType.ADDRESS)
                if (onExtractionResult != null) {
                    onExtractionResult.invoke(res)
                } else {
                    handleExtractionDefault(res, "Addresses")
                }
            }
            SmartActionId.EXTRACT_DATES -> {
                val res = ExtractionEngine.extract(text, EntityType.DATE_TIME)
                if (onExtractionResult != null) {
                    onExtractionResult.invoke(res)
                } else {
                    handleExtractionDefault(res, "Dates & Times")
                }
            }
            SmartActionId.EXTRACT_MONEY -> {
                val res = ExtractionEngine.extract(text, EntityType.MONEY)
                if (onExtractionResult != null) {
                    onExtractionResult.invoke(res)
                } else {
                    handleExtractionDefault(res, "Amounts")
                }
            }

            // --- INFORMATION ACTIONS ---
            SmartActionId.CHARACTER_COUNT -> {
                // The three counts come from the analysis made at the top, so what counts as a
                // character, a word or a line is decided by SmartContentAnalyzer.
                showToast("Length: ${analysis.characterCount} characters")
            }
            SmartActionId.WORD_COUNT -> {
                showToast("Words: ${analysis.wordCount}")
            }
            SmartActionId.LINE_COUNT -> {
                showToast("Lines: ${analysis.lineCount}")
            }

            else -> {
                // Ids with no branch of their own end here and copy the text unchanged.
                copyToClipboard(text, "Copied to clipboard")
            }
        }
    }

    /**
     * Shows a list of expiry choices. A tap maps the clip's text to a clip id and stores the
     * chosen duration for it with ExpirationManager, then reports the choice. Cancel closes the
     * dialog and changes nothing.
     */
    private fun showExpirationDialog(clipText: String) {
        val items = arrayOf("10 Minutes", "1 Hour", "Today (24h)", "Tomorrow (48h)", "Never")
        // durations must stay index-aligned with items, because the click index picks from both;
        // for example, tapping "1 Hour" (index 1) selects ONE_HOUR and shows "Expires in 1 Hour".
        val durations = arrayOf(
            ExpiryDuration.TEN_MINUTES,
            ExpiryDuration.ONE_HOUR,
            ExpiryDuration.TODAY,
            ExpiryDuration.TOMORROW,
            ExpiryDuration.NEVER
        )

        // A non-Activity context gets an explicit device-default light alert theme instead of
        // relying on its own theme.
        val builder = if (context is Activity) {
            AlertDialog.Builder(context)
        } else {
            AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
        }

        val alert = builder
            .setTitle("Set Temporary Clip Expiry")
            .setItems(items) { _, which ->
                val selectedDuration = durations[which]
                // ExpirationManager keys expiries by clip id: the clip whose text this is.
                val clipId = ClipboardRepository.getInstance(context).historyFlow.value
                    .find { it.rawContent == clipText }?.id ?: clipText.hashCode().toString()
                // If no history entry has exactly this raw content, the key is the text's hashCode
                // as a string. Choosing NEVER still calls setExpiration, and the toast then
                // reports it as cleared.
                ExpirationManager.getInstance(context).setExpiration(clipId, selectedDuration)
                if (selectedDuration == ExpiryDuration.NEVER) {
                    showToast("Expiration cleared")
                } else {
                    showToast("Expires in ${items[which]}")
                }
            }
            .setNegativeButton("CANCEL", null)
            .create()

        // The button is looked up only after showDialog, because an AlertDialog creates its
        // buttons once shown; that is also why the lookup is null-safe.
        ReminderActionHandler.showDialog(context, alert)
        alert.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(Color.parseColor("#4B5563"))
    }

    /**
     * Found values are joined one per line and copied; for example, two phone numbers give
     * "first\nsecond" and the toast "2 Phone Numbers found & copied". Result kinds other than
     * Found and NotFound do nothing.
     */
    private fun handleExtractionDefault(result: ExtractionResult, label: String) {
        when (result) {
            is ExtractionResult.Found -> {
                val valuesStr = result.entities.joinToString("\n") { it.value }
                copyToClipboard(valuesStr, "${result.entities.size} $label found & copied")
            }
            is ExtractionResult.NotFound -> {
                // The message for each listed type takes priority over the label, and only
                // unlisted types fall back to "<label> not found".
                val notFoundMessage = when (result.type) {
                    EntityType.EMAIL -> "Email not found"
                    EntityType.PHONE -> "Phone number not found"
                    EntityType.URL -> "Link not found"
                    EntityType.NUMBER -> "Number not found"
                    EntityType.ADDRESS -> "Address not found"
                    EntityType.DATE_TIME,
                    EntityType.DATE,
                    EntityType.TIME -> "Date/Time not found"
                    EntityType.MONEY -> "Money amount not found"
                    else -> "$label not found"
                }
                showToast(notFoundMessage)
            }
            else -> {}
        }
    }

    /**
     * The content is registered before setPrimaryClip, so the registry already holds it by the
     * time the system clipboard changes. Any exception from the service lookup or the write ends
     * in the failure toast instead of leaving this method.
     */
    private fun copyToClipboard(content: String, successToast: String) {
        try {
            InternalClipboardWriteRegistry.registerWrite(content)
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // "ClipMate" is only the ClipData label; the copied text is the content.
            val clip = ClipData.newPlainText("ClipMate", content)
            clipboard.setPrimaryClip(clip)
            showToast(successToast)
        } catch (e: Exception) {
            // The write did not happen: its registration is taken back and the user is told.
            InternalClipboardWriteRegistry.isInternalWrite(content)
            showToast("Could not copy to clipboard")
        }
    }

    /**
     * All feedback from this class is routed to InstantFeedbackHud with the same context.
     */
    private fun showToast(message: String) {
        InstantFeedbackHud.show(context, message)
    }
}
