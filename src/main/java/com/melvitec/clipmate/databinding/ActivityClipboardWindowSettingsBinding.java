/*
 * Holds typed references to the views of the clipboard window settings layout, so callers reach
 * them without repeated lookups. A caller either inflates the layout through one of the inflate
 * overloads, both of which end in bind, or passes an already inflated root to bind directly. bind
 * looks up every required child by resource id in a fixed sequence. The first absent one aborts
 * with an exception naming that id, so a returned instance has every field set. getRoot hands back
 * the top-level LinearLayout, to be used as the content view or added to a hierarchy.
 */
package com.melvitec.clipmate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvitec.clipmate.R;

/**
 * Every field is final and set once by the private constructor, and the only caller of that
 * constructor is bind, so instances exist only after all lookups have passed.
 */
public final class ActivityClipboardWindowSettingsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the view it receives to LinearLayout, so
   * the layout's outermost element has to be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnResetPosition;

  @NonNull
  public final TextView btnResetSettings;

  @NonNull
  public final LinearLayout layoutLinkColorSelector;

  @NonNull
  public final LinearLayout layoutTextColorSelector;

  /**
   * The seven SeekBar fields line up with TextView fields of the same suffix further down, such as
   * seekbarFontSize with textFontSize, and bind looks up each member of a pair by its own id.
   */
  @NonNull
  public final SeekBar seekbarBubbleSize;

  @NonNull
  public final SeekBar seekbarCornerRadius;

  @NonNull
  public final SeekBar seekbarFontSize;

  @NonNull
  public final SeekBar seekbarFooterHeight;

  @NonNull
  public final SeekBar seekbarWindowHeight;

  @NonNull
  public final SeekBar seekbarWindowOpacity;

  @NonNull
  public final SeekBar seekbarWindowWidth;

  /**
   * Typed as Spinner because bind assigns the lookup result to that type; a view of another class
   * under this id would fail at that assignment with a ClassCastException.
   */
  @NonNull
  public final Spinner spinnerFontFamily;

  @NonNull
  public final TextView textBubbleSize;

  @NonNull
  public final TextView textCornerRadius;

  @NonNull
  public final TextView textFontSize;

  @NonNull
  public final TextView textFooterHeight;

  /**
   * Link colour and text colour each get a name, a preview and a swatch field; the two swatches
   * are plain View, so anything beyond View methods needs a cast by the caller.
   */
  @NonNull
  public final TextView textLinkColorName;

  @NonNull
  public final TextView textLinkColorPreview;

  @NonNull
  public final TextView textTextColorName;

  @NonNull
  public final TextView textTextColorPreview;

  @NonNull
  public final TextView textWindowHeight;

  @NonNull
  public final TextView textWindowOpacity;

  @NonNull
  public final TextView textWindowWidth;

  /**
   * bind checks ids in the same order as these fields are declared, and that order decides which
   * id is reported when several are absent.
   */
  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final View viewLinkColorSwatch;

  @NonNull
  public final View viewTextColorSwatch;

  /**
   * Stores its arguments without checks, relying on bind having already rejected null lookups; the
   * parameter order must match the call at the end of bind.
   */
  private ActivityClipboardWindowSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnBack, @NonNull TextView btnResetPosition,
      @NonNull TextView btnResetSettings, @NonNull LinearLayout layoutLinkColorSelector,
      @NonNull LinearLayout layoutTextColorSelector, @NonNull SeekBar seekbarBubbleSize,
      @NonNull SeekBar seekbarCornerRadius, @NonNull SeekBar seekbarFontSize,
      @NonNull SeekBar seekbarFooterHeight, @NonNull SeekBar seekbarWindowHeight,
      @NonNull SeekBar seekbarWindowOpacity, @NonNull SeekBar seekbarWindowWidth,
      @NonNull Spinner spinnerFontFamily, @NonNull TextView textBubbleSize,
      @NonNull TextView textCornerRadius, @NonNull TextView textFontSize,
      @NonNull TextView textFooterHeight, @NonNull TextView textLinkColorName,
      @NonNull TextView textLinkColorPreview, @NonNull TextView textTextColorName,
      @NonNull TextView textTextColorPreview, @NonNull TextView textWindowHeight,
      @NonNull TextView textWindowOpacity, @NonNull TextView textWindowWidth,
      @NonNull RelativeLayout topBar, @NonNull View viewLinkColorSwatch,
      @NonNull View viewTextColorSwatch) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnResetPosition = btnResetPosition;
    this.btnResetSettings = btnResetSettings;
    this.layoutLinkColorSelector = layoutLinkColorSelector;
    this.layoutTextColorSelector = layoutTextColorSelector;
    this.seekbarBubbleSize = seekbarBubbleSize;
    this.seekbarCornerRadius = seekbarCornerRadius;
    this.seekbarFontSize = seekbarFontSize;
    this.seekbarFooterHeight = seekbarFooterHeight;
    this.seekbarWindowHeight = seekbarWindowHeight;
    this.seekbarWindowOpacity = seekbarWindowOpacity;
    this.seekbarWindowWidth = seekbarWindowWidth;
    this.spinnerFontFamily = spinnerFontFamily;
    this.textBubbleSize = textBubbleSize;
    this.textCornerRadius = textCornerRadius;
    this.textFontSize = textFontSize;
    this.textFooterHeight = textFooterHeight;
    this.textLinkColorName = textLinkColorName;
    this.textLinkColorPreview = textLinkColorPreview;
    this.textTextColorName = textTextColorName;
    this.textTextColorPreview = textTextColorPreview;
    this.textWindowHeight = textWindowHeight;
    this.textWindowOpacity = textWindowOpacity;
    this.textWindowWidth = textWindowWidth;
    this.topBar = topBar;
    this.viewLinkColorSwatch = viewLinkColorSwatch;
    this.viewTextColorSwatch = viewTextColorSwatch;
  }

  /**
   * Returns the root passed to bind, already narrowed to LinearLayout, so a caller can hand it
   * straight to setContentView or addView.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a parent and
   * the caller has to place it, typically via setContentView(getRoot()).
   */
  @NonNull
  public static ActivityClipboardWindowSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClipboardWindowSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true, because with true LayoutInflater
    // would return the parent instead of the layout root, and bind needs the root. Passing parent
    // still lets it supply the root's layout params.
    View root = inflater.inflate(R.layout.activity_clipboard_window_settings, parent, false);
    // Requires a non-null parent when attachToParent is true; with null, addView is invoked on
    // null and throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a required view is missing, the exception is thrown with the
    // root already added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityClipboardWindowSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes the id before searching, so a break out of this labeled block leaves id
    // holding the resource id that was not found. Example: with btn_back present and
    // btn_reset_position absent, the second check breaks with id equal to R.id.btn_reset_position,
    // and the code after the block names that id.
    missingId: {
      id = R.id.btn_back;
      // findChildViewById searches the views below rootView and returns null when none has this
      // id; the result is cast to the declared type at the assignment.
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_reset_position;
      TextView btnResetPosition = ViewBindings.findChildViewById(rootView, id);
      if (btnResetPosition == null) {
        break missingId;
      }

      id = R.id.btn_reset_settings;
      TextView btnResetSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnResetSettings == null) {
        break missingId;
      }

      id = R.id.layout_link_color_selector;
      LinearLayout layoutLinkColorSelector = ViewBindings.findChildViewById(rootView, id);
      if (layoutLinkColorSelector == null) {
        break missingId;
      }

      id = R.id.layout_text_color_selector;
      LinearLayout layoutTextColorSelector = ViewBindings.findChildViewById(rootView, id);
      if (layoutTextColorSelector == null) {
        break missingId;
      }

      id = R.id.seekbar_bubble_size;
      SeekBar seekbarBubbleSize = ViewBindings.findChildViewById(rootView, id);
      if (seekbarBubbleSize == null) {
        break missingId;
      }

      id = R.id.seekbar_corner_radius;
      SeekBar seekbarCornerRadius = ViewBindings.findChildViewById(rootView, id);
      if (seekbarCornerRadius == null) {
        break missingId;
      }

      id = R.id.seekbar_font_size;
      SeekBar seekbarFontSize = ViewBindings.findChildViewById(rootView, id);
      if (seekbarFontSize == null) {
        break missingId;
      }

      id = R.id.seekbar_footer_height;
      SeekBar seekbarFooterHeight = ViewBindings.findChildViewById(rootView, id);
      if (seekbarFooterHeight == null) {
        break missingId;
      }

      id = R.id.seekbar_window_height;
      SeekBar seekbarWindowHeight = ViewBindings.findChildViewById(rootView, id);
      if (seekbarWindowHeight == null) {
        break missingId;
      }

      id = R.id.seekbar_window_opacity;
      SeekBar seekbarWindowOpacity = ViewBindings.findChildViewById(rootView, id);
      if (seekbarWindowOpacity == null) {
        break missingId;
      }

      id = R.id.seekbar_window_width;
      SeekBar seekbarWindowWidth = ViewBindings.findChildViewById(rootView, id);
      if (seekbarWindowWidth == null) {
        break missingId;
      }

      id = R.id.spinner_font_family;
      Spinner spinnerFontFamily = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFontFamily == null) {
        break missingId;
      }

      id = R.id.text_bubble_size;
      TextView textBubbleSize = ViewBindings.findChildViewById(rootView, id);
      if (textBubbleSize == null) {
        break missingId;
      }

      id = R.id.text_corner_radius;
      TextView textCornerRadius = ViewBindings.findChildViewById(rootView, id);
      if (textCornerRadius == null) {
        break missingId;
      }

      id = R.id.text_font_size;
      TextView textFontSize = ViewBindings.findChildViewById(rootView, id);
      if (textFontSize == null) {
        break missingId;
      }

      id = R.id.text_footer_height;
      TextView textFooterHeight = ViewBindings.findChildViewById(rootView, id);
      if (textFooterHeight == null) {
        break missingId;
      }

      id = R.id.text_link_color_name;
      TextView textLinkColorName = ViewBindings.findChildViewById(rootView, id);
      if (textLinkColorName == null) {
        break missingId;
      }

      id = R.id.text_link_color_preview;
      TextView textLinkColorPreview = ViewBindings.findChildViewById(rootView, id);
      if (textLinkColorPreview == null) {
        break missingId;
      }

      id = R.id.text_text_color_name;
      TextView textTextColorName = ViewBindings.findChildViewById(rootView, id);
      if (textTextColorName == null) {
        break missingId;
      }

      id = R.id.text_text_color_preview;
      TextView textTextColorPreview = ViewBindings.findChildViewById(rootView, id);
      if (textTextColorPreview == null) {
        break missingId;
      }

      id = R.id.text_window_height;
      TextView textWindowHeight = ViewBindings.findChildViewById(rootView, id);
      if (textWindowHeight == null) {
        break missingId;
      }

      id = R.id.text_window_opacity;
      TextView textWindowOpacity = ViewBindings.findChildViewById(rootView, id);
      if (textWindowOpacity == null) {
        break missingId;
      }

      id = R.id.text_window_width;
      TextView textWindowWidth = ViewBindings.findChildViewById(rootView, id);
      if (textWindowWidth == null) {
        break missingId;
      }

      id = R.id.top_bar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.view_link_color_swatch;
      View viewLinkColorSwatch = ViewBindings.findChildViewById(rootView, id);
      if (viewLinkColorSwatch == null) {
        break missingId;
      }

      id = R.id.view_text_color_swatch;
      View viewTextColorSwatch = ViewBindings.findChildViewById(rootView, id);
      if (viewTextColorSwatch == null) {
        break missingId;
      }

      // Reached only when all 27 lookups found a view; the cast of rootView throws
      // ClassCastException if the layout root is not a LinearLayout.
      return new ActivityClipboardWindowSettingsBinding((LinearLayout) rootView, btnBack,
          btnResetPosition, btnResetSettings, layoutLinkColorSelector, layoutTextColorSelector,
          seekbarBubbleSize, seekbarCornerRadius, seekbarFontSize, seekbarFooterHeight,
          seekbarWindowHeight, seekbarWindowOpacity, seekbarWindowWidth, spinnerFontFamily,
          textBubbleSize, textCornerRadius, textFontSize, textFooterHeight, textLinkColorName,
          textLinkColorPreview, textTextColorName, textTextColorPreview, textWindowHeight,
          textWindowOpacity, textWindowWidth, topBar, viewLinkColorSwatch, viewTextColorSwatch);
    }
    // The local String may share the label's name because Java keeps labels in a separate
    // namespace. getResourceName turns the numeric id into a name of the form package:id/btn_back
    // and throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here rather than returning a partly filled binding keeps the non-null promise on
    // every public field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
