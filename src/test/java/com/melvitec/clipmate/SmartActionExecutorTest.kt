/*
 * Exercises the smart-action layer on fixed sample texts. ExtractionEngine and SmartActionResolver
 * are called directly. SmartActionExecutor runs an action id on a text and is judged by what it
 * leaves behind: the system clipboard, started activities, saved notes and checklists, shared
 * preferences and logged HUD messages. Before each test, saved notes and checklists are deleted
 * and the log is cleared, so each test sees only its own results.
 */
package com.melvitec.clipmate

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.melvitec.clipmate.domain.checklist.ChecklistRepository
import com.melvitec.clipmate.domain.model.EntityType
import com.melvitec.clipmate.domain.model.ExtractionResult
import com.melvitec.clipmate.domain.notes.NotesRepository
import com.melvitec.clipmate.domain.repository.ClipboardRepository
import com.melvitec.clipmate.domain.smartaction.ExtractionEngine
import com.melvitec.clipmate.domain.smartaction.SmartActionCategory
import com.melvitec.clipmate.domain.smartaction.SmartActionExecutor
import com.melvitec.clipmate.domain.smartaction.SmartActionId
import com.melvitec.clipmate.domain.smartaction.SmartActionResolver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SmartActionExecutorTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use builds a new SmartActionExecutor on the application context.
     */
    private val executor get() = SmartActionExecutor(app)
    private val clipboard get() = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    private val address = "Road 12, Dhanmondi, Dhaka 1209"
    private val otpText = "Your verification code is 482913"

    @Before
    fun reset() {
        val notes = NotesRepository.getInstance(app)
        // The repositories are shared singletons, so leftover notes and checklists are deleted one
        // by one from a snapshot of the current list.
        notes.notesFlow.value.forEach { notes.deleteNote(it.id) }
        val checklists = ChecklistRepository.getInstance(app)
        checklists.checklistsFlow.value.forEach { checklists.deleteChecklist(it.id) }
        ShadowLog.clear()
    }

    /**
     * Returns the first item's text from the primary clip, or null when there is no clip.
     */
    private fun clipText() = clipboard.primaryClip?.getItemAt(0)?.text?.toString()

    /**
     * HUD messages are checked through their log entries under the InstantFeedbackHud tag, after
     * the main looper runs the posted work.
     */
    private fun feedback(): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowLog.getLogsForTag("InstantFeedbackHud").map { it.msg }
    }

    @Test
    fun extractionEngineFindsDatesMoneyAndListItems() {
        val text = "Trip plan:\n- Flight on 12 March 2025 at 10:30\n- Hotel $240.50\n- Taxi 1,200 BDT tomorrow"

        val dates = ExtractionEngine.extract(text, EntityType.DATE_TIME) as ExtractionResult.Found
        // Both dates come back in text order: the explicit date with its time and the relative
        // word "tomorrow".
        assertEquals(listOf("12 March 2025 at 10:30", "tomorrow"), dates.entities.map { it.value })

        val money = ExtractionEngine.extract(text, EntityType.MONEY) as ExtractionResult.Found
        // Amounts are normalised to a currency code and a plain number: "$240.50" gives "USD
        // 240.50" and "1,200 BDT" gives "BDT 1200".
        assertEquals(listOf("USD 240.50", "BDT 1200"), money.entities.map { it.normalizedValue })

        val list = ExtractionEngine.extract(text, EntityType.LIST) as ExtractionResult.Found
        // The bullets form one list entity with three lines; the "Trip plan:" title line is not
        // part of it.
        assertEquals(3, list.entities.single().value.lines().size)
    }

    @Test
    fun resolverOffersMapsForAddressAndCopyOtpForCode() {
        assertTrue(SmartActionId.OPEN_MAPS in SmartActionResolver.resolveQuickActions(address))
        assertTrue(SmartActionId.OPEN_MAPS in SmartActionResolver.resolveCategorizedActions(address, false)[SmartActionCategory.SMART]!!)

        // For OTP text, Copy OTP is the first quick action, not merely one of them.
        assertEquals(SmartActionId.COPY_OTP, SmartActionResolver.resolveQuickActions(otpText).first())
        assertTrue(SmartActionId.COPY_OTP in SmartActionResolver.resolveCategorizedActions(otpText, false)[SmartActionCategory.SMART]!!)
        // OtpDetector needs an OTP keyword, so a bare "code" is not offered Copy OTP.
        assertFalse(SmartActionId.COPY_OTP in SmartActionResolver.resolveCategorizedActions("Your code is 482913", false)[SmartActionCategory.SMART]!!)
    }

    @Test
    fun copyOtpPutsTheCodeOnTheClipboard() {
        executor.execute(SmartActionId.COPY_OTP, otpText)
        // Only the digits are copied, without the surrounding sentence.
        assertEquals("482913", clipText())
        // A capitalised word before the code is not taken for it.
        executor.execute(SmartActionId.COPY_OTP, "PLEASE ENTER VERIFICATION CODE 735102")
        assertEquals("735102", clipText())
    }

    @Test
    fun copyOtpWithoutCodeSaysNotFound() {
        // Seeds the clipboard so that leaving it unchanged can be observed.
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("x", "before"))
        executor.execute(SmartActionId.COPY_OTP, "no code here")
        assertEquals("before", clipText())
        assertTrue(feedback().any { it.contains("OTP not found") })
    }

    @Test
    fun openMapsStartsGeoIntentForTheAddress() {
        // The address sits on the second line after an unrelated first line, and it must still
        // reach the geo intent.
        executor.execute(SmartActionId.OPEN_MAPS, "Meet me at\n$address")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("geo", intent.data!!.scheme)
        assertTrue(intent.data.toString().contains("Dhanmondi"))
    }

    @Test
    fun openMapsOnBlankTextStartsNothing() {
        executor.execute(SmartActionId.OPEN_MAPS, "   ")
        // Blank text starts no activity and reports instead.
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(feedback().any { it.contains("Address not found") })
    }

    @Test
    fun createChecklistSavesTitledBulletedList() {
        executor.execute(SmartActionId.CREATE_CHECKLIST, "Groceries:\n- milk\n- eggs\n* bread")
        val saved = ChecklistRepository.getInstance(app).checklistsFlow.value.single()
        assertEquals("Groceries", saved.title)
        // Both "- " and "* " bullets are stripped, and the title comes from the first line without
        // its colon.
        assertEquals(listOf("milk", "eggs", "bread"), saved.items.map { it.text })
        // Every new checklist item starts unchecked.
        assertTrue(saved.items.none { it.isChecked })
    }

    @Test
    fun saveAsNoteSavesNote() {
        executor.execute(SmartActionId.SAVE_AS_NOTE, "Call the bank\nabout the card")
        val note = NotesRepository.getInstance(app).notesFlow.value.single()
        // The first line becomes the title, while the content keeps the full text including that
        // line.
        assertEquals("Call the bank", note.title)
        assertEquals("Call the bank\nabout the card", note.content)
    }

    @Test
    fun extractDatesWithoutDateSaysNotFound() {
        executor.execute(SmartActionId.EXTRACT_DATES, "nothing scheduled here")
        assertTrue(feedback().any { it.contains("Date/Time not found") })
    }

    @Test
    fun extractDatesCopiesFoundValuesOneALine() {
        executor.execute(SmartActionId.EXTRACT_DATES, "From 01/02/2025 until 2025-02-10")
        // Dates in two formats are both found and copied in text order, joined by a newline.
        assertEquals("01/02/2025\n2025-02-10", clipText())
    }

    @Test
    fun transformsPutTransformedTextOnClipboard() {
        executor.execute(SmartActionId.UPPERCASE, "Hello world")
        assertEquals("HELLO WORLD", clipText())
        executor.execute(SmartActionId.LOWERCASE, "Hello World")
        assertEquals("hello world", clipText())
        executor.execute(SmartActionId.CAPITALIZE_WORDS, "hELLO wORLD")
        assertEquals("Hello World", clipText())
        executor.execute(SmartActionId.TRIM_WHITESPACE, "  padded  ")
        assertEquals("padded", clipText())
        executor.execute(SmartActionId.REMOVE_DUPLICATE_WORDS, "a b a c b")
        // Later repeats are dropped and first occurrences keep their order: "a b a c b" gives "a b
        // c".
        assertEquals("a b c", clipText())
    }

    @Test
    fun setExpirationKeysTheClipByItsId() {
        val clip = ClipboardRepository.getInstance(app).insertItem("temporary text")!!
        // The action is given the clip's text, and the expiration ends up stored under the id of
        // the clip with that text.
        executor.execute(SmartActionId.SET_EXPIRATION, "temporary text")
        // Picks the first option in the dialog the action opens.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertTrue(app.getSharedPreferences("ClipMateExpirations", 0).contains(clip.id))
    }
}
