/*
 * Shows the clips held by CustomClipboardViewModel as a searchable, filterable list, and opens
 * dialogs to create, edit, pin, copy and delete them. onCreate wires the buttons, the adapter
 * callbacks, the filter chips and the search box, then starts collecting uiState. User actions
 * only call view model methods. Each emitted state then sets the chip highlighting, the list
 * contents, the empty message and whether the editor dialog is open. activeDialog records the open
 * editor so that repeated emissions of the same editor state don't stack dialogs.
 */
package com.melvitec.clipmate.ui.custom

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvitec.clipmate.PlanLimitsActivity
import com.melvitec.clipmate.R
import com.melvitec.clipmate.domain.model.ClipboardItemUiModel
import com.melvitec.clipmate.domain.model.ClipboardLimits
import com.melvitec.clipmate.domain.model.InsertionResult
import com.melvitec.clipmate.ui.feedback.InstantFeedbackHud
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class CustomClipboardActivity : AppCompatActivity() {

    private lateinit var viewModel: CustomClipboardViewModel
    private lateinit var adapter: CustomClipboardAdapter

    // Views
    private lateinit var etSearch: EditText

    private lateinit var chipAll: TextView
    private lateinit var chipSys: TextView
    private lateinit var chipCust: TextView
    private lateinit var chipPin: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyStateText: TextView

    private var activeDialog: AlertDialog? = null

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_custom_clipboard)

        // A ViewModelProvider scoped to this activity returns the same view model after a
        // configuration change, so uiState, including an open editor, outlives the recreated
        // activity.
        viewModel = ViewModelProvider(this)[CustomClipboardViewModel::class.java]

        // 1. Setup Back Button
        findViewById<View>(R.id.btn_back).setOnClickListener {
            finish()
        }

        // 1b. Setup Add Button
        findViewById<View>(R.id.btn_add_clip).setOnClickListener {
            // Reads the current state snapshot directly instead of waiting for the collector. It
            // counts state.items, which holds every clip, so the current search or filter doesn't
            // change the check.
            val state = viewModel.uiState.value
            // A non-premium user at or above FREE_MAX_HISTORY only gets a warning here. Choosing
            // Continue still opens the editor, so this screen never blocks creation by itself.
            if (!state.isPremium && state.items.size >= ClipboardLimits.FREE_MAX_HISTORY) {
                AlertDialog.Builder(this)
                    .setTitle("Free Tier Limit (5 Clips)")
                    .setMessage("Free tier is limited to 5 clips. Creating a new clip will rotate out older clips. Upgrade to Premiere for unlimited all!")
                    .setPositiveButton("UPGRADE") { _, _ ->
                        startActivity(Intent(this, PlanLimitsActivity::class.java))
                    }
                    .setNegativeButton("Continue") { _, _ ->
                        viewModel.openEditorForNew()
                    }
                    .show()
            } else {
                viewModel.openEditorForNew()
            }
        }

        // 2. Bind Controls
        etSearch = findViewById(R.id.et_search)

        chipAll = findViewById(R.id.chip_filter_all)
        chipSys = findViewById(R.id.chip_filter_sys)
        chipCust = findViewById(R.id.chip_filter_cust)
        chipPin = findViewById(R.id.chip_filter_pin)
        recyclerView = findViewById(R.id.recycler_custom_clips)
        emptyStateText = findViewById(R.id.tv_empty_state)

        // 3. Initialize Adapter
        adapter = CustomClipboardAdapter(
            onCopyClick = { item ->
                viewModel.copyToSystemClipboard(item)
                InstantFeedbackHud.show(this, "Copied to clipboard")
            },
            onEditClick = { item ->
                viewModel.openEditorForEdit(item)
            },
            onLongClick = { item ->
                showClipOptionsDialog(item)
            }
        )
        // The adapter's callbacks above route taps to the view model and long presses to the
        // options dialog, so the list itself holds no clip logic.
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // 4. Setup Chip Filter clicking
        setupFilters()

        // 5. Setup Search
        setupSearch()

        // Handle Search Extras from Home Screen
        handleSearchIntent()

        // 6. Collect State changes
        observeUiState()
    }

    private fun handleSearchIntent() {
        // EXTRA_QUERY takes priority over EXTRA_FOCUS_SEARCH. Because setupSearch has already
        // attached the watcher, setText here passes the query to setSearchQuery before the first
        // state is collected.
        val initialQuery = intent.getStringExtra("EXTRA_QUERY")
        if (!initialQuery.isNullOrEmpty()) {
            etSearch.setText(initialQuery)
            // Puts the cursor after the prefilled query so further typing appends to it.
            etSearch.setSelection(initialQuery.length)
        } else if (intent.getBooleanExtra("EXTRA_FOCUS_SEARCH", false)) {
            // post defers the focus and keyboard request until the view is attached and laid out,
            // where requesting focus can take effect.
            etSearch.post {
                etSearch.requestFocus()
                // The safe cast leaves imm null instead of throwing, and then no keyboard is
                // requested.
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    private fun setupFilters() {
        // The filter keys are plain strings. updateFilterChips compares against the same four
        // literals, so a new filter must be added in both places.
        chipAll.setOnClickListener { viewModel.setActiveFilter("ALL") }
        chipSys.setOnClickListener { viewModel.setActiveFilter("SYS") }
        chipCust.setOnClickListener { viewModel.setActiveFilter("CUST") }
        chipPin.setOnClickListener { viewModel.setActiveFilter("PIN") }
    }

    /**
     * Highlights exactly the chip whose key equals active. Any other value leaves all four chips
     * drawn as inactive.
     */
    private fun updateFilterChips(active: String) {
        val activeBg = R.drawable.bg_chip_all_active
        val inactiveBg = R.drawable.bg_chip_inactive
        val activeTextColor = Color.WHITE
        val inactiveTextColor = -13156015 // 0xFF374151

        chipAll.setBackgroundResource(if (active == "ALL") activeBg else inactiveBg)
        chipAll.setTextColor(if (active == "ALL") activeTextColor else inactiveTextColor)

        chipSys.setBackgroundResource(if (active == "SYS") activeBg else inactiveBg)
        chipSys.setTextColor(if (active == "SYS") activeTextColor else inactiveTextColor)

        chipCust.setBackgroundResource(if (active == "CUST") activeBg else inactiveBg)
        chipCust.setTextColor(if (active == "CUST") activeTextColor else inactiveTextColor)

        chipPin.setBackgroundResource(if (active == "PIN") activeBg else inactiveBg)
        chipPin.setTextColor(if (active == "PIN") activeTextColor else inactiveTextColor)
    }

    private fun setupSearch() {
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Every text change sends the whole current text, not just the edit. A null sequence
            // becomes an empty string.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.setSearchQuery(s?.toString() ?: "")
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    private fun observeUiState() {
        // repeatOnLifecycle(STARTED) stops collecting when the activity stops and restarts on
        // start. Collecting uiState again delivers its current value, so the editor branch
        // re-runs, and the isShowing guard in showEditorDialog absorbs that.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest would cancel an unfinished block when a newer state arrives. The
                // block has no suspension points, so each state is applied in full.
                viewModel.uiState.collectLatest { state ->
                    // Update matching Chip highlighter visuals
                    updateFilterChips(state.activeFilter)

                    // Push filtered items to RecyclerView
                    adapter.submitList(state.filteredItems)

                    // Hide or show empty states
                    if (state.filteredItems.isEmpty()) {
                        emptyStateText.visibility = View.VISIBLE
                        recyclerView.visibility = View.GONE
                    } else {
                        emptyStateText.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                    }

                    // Show Custom Dialog Overlays
                    when (val editor = state.editorState) {
                        is ClipboardEditorState.Creating -> {
                            // A null clipId tells showEditorDialog to build the new-clip form and
                            // to call createCustomClip on save.
                            showEditorDialog(null, editor.initialTitle, editor.initialText, state.isPremium)
                        }
                        is ClipboardEditorState.Editing -> {
                            showEditorDialog(editor.clipId, editor.title, editor.text, state.isPremium)
                        }
                        is ClipboardEditorState.Idle -> {
                            dismissEditorDialog()
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showEditorDialog(clipId: String?, initialTitle: String?, initialText: String, isPremium: Boolean) {
        // States keep arriving while the editor state is unchanged. Without this check, every chip
        // tap or keystroke in search would open another editor on top.
        if (activeDialog?.isShowing == true) return

        // The view is inflated without a parent because the AlertDialog becomes its container.
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_clip_editor, null)
        val tvTitle = dialogView.findViewById<TextView>(R.id.tv_dialog_title)
        val etTitle = dialogView.findViewById<EditText>(R.id.et_clip_title)
        val etContent = dialogView.findViewById<EditText>(R.id.et_clip_content)
        val tvCounter = dialogView.findViewById<TextView>(R.id.tv_char_counter)
        val tvError = dialogView.findViewById<TextView>(R.id.tv_error_message)
        val btnCancel = dialogView.findViewById<View>(R.id.btn_cancel)
        val btnSave = dialogView.findViewById<View>(R.id.btn_save)
        
        // Setup New Inline Dialog Copy Button
        val btnCopyDialog = dialogView.findViewById<View>(R.id.btn_copy_dialog)
        // Whether clipId is null decides the heading, the copy button's visibility and whether
        // saving creates or updates.
        tvTitle.text = if (clipId == null) "New Note" else "Note View"
        etTitle.setText(initialTitle)
        etContent.setText(initialText)
        etContent.setSelection(etContent.text.length)
        
        // Show copy button only for existing clips
        btnCopyDialog?.visibility = if (clipId == null) View.GONE else View.VISIBLE
        // Copies the text as currently edited, which may not be saved yet. Empty text is ignored
        // without feedback.
        btnCopyDialog?.setOnClickListener {
            val textToCopy = etContent.text.toString()
            if (textToCopy.isNotEmpty()) {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("ClipMate", textToCopy)
                clipboard.setPrimaryClip(clip)
                InstantFeedbackHud.show(this, "Copied to clipboard")
            }
        }

        // Only non-premium users see a cap in the counter and the error check below, and for them
        // it is FREE_MAX_CHARS.
        val maxLength = if (isPremium) 1000000 else ClipboardLimits.FREE_MAX_CHARS
        tvCounter.text = if (isPremium) "${initialText.length} chars (Unlimited)" else "${initialText.length} / $maxLength"

        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // For example, a free user with 12 characters sees "12 / " followed by the limit.
                // Going one character past the limit shows the error, but typing is not blocked,
                // and saving still depends on the view model's result.
                val len = s?.length ?: 0
                if (isPremium) {
                    tvCounter.text = "$len chars (Unlimited)"
                } else {
                    tvCounter.text = "$len / $maxLength"
                }

                // Any keystroke at or under the limit hides tvError, including a duplicate or
                // pinned-limit message left by an earlier save.
                if (len > maxLength && !isPremium) {
                    tvError.visibility = View.VISIBLE
                    tvError.text = "LIMIT EXCEEDED (MAX 5000 CHARS)"
                } else {
                    tvError.visibility = View.GONE
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // Not cancelable, so back or an outside touch cannot close the dialog behind the view
        // model's back; only the cancel and save paths close it.
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        // Clears activeDialog before closeEditor. If that leads to an Idle emission,
        // dismissEditorDialog then finds nothing to dismiss.
        btnCancel.setOnClickListener {
            dialog.dismiss()
            activeDialog = null
            viewModel.closeEditor()
        }

        btnSave.setOnClickListener {
            // The title is trimmed and a blank one is passed as null. The content is kept exactly
            // as typed.
            val title = etTitle.text.toString().trim()
            val text = etContent.text.toString()

            // The result comes back synchronously, so the dialog can react to it within this
            // click.
            val result = if (clipId == null) {
                viewModel.createCustomClip(text, title.ifEmpty { null })
            } else {
                viewModel.updateCustomClip(clipId, text, title.ifEmpty { null })
            }

            // Only success closes the dialog. Known rejections keep it open with an inline message
            // so the user can change the text. Any other result shows a toast and also leaves it
            // open.
            if (result is InsertionResult.Success) {
                dialog.dismiss()
                activeDialog = null
            } else if (result is InsertionResult.DuplicateIgnored) {
                tvError.visibility = View.VISIBLE
                tvError.text = "DUPLICATE CLIP: ALREADY SAVED"
            } else if (result is InsertionResult.Failure.LibraryFullPinned) {
                tvError.visibility = View.VISIBLE
                tvError.text = "LIMIT REACHED: UNPIN OR REMOVE A CLIP"
            } else if (result is InsertionResult.Failure.CharacterLimitExceeded) {
                tvError.visibility = View.VISIBLE
                tvError.text = "LIMIT EXCEEDED (MAX 5000 CHARS)"
            } else {
                InstantFeedbackHud.show(this, "Could not save clip")
            }
        }

        // Set before show so the isShowing guard sees this dialog on the next state emission.
        activeDialog = dialog
        dialog.show()
        // Applied after show, when the window exists, making the window background transparent
        // behind the inflated layout.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    private fun dismissEditorDialog() {
        // Safe to call when no dialog is open, and that is how the Idle branch and onDestroy use
        // it.
        activeDialog?.dismiss()
        activeDialog = null
    }

    // The editor's window goes with this activity; a recreated one opens it again from the state.
    override fun onDestroy() {
        dismissEditorDialog()
        super.onDestroy()
    }

    private fun showClipOptionsDialog(item: ClipboardItemUiModel) {
        // Four options are built here. Their order must match the indexes in the when below, so
        // reorder both together.
        val pinTitle = if (item.isPinned) "Unpin from Top" else "Pin to Top"
        val options = arrayOf(
            pinTitle,
            "View / Edit Note",
            "Copy to Clipboard",
            "Delete Clip"
        )

        AlertDialog.Builder(this)
            .setTitle(item.customTitle ?: item.preview.take(30))
            .setItems(options) { _, which ->
                when (which) {
                    0 -> {
                        viewModel.togglePin(item.id)
                        // Uses isPinned as captured before the toggle. A pinned item reports
                        // "Unpinned" and an unpinned one reports "Pinned to top".
                        val msg = if (item.isPinned) "Unpinned" else "Pinned to top"
                        InstantFeedbackHud.show(this, msg)
                    }
                    1 -> viewModel.openEditorForEdit(item)
                    2 -> {
                        viewModel.copyToSystemClipboard(item)
                        InstantFeedbackHud.show(this, "Copied to clipboard")
                    }
                    3 -> confirmDeleteClip(item)
                }
            }
            .setNegativeButton("CANCEL", null)
            .show()
    }

    private fun confirmDeleteClip(item: ClipboardItemUiModel) {
        AlertDialog.Builder(this)
            .setTitle("Delete Clip?")
            .setMessage("Are you sure you want to remove this clip?")
            .setPositiveButton("DELETE") { _, _ ->
                viewModel.deleteItem(item.id)
                InstantFeedbackHud.show(this, "Clip removed")
            }
            .setNegativeButton("CANCEL", null)
            .show()
    }
}
