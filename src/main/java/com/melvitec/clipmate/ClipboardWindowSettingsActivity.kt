/*
 * Lets the user tune the floating clipboard's look, and saves each change the moment it is made.
 * Seven seek bars are described by Slider records built in onCreate. loadValues copies stored
 * values into the bars under the loading flag, and setupListeners writes the user's moves back
 * through each slider's write lambda. The font spinner and the two colour dialogs write to the
 * same prefs directly and refresh the preview texts. notifyOverlay then asks an already running
 * FloatingWindowService to rebuild its views. onCreate calls loadValues before setupListeners, so
 * the first positioning of every widget happens before any listener is attached.
 */
package com.melvitec.clipmate

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.melvitec.clipmate.databinding.ActivityClipboardWindowSettingsBinding
import com.melvitec.clipmate.domain.repository.SettingsRepository
import com.melvitec.clipmate.ui.feedback.InstantFeedbackHud

/**
 * Window settings for the floating clipboard: bubble and popup sizes, opacity, font and colours.
 * Each change is saved at once (window size in OverlayStateRepository, the rest in the
 * "ClipMateSettings" prefs under the keys below) and sent to a running overlay with
 * ACTION_UPDATE_APPEARANCE.
 */
class ClipboardWindowSettingsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityClipboardWindowSettingsBinding
    private lateinit var prefs: SharedPreferences
    /**
     * Source of the window width and height and of the service-running flag that notifyOverlay
     * checks.
     */
    private lateinit var overlayState: OverlayStateRepository

    /** One seek bar: its range, label unit, and where the value is read and stored. */
    private class Slider(
        val seekBar: SeekBar,
        val label: TextView,
        val min: Int,
        val max: Int,
        val unit: String,
        val read: () -> Int,
        val write: (Int) -> Unit
    )

    /**
     * Built once in onCreate. loadValues and setupListeners walk it the same way, and each bar's
     * listener closes over its own Slider.
     */
    private lateinit var sliders: List<Slider>

    /** True while loadValues moves the bars, so that only a user's move is saved. */
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        binding = ActivityClipboardWindowSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Same prefs file that FloatingWindowService reads, so values written here reach the
        // overlay when its views are rebuilt.
        prefs = getSharedPreferences(FloatingWindowService.SETTINGS_PREFS, MODE_PRIVATE)
        overlayState = OverlayStateRepository.getInstance(this)

        // Window size is kept in pixels, as the overlay's resize handle stores it, up to the screen size.
        val metrics = resources.displayMetrics
        // Each slider maps SeekBar progress 0..(max-min) onto a value min..max. For example, font
        // size 10..22 sp gives a bar of 0..12, where progress 4 means 14 sp. The window sliders'
        // upper bound is the larger of the screen dimension and the default, so on a 320 px wide
        // screen the width bar still reaches 340.
        sliders = listOf(
            prefSlider(binding.seekbarBubbleSize, binding.textBubbleSize, 40, 80, " dp", PREF_BUBBLE_SIZE, DEFAULT_BUBBLE_SIZE),
            prefSlider(binding.seekbarCornerRadius, binding.textCornerRadius, 0, 32, " dp", PREF_CORNER_RADIUS, DEFAULT_CORNER_RADIUS),
            prefSlider(binding.seekbarFontSize, binding.textFontSize, 10, 22, " sp", PREF_FONT_SIZE, DEFAULT_FONT_SIZE),
            prefSlider(binding.seekbarFooterHeight, binding.textFooterHeight, 32, 72, " dp", PREF_FOOTER_HEIGHT, DEFAULT_FOOTER_HEIGHT),
            Slider(binding.seekbarWindowHeight, binding.textWindowHeight, 200, maxOf(metrics.heightPixels, DEFAULT_WINDOW_HEIGHT), " px",
                { overlayState.getWindowHeight() }, { overlayState.setWindowHeight(it) }),
            prefSlider(binding.seekbarWindowOpacity, binding.textWindowOpacity, 40, 100, "%", PREF_WINDOW_OPACITY, DEFAULT_WINDOW_OPACITY),
            Slider(binding.seekbarWindowWidth, binding.textWindowWidth, 200, maxOf(metrics.widthPixels, DEFAULT_WINDOW_WIDTH), " px",
                { overlayState.getWindowWidth() }, { overlayState.setWindowWidth(it) })
        )

        // Adapter positions equal FONT_FAMILIES indices, which both loadValues and onItemSelected
        // rely on.
        binding.spinnerFontFamily.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, FONT_FAMILIES).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

        loadValues()
        setupListeners()
    }

    /**
     * The value lives in prefs under key: an unset key reads as default, and writes use apply,
     * which saves asynchronously.
     */
    private fun prefSlider(seekBar: SeekBar, label: TextView, min: Int, max: Int, unit: String, key: String, default: Int) =
        Slider(seekBar, label, min, max, unit, { prefs.getInt(key, default) }, { prefs.edit().putInt(key, it).apply() })

    /** Pushes the stored values into the widgets without saving them again. */
    private fun loadValues() {
        loading = true
        sliders.forEach { s ->
            val value = s.read().coerceIn(s.min, s.max)
            // Setting max before progress keeps the new progress from being clamped against the
            // previous max.
            s.seekBar.max = s.max - s.min
            s.seekBar.progress = value - s.min
            s.label.text = "$value${s.unit}"
        }
        loading = false
        val family = prefs.getString(PREF_FONT_FAMILY, DEFAULT_FONT_FAMILY)
        // A family not in the list (indexOf gives -1) selects position 0.
        binding.spinnerFontFamily.setSelection(FONT_FAMILIES.indexOf(family).coerceAtLeast(0))
        showColor(binding.viewTextColorSwatch, binding.textTextColorName, prefs.getInt(PREF_TEXT_COLOR, DEFAULT_TEXT_COLOR), TEXT_COLORS)
        showColor(binding.viewLinkColorSwatch, binding.textLinkColorName, prefs.getInt(PREF_LINK_COLOR, DEFAULT_LINK_COLOR), LINK_COLORS)
        // updatePreviews reads the font-size bar's progress, so it has to run after the bars are
        // set.
        updatePreviews()
    }

    private fun setupListeners() {
        binding.btnBack.setOnClickListener { finish() }

        sliders.forEach { s ->
            s.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Changes made while loadValues runs are skipped; every other change is saved.
                    if (loading) return
                    // Progress is an offset from min: opacity progress 20 on the 40..100 bar is
                    // 60%.
                    val value = progress + s.min
                    s.label.text = "$value${s.unit}"
                    s.write(value)
                    // Only the font size changes the preview texts; the other sliders update just
                    // their own label here.
                    if (s.seekBar === binding.seekbarFontSize) updatePreviews()
                }
                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                // The overlay is updated once the finger lifts, not on every step of the drag.
                override fun onStopTrackingTouch(seekBar: SeekBar) = notifyOverlay()
            })
        }

        binding.spinnerFontFamily.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A position indexes FONT_FAMILIES because the adapter was built from that list.
                val family = FONT_FAMILIES[position]
                // The spinner also reports its first layout; only a real change is saved.
                if (family == prefs.getString(PREF_FONT_FAMILY, DEFAULT_FONT_FAMILY)) return
                prefs.edit().putString(PREF_FONT_FAMILY, family).apply()
                updatePreviews()
                // Font changes reach the overlay at once, unlike sliders, which wait for the
                // finger to lift.
                notifyOverlay()
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        binding.layoutTextColorSelector.setOnClickListener {
            showColorDialog("Text Color", PREF_TEXT_COLOR, TEXT_COLORS, binding.viewTextColorSwatch, binding.textTextColorName)
        }
        binding.layoutLinkColorSelector.setOnClickListener {
            showColorDialog("Link Color", PREF_LINK_COLOR, LINK_COLORS, binding.viewLinkColorSwatch, binding.textLinkColorName)
        }

        binding.btnResetPosition.setOnClickListener {
            // Resets the bubble's stored position; no update intent is sent to the overlay from
            // here.
            SettingsRepository(this, overlayState).resetWindowPosition()
            InstantFeedbackHud.show(this, "Floating button position reset")
        }

        binding.btnResetSettings.setOnClickListener {
            // The reset runs only from the dialog's positive button; Cancel dismisses with no
            // change.
            AlertDialog.Builder(this)
                .setTitle("Reset Window Settings")
                .setMessage("Restore the default size, opacity, font and colours of the floating window?")
                .setPositiveButton("Reset") { _, _ -> resetSettings() }
                .setNegativeButton("Cancel", null)
                .show()
        }
    }

    /**
     * The dialog lists the choice names, and the tapped index picks the colour from the same list.
     * The colour is then saved under key, and swatch, label, previews and overlay are refreshed in
     * that order.
     */
    private fun showColorDialog(title: String, key: String, choices: List<Pair<String, Int>>, swatch: View, name: TextView) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setItems(choices.map { it.first }.toTypedArray()) { _, which ->
                val color = choices[which].second
                prefs.edit().putInt(key, color).apply()
                showColor(swatch, name, color, choices)
                updatePreviews()
                notifyOverlay()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showColor(swatch: View, name: TextView, color: Int, choices: List<Pair<String, Int>>) {
        swatch.setBackgroundColor(color)
        // A stored colour not in the list is shown as hex RGB with alpha masked off, e.g.
        // 0xFF123456 as "#123456".
        name.text = choices.firstOrNull { it.second == color }?.first
            ?: String.format("#%06X", 0xFFFFFF and color)
    }

    private fun updatePreviews() {
        val typeface = Typeface.create(prefs.getString(PREF_FONT_FAMILY, DEFAULT_FONT_FAMILY), Typeface.NORMAL)
        // The size comes from the bar (progress plus 10, the font slider's min) rather than prefs,
        // so the preview follows the bar during a drag.
        val size = (binding.seekbarFontSize.progress + 10).toFloat()
        binding.textTextColorPreview.setTextColor(prefs.getInt(PREF_TEXT_COLOR, DEFAULT_TEXT_COLOR))
        binding.textLinkColorPreview.setTextColor(prefs.getInt(PREF_LINK_COLOR, DEFAULT_LINK_COLOR))
        listOf(binding.textTextColorPreview, binding.textLinkColorPreview).forEach {
            it.typeface = typeface
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        }
    }

    /** Restores every value on this screen to its default, then shows and applies them. */
    private fun resetSettings() {
        // Removing the keys, rather than writing values, lets every reader fall back to its own
        // DEFAULT constant.
        prefs.edit()
            .remove(PREF_BUBBLE_SIZE).remove(PREF_CORNER_RADIUS).remove(PREF_FONT_SIZE)
            .remove(PREF_FOOTER_HEIGHT).remove(PREF_WINDOW_OPACITY).remove(PREF_FONT_FAMILY)
            .remove(PREF_TEXT_COLOR).remove(PREF_LINK_COLOR)
            .apply()
        // Width and height are not in prefs, so they are written back to their defaults
        // explicitly.
        overlayState.setWindowWidth(DEFAULT_WINDOW_WIDTH)
        overlayState.setWindowHeight(DEFAULT_WINDOW_HEIGHT)
        // Redraws the bars under the loading flag, so the defaults are not written again. The
        // spinner's later selection callback finds the stored family equal to the default and
        // saves nothing.
        loadValues()
        notifyOverlay()
        InstantFeedbackHud.show(this, "Window settings reset to defaults")
    }

    /** Only a running overlay is told; the service is not started from here. */
    private fun notifyOverlay() {
        // FloatingWindowService sets this flag in onCreate and clears it in onDestroy.
        if (!overlayState.isServiceRunning()) return
        try {
            // onStartCommand handles this action by rebuilding the bubble and any open popup,
            // which rereads every saved value.
            startService(Intent(this, FloatingWindowService::class.java).setAction(FloatingWindowService.ACTION_UPDATE_APPEARANCE))
        } catch (e: Exception) {
            // The saved values still apply the next time the overlay starts.
        }
    }

    /**
     * Keys in the "ClipMateSettings" prefs that the overlay reads; window width and height are
     * kept in OverlayStateRepository (defaults 340 x 450 there).
     */
    companion object {
        const val PREF_BUBBLE_SIZE = "window_bubble_size_dp"
        const val PREF_CORNER_RADIUS = "window_corner_radius_dp"
        const val PREF_FONT_SIZE = "window_font_size_sp"
        const val PREF_FOOTER_HEIGHT = "window_footer_height_dp"
        const val PREF_WINDOW_OPACITY = "window_opacity_percent"
        const val PREF_FONT_FAMILY = "window_font_family"
        const val PREF_TEXT_COLOR = "window_text_color"
        const val PREF_LINK_COLOR = "window_link_color"

        /**
         * Each default is in the unit its key names (dp, sp or percent). Window width and height
         * are pixels.
         */
        const val DEFAULT_BUBBLE_SIZE = 56
        const val DEFAULT_CORNER_RADIUS = 16
        const val DEFAULT_FONT_SIZE = 14
        const val DEFAULT_FOOTER_HEIGHT = 48
        const val DEFAULT_WINDOW_OPACITY = 100
        const val DEFAULT_WINDOW_WIDTH = 340
        const val DEFAULT_WINDOW_HEIGHT = 450
        const val DEFAULT_FONT_FAMILY = "sans-serif"
        /**
         * ARGB colours; toInt keeps the bit pattern, so these are negative as Int.
         */
        const val DEFAULT_TEXT_COLOR = 0xFF111827.toInt()
        const val DEFAULT_LINK_COLOR = 0xFF2563EB.toInt()

        /** The font families every Android system provides. */
        val FONT_FAMILIES = listOf(
            "sans-serif", "sans-serif-medium", "sans-serif-light", "sans-serif-condensed",
            "serif", "monospace", "casual", "cursive"
        )

        /**
         * The first entry equals the default, so an unchanged colour is shown by name rather than
         * as hex.
         */
        val TEXT_COLORS = listOf(
            "Charcoal" to DEFAULT_TEXT_COLOR,
            "Slate" to 0xFF334155.toInt(),
            "Black" to 0xFF000000.toInt(),
            "Navy" to 0xFF1E3A8A.toInt(),
            "Forest" to 0xFF166534.toInt(),
            "Plum" to 0xFF6B21A8.toInt()
        )

        /**
         * Same layout as TEXT_COLORS, with the default link colour first.
         */
        val LINK_COLORS = listOf(
            "Blue" to DEFAULT_LINK_COLOR,
            "Teal" to 0xFF0D9488.toInt(),
            "Indigo" to 0xFF4F46E5.toInt(),
            "Purple" to 0xFF9333EA.toInt(),
            "Orange" to 0xFFEA580C.toInt(),
            "Red" to 0xFFDC2626.toInt()
        )
    }
}
