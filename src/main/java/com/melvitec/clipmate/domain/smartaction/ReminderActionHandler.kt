package com.melvitec.clipmate.domain.smartaction

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.format.DateFormat
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.melvitec.clipmate.domain.extraction.DateTimeExtractor
import com.melvitec.clipmate.domain.reminder.Reminder
import com.melvitec.clipmate.domain.reminder.ReminderRepository
import com.melvitec.clipmate.domain.reminder.ReminderScheduler
import com.melvitec.clipmate.ui.feedback.InstantFeedbackHud
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID

object ReminderActionHandler {

    /**
     * Shows a dialog with the text as title and a date and time, prefilled from the first instant
     * DateTimeExtractor finds in the text, else one hour from now. Saving stores the reminder and
     * sets its alarm. From a non-Activity context (the overlay service) the dialogs are shown as
     * overlay windows, which needs the overlay permission.
     */
    fun showCreateReminderDialog(context: Context, text: String) {
        val extracted = DateTimeExtractor.extract(text).firstNotNullOfOrNull { it.targetTimestampMillis }
        val calendar = Calendar.getInstance().apply {
            timeInMillis = extracted ?: (System.currentTimeMillis() + 3_600_000L)
        }
        val dateFormat = SimpleDateFormat("EEE, dd MMM yyyy", Locale.ENGLISH)
        val timeFormat = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
        val density = context.resources.displayMetrics.density

        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding((20 * density).toInt(), (12 * density).toInt(), (20 * density).toInt(), (8 * density).toInt())
        }
        val etTitle = EditText(context).apply {
            setText(text.trim())
            hint = "Reminder title"
            setTextColor(Color.BLACK)
            setHintTextColor(Color.parseColor("#6B7280"))
            textSize = 14f
        }
        val tvDate = pickerLabel(context, density)
        val tvTime = pickerLabel(context, density)
        val refreshLabels = {
            tvDate.text = "Date: ${dateFormat.format(calendar.time)}"
            tvTime.text = "Time: ${timeFormat.format(calendar.time)}"
        }
        refreshLabels()

        tvDate.setOnClickListener {
            val picker = if (context is Activity) {
                DatePickerDialog(context, null, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            } else {
                DatePickerDialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog, null,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            }
            picker.setOnDateSetListener { _, year, month, day ->
                calendar.set(year, month, day)
                refreshLabels()
            }
            showDialog(context, picker)
        }
        tvTime.setOnClickListener {
            val listener = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                refreshLabels()
            }
            val is24Hour = DateFormat.is24HourFormat(context)
            val picker = if (context is Activity) {
                TimePickerDialog(context, listener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24Hour)
            } else {
                TimePickerDialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog, listener,
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24Hour)
            }
            showDialog(context, picker)
        }

        container.addView(etTitle)
        container.addView(tvDate)
        container.addView(tvTime)

        val builder = if (context is Activity) {
            AlertDialog.Builder(context)
        } else {
            AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
        }
        val dialog = builder
            .setTitle("CREATE REMINDER")
            .setView(container)
            .setPositiveButton("SAVE") { _, _ ->
                val title = etTitle.text.toString().trim().ifEmpty { "Reminder" }
                val reminder = Reminder(UUID.randomUUID().toString(), title, calendar.timeInMillis)
                ReminderRepository.getInstance(context).saveReminder(reminder)
                ReminderScheduler.schedule(context, reminder)
                InstantFeedbackHud.show(context, "Reminder set: ${dateFormat.format(calendar.time)}, ${timeFormat.format(calendar.time)}")
            }
            .setNegativeButton("CANCEL", null)
            .create()
        showDialog(context, dialog)
    }

    private fun pickerLabel(context: Context, density: Float) = TextView(context).apply {
        setTextColor(Color.parseColor("#2563EB"))
        textSize = 15f
        setPadding(0, (14 * density).toInt(), 0, 0)
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Shows the dialog; without an Activity there is no window token, so the dialog must be an
     * overlay window. SmartActionExecutor's expiry dialog is shown through this too.
     */
    internal fun showDialog(context: Context, dialog: Dialog) {
        if (context !is Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            } else {
                @Suppress("DEPRECATION")
                dialog.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
            }
        }
        dialog.show()
    }
}
