/*
 * Gives typed references to the views of the smart actions overlay layout: action rows, their
 * icons, dividers, an action group, a close control, and text fields for a preview, a tag and
 * character, word and line counts. The inflate variants inflate overlay_smart_actions and pass its
 * root to bind, and bind can also be called on a root inflated elsewhere. bind resolves each
 * required ID beneath the root in a fixed order and builds an instance only when all are found.
 * Otherwise it throws a NullPointerException naming the first absent ID. Fields never change after
 * construction, and getRoot exposes the top view.
 */
package com.melvitec.clipmate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvitec.clipmate.R;

// Generated class from viewbinding.
public final class OverlaySmartActionsBinding implements ViewBinding {
  /**
   * Layout root returned by getRoot. bind casts the passed View to FrameLayout once all lookups
   * succeed, so the layout's top element must stay a FrameLayout or binding ends in a
   * ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Action rows are typed as RelativeLayout, so callers get the row container for each action
   * rather than a Button. Each declared type must match the element in the layout, because bind
   * assigns each lookup result to that type and a mismatch raises ClassCastException there.
   */
  @NonNull
  public final RelativeLayout btnActionCalendar;

  @NonNull
  public final RelativeLayout btnActionCapitalize;

  @NonNull
  public final RelativeLayout btnActionChecklist;

  @NonNull
  public final RelativeLayout btnActionCopy;

  @NonNull
  public final RelativeLayout btnActionCopyOtp;

  @NonNull
  public final RelativeLayout btnActionExtractAddresses;

  @NonNull
  public final RelativeLayout btnActionExtractEmails;

  @NonNull
  public final RelativeLayout btnActionExtractPhones;

  @NonNull
  public final RelativeLayout btnActionExtractUrls;

  @NonNull
  public final RelativeLayout btnActionLowercase;

  @NonNull
  public final RelativeLayout btnActionMaps;

  @NonNull
  public final RelativeLayout btnActionOpen;

  /**
   * Unlike the other btnAction fields this one is a TextView, so code that treats all action
   * controls alike must not assume RelativeLayout.
   */
  @NonNull
  public final TextView btnActionPreviewFull;

  @NonNull
  public final RelativeLayout btnActionReminder;

  @NonNull
  public final RelativeLayout btnActionSaveNote;

  @NonNull
  public final RelativeLayout btnActionSetExpiry;

  @NonNull
  public final RelativeLayout btnActionShare;

  @NonNull
  public final RelativeLayout btnActionTrim;

  @NonNull
  public final RelativeLayout btnActionUppercase;

  /**
   * The close control is also a TextView, not a Button or RelativeLayout.
   */
  @NonNull
  public final TextView btnSmartActionsClose;

  /**
   * Divider entries are typed as plain View, so only View methods are available on them without a
   * cast.
   */
  @NonNull
  public final View divCalendar;

  @NonNull
  public final View divChecklist;

  @NonNull
  public final View divMaps;

  @NonNull
  public final View divNote;

  @NonNull
  public final View divOtp;

  @NonNull
  public final View divReminder;

  /**
   * The only LinearLayout reference. The layout must declare group_everyday_actions as a
   * LinearLayout or subclass for bind to succeed.
   */
  @NonNull
  public final LinearLayout groupEverydayActions;

  /**
   * Icon entries are ImageViews. bind looks each one up by its own ID, so an icon can be reached
   * directly without going through a row field.
   */
  @NonNull
  public final ImageView iconCal;

  @NonNull
  public final ImageView iconCap;

  @NonNull
  public final ImageView iconChecklist;

  @NonNull
  public final ImageView iconCopy;

  @NonNull
  public final ImageView iconExpiry;

  @NonNull
  public final ImageView iconExtAddr;

  @NonNull
  public final ImageView iconExtEmail;

  @NonNull
  public final ImageView iconExtPhone;

  @NonNull
  public final ImageView iconExtUrl;

  @NonNull
  public final ImageView iconLower;

  @NonNull
  public final ImageView iconMaps;

  @NonNull
  public final ImageView iconNote;

  @NonNull
  public final ImageView iconOpen;

  @NonNull
  public final ImageView iconOtp;

  @NonNull
  public final ImageView iconReminder;

  @NonNull
  public final ImageView iconShare;

  @NonNull
  public final ImageView iconTrim;

  @NonNull
  public final ImageView iconUpper;

  /**
   * Text fields the caller fills in. Nothing in this class sets their text, so they show whatever
   * the layout declares until a caller writes to them.
   */
  @NonNull
  public final TextView tvContentTag;

  @NonNull
  public final TextView tvMetaCharCount;

  @NonNull
  public final TextView tvMetaLineCount;

  @NonNull
  public final TextView tvMetaWordCount;

  @NonNull
  public final TextView tvTargetContentPreview;

  /**
   * Private, so bind is the only way to build an instance, and every argument it receives has
   * already been null-checked. Many neighbouring parameters share a type, so swapping two of them
   * in the call at the end of bind would still compile but attach the wrong view to a field.
   */
  private OverlaySmartActionsBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout btnActionCalendar, @NonNull RelativeLayout btnActionCapitalize,
      @NonNull RelativeLayout btnActionChecklist, @NonNull RelativeLayout btnActionCopy,
      @NonNull RelativeLayout btnActionCopyOtp, @NonNull RelativeLayout btnActionExtractAddresses,
      @NonNull RelativeLayout btnActionExtractEmails, @NonNull RelativeLayout btnActionExtractPhones,
      @NonNull RelativeLayout btnActionExtractUrls, @NonNull RelativeLayout btnActionLowercase,
      @NonNull RelativeLayout btnActionMaps, @NonNull RelativeLayout btnActionOpen,
      @NonNull TextView btnActionPreviewFull, @NonNull RelativeLayout btnActionReminder,
      @NonNull RelativeLayout btnActionSaveNote, @NonNull RelativeLayout btnActionSetExpiry,
      @NonNull RelativeLayout btnActionShare, @NonNull RelativeLayout btnActionTrim,
      @NonNull RelativeLayout btnActionUppercase, @NonNull TextView btnSmartActionsClose,
      @NonNull View divCalendar, @NonNull View divChecklist, @NonNull View divMaps,
      @NonNull View divNote, @NonNull View divOtp, @NonNull View divReminder,
      @NonNull LinearLayout groupEverydayActions, @NonNull ImageView iconCal,
      @NonNull ImageView iconCap, @NonNull ImageView iconChecklist, @NonNull ImageView iconCopy,
      @NonNull ImageView iconExpiry, @NonNull ImageView iconExtAddr, @NonNull ImageView iconExtEmail,
      @NonNull ImageView iconExtPhone, @NonNull ImageView iconExtUrl, @NonNull ImageView iconLower,
      @NonNull ImageView iconMaps, @NonNull ImageView iconNote, @NonNull ImageView iconOpen,
      @NonNull ImageView iconOtp, @NonNull ImageView iconReminder, @NonNull ImageView iconShare,
      @NonNull ImageView iconTrim, @NonNull ImageView iconUpper, @NonNull TextView tvContentTag,
      @NonNull TextView tvMetaCharCount, @NonNull TextView tvMetaLineCount,
      @NonNull TextView tvMetaWordCount, @NonNull TextView tvTargetContentPreview) {
    // Plain field assignment in parameter order. No view is configured or given listeners here.
    this.rootView = rootView;
    this.btnActionCalendar = btnActionCalendar;
    this.btnActionCapitalize = btnActionCapitalize;
    this.btnActionChecklist = btnActionChecklist;
    this.btnActionCopy = btnActionCopy;
    this.btnActionCopyOtp = btnActionCopyOtp;
    this.btnActionExtractAddresses = btnActionExtractAddresses;
    this.btnActionExtractEmails = btnActionExtractEmails;
    this.btnActionExtractPhones = btnActionExtractPhones;
    this.btnActionExtractUrls = btnActionExtractUrls;
    this.btnActionLowercase = btnActionLowercase;
    this.btnActionMaps = btnActionMaps;
    this.btnActionOpen = btnActionOpen;
    this.btnActionPreviewFull = btnActionPreviewFull;
    this.btnActionReminder = btnActionReminder;
    this.btnActionSaveNote = btnActionSaveNote;
    this.btnActionSetExpiry = btnActionSetExpiry;
    this.btnActionShare = btnActionShare;
    this.btnActionTrim = btnActionTrim;
    this.btnActionUppercase = btnActionUppercase;
    this.btnSmartActionsClose = btnSmartActionsClose;
    this.divCalendar = divCalendar;
    this.divChecklist = divChecklist;
    this.divMaps = divMaps;
    this.divNote = divNote;
    this.divOtp = divOtp;
    this.divReminder = divReminder;
    this.groupEverydayActions = groupEverydayActions;
    this.iconCal = iconCal;
    this.iconCap = iconCap;
    this.iconChecklist = iconChecklist;
    this.iconCopy = iconCopy;
    this.iconExpiry = iconExpiry;
    this.iconExtAddr = iconExtAddr;
    this.iconExtEmail = iconExtEmail;
    this.iconExtPhone = iconExtPhone;
    this.iconExtUrl = iconExtUrl;
    this.iconLower = iconLower;
    this.iconMaps = iconMaps;
    this.iconNote = iconNote;
    this.iconOpen = iconOpen;
    this.iconOtp = iconOtp;
    this.iconReminder = iconReminder;
    this.iconShare = iconShare;
    this.iconTrim = iconTrim;
    this.iconUpper = iconUpper;
    this.tvContentTag = tvContentTag;
    this.tvMetaCharCount = tvMetaCharCount;
    this.tvMetaLineCount = tvMetaLineCount;
    this.tvMetaWordCount = tvMetaWordCount;
    this.tvTargetContentPreview = tvTargetContentPreview;
  }

  /**
   * Narrows ViewBinding's View return type to FrameLayout, so callers can use FrameLayout methods
   * on the root without casting.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. With a null parent the inflater has no parent
   * to build LayoutParams from, so the root's layout_ attributes are dropped, and a caller adding
   * it to a container or window must supply params itself.
   */
  @NonNull
  public static OverlaySmartActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlaySmartActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, even when attachToParent is true. With true the inflater
    // would return the parent rather than the layout root, and bind needs the root. Passing parent
    // still lets the inflater create matching LayoutParams for the root.
    View root = inflater.inflate(R.layout.overlay_smart_actions, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it. The parent
    // then holds the root as a child.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookup and validation are shared with direct callers of bind, so inflating and binding fail
    // the same way when a view is missing.
    return bind(root);
  }

  /**
   * Takes a root inflated from overlay_smart_actions, or an equivalent tree, and never inflates
   * anything itself. Every lookup must succeed, so a layout variant that omits any of these IDs
   * cannot be bound.
   */
  @NonNull
  public static OverlaySmartActionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labelled block used as a forward jump. Each failed lookup breaks out past the return to the
    // throw below, while id still holds the ID that was being looked up. For example, if
    // btn_action_calendar is found but btn_action_capitalize is not, id was last set to
    // btn_action_capitalize, so the exception names that ID and no later lookups run.
    missingId: {
      // findChildViewById searches the views beneath rootView and returns null when nothing
      // matches. The result is cast to the declared local type on assignment.
      id = R.id.btn_action_calendar;
      RelativeLayout btnActionCalendar = ViewBindings.findChildViewById(rootView, id);
      if (btnActionCalendar == null) {
        break missingId;
      }

      id = R.id.btn_action_capitalize;
      RelativeLayout btnActionCapitalize = ViewBindings.findChildViewById(rootView, id);
      if (btnActionCapitalize == null) {
        break missingId;
      }

      id = R.id.btn_action_checklist;
      RelativeLayout btnActionChecklist = ViewBindings.findChildViewById(rootView, id);
      if (btnActionChecklist == null) {
        break missingId;
      }

      id = R.id.btn_action_copy;
      RelativeLayout btnActionCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnActionCopy == null) {
        break missingId;
      }

      id = R.id.btn_action_copy_otp;
      RelativeLayout btnActionCopyOtp = ViewBindings.findChildViewById(rootView, id);
      if (btnActionCopyOtp == null) {
        break missingId;
      }

      id = R.id.btn_action_extract_addresses;
      RelativeLayout btnActionExtractAddresses = ViewBindings.findChildViewById(rootView, id);
      if (btnActionExtractAddresses == null) {
        break missingId;
      }

      id = R.id.btn_action_extract_emails;
      RelativeLayout btnActionExtractEmails = ViewBindings.findChildViewById(rootView, id);
      if (btnActionExtractEmails == null) {
        break missingId;
      }

      id = R.id.btn_action_extract_phones;
      RelativeLayout btnActionExtractPhones = ViewBindings.findChildViewById(rootView, id);
      if (btnActionExtractPhones == null) {
        break missingId;
      }

      id = R.id.btn_action_extract_urls;
      RelativeLayout btnActionExtractUrls = ViewBindings.findChildViewById(rootView, id);
      if (btnActionExtractUrls == null) {
        break missingId;
      }

      id = R.id.btn_action_lowercase;
      RelativeLayout btnActionLowercase = ViewBindings.findChildViewById(rootView, id);
      if (btnActionLowercase == null) {
        break missingId;
      }

      id = R.id.btn_action_maps;
      RelativeLayout btnActionMaps = ViewBindings.findChildViewById(rootView, id);
      if (btnActionMaps == null) {
        break missingId;
      }

      id = R.id.btn_action_open;
      RelativeLayout btnActionOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnActionOpen == null) {
        break missingId;
      }

      // Looked up into a TextView, so the layout element for this ID must be a TextView or
      // subclass. A RelativeLayout here would throw ClassCastException instead of reaching the
      // null check.
      id = R.id.btn_action_preview_full;
      TextView btnActionPreviewFull = ViewBindings.findChildViewById(rootView, id);
      if (btnActionPreviewFull == null) {
        break missingId;
      }

      id = R.id.btn_action_reminder;
      RelativeLayout btnActionReminder = ViewBindings.findChildViewById(rootView, id);
      if (btnActionReminder == null) {
        break missingId;
      }

      id = R.id.btn_action_save_note;
      RelativeLayout btnActionSaveNote = ViewBindings.findChildViewById(rootView, id);
      if (btnActionSaveNote == null) {
        break missingId;
      }

      id = R.id.btn_action_set_expiry;
      RelativeLayout btnActionSetExpiry = ViewBindings.findChildViewById(rootView, id);
      if (btnActionSetExpiry == null) {
        break missingId;
      }

      id = R.id.btn_action_share;
      RelativeLayout btnActionShare = ViewBindings.findChildViewById(rootView, id);
      if (btnActionShare == null) {
        break missingId;
      }

      id = R.id.btn_action_trim;
      RelativeLayout btnActionTrim = ViewBindings.findChildViewById(rootView, id);
      if (btnActionTrim == null) {
        break missingId;
      }

      id = R.id.btn_action_uppercase;
      RelativeLayout btnActionUppercase = ViewBindings.findChildViewById(rootView, id);
      if (btnActionUppercase == null) {
        break missingId;
      }

      id = R.id.btn_smart_actions_close;
      TextView btnSmartActionsClose = ViewBindings.findChildViewById(rootView, id);
      if (btnSmartActionsClose == null) {
        break missingId;
      }

      // Divider lookups use plain View, so any element type in the layout passes and only its
      // presence is checked.
      id = R.id.div_calendar;
      View divCalendar = ViewBindings.findChildViewById(rootView, id);
      if (divCalendar == null) {
        break missingId;
      }

      id = R.id.div_checklist;
      View divChecklist = ViewBindings.findChildViewById(rootView, id);
      if (divChecklist == null) {
        break missingId;
      }

      id = R.id.div_maps;
      View divMaps = ViewBindings.findChildViewById(rootView, id);
      if (divMaps == null) {
        break missingId;
      }

      id = R.id.div_note;
      View divNote = ViewBindings.findChildViewById(rootView, id);
      if (divNote == null) {
        break missingId;
      }

      id = R.id.div_otp;
      View divOtp = ViewBindings.findChildViewById(rootView, id);
      if (divOtp == null) {
        break missingId;
      }

      id = R.id.div_reminder;
      View divReminder = ViewBindings.findChildViewById(rootView, id);
      if (divReminder == null) {
        break missingId;
      }

      id = R.id.group_everyday_actions;
      LinearLayout groupEverydayActions = ViewBindings.findChildViewById(rootView, id);
      if (groupEverydayActions == null) {
        break missingId;
      }

      // Icon lookups follow the row and divider lookups. The order only affects which ID is
      // reported when several are absent, since the first failure stops the block.
      id = R.id.icon_cal;
      ImageView iconCal = ViewBindings.findChildViewById(rootView, id);
      if (iconCal == null) {
        break missingId;
      }

      id = R.id.icon_cap;
      ImageView iconCap = ViewBindings.findChildViewById(rootView, id);
      if (iconCap == null) {
        break missingId;
      }

      id = R.id.icon_checklist;
      ImageView iconChecklist = ViewBindings.findChildViewById(rootView, id);
      if (iconChecklist == null) {
        break missingId;
      }

      id = R.id.icon_copy;
      ImageView iconCopy = ViewBindings.findChildViewById(rootView, id);
      if (iconCopy == null) {
        break missingId;
      }

      id = R.id.icon_expiry;
      ImageView iconExpiry = ViewBindings.findChildViewById(rootView, id);
      if (iconExpiry == null) {
        break missingId;
      }

      id = R.id.icon_ext_addr;
      ImageView iconExtAddr = ViewBindings.findChildViewById(rootView, id);
      if (iconExtAddr == null) {
        break missingId;
      }

      id = R.id.icon_ext_email;
      ImageView iconExtEmail = ViewBindings.findChildViewById(rootView, id);
      if (iconExtEmail == null) {
        break missingId;
      }

      id = R.id.icon_ext_phone;
      ImageView iconExtPhone = ViewBindings.findChildViewById(rootView, id);
      if (iconExtPhone == null) {
        break missingId;
      }

      id = R.id.icon_ext_url;
      ImageView iconExtUrl = ViewBindings.findChildViewById(rootView, id);
      if (iconExtUrl == null) {
        break missingId;
      }

      id = R.id.icon_lower;
      ImageView iconLower = ViewBindings.findChildViewById(rootView, id);
      if (iconLower == null) {
        break missingId;
      }

      id = R.id.icon_maps;
      ImageView iconMaps = ViewBindings.findChildViewById(rootView, id);
      if (iconMaps == null) {
        break missingId;
      }

      id = R.id.icon_note;
      ImageView iconNote = ViewBindings.findChildViewById(rootView, id);
      if (iconNote == null) {
        break missingId;
      }

      id = R.id.icon_open;
      ImageView iconOpen = ViewBindings.findChildViewById(rootView, id);
      if (iconOpen == null) {
        break missingId;
      }

      id = R.id.icon_otp;
      ImageView iconOtp = ViewBindings.findChildViewById(rootView, id);
      if (iconOtp == null) {
        break missingId;
      }

      id = R.id.icon_reminder;
      ImageView iconReminder = ViewBindings.findChildViewById(rootView, id);
      if (iconReminder == null) {
        break missingId;
      }

      id = R.id.icon_share;
      ImageView iconShare = ViewBindings.findChildViewById(rootView, id);
      if (iconShare == null) {
        break missingId;
      }

      id = R.id.icon_trim;
      ImageView iconTrim = ViewBindings.findChildViewById(rootView, id);
      if (iconTrim == null) {
        break missingId;
      }

      id = R.id.icon_upper;
      ImageView iconUpper = ViewBindings.findChildViewById(rootView, id);
      if (iconUpper == null) {
        break missingId;
      }

      // The text field lookups come last, and all of them must exist even though nothing here
      // writes to them.
      id = R.id.tv_content_tag;
      TextView tvContentTag = ViewBindings.findChildViewById(rootView, id);
      if (tvContentTag == null) {
        break missingId;
      }

      id = R.id.tv_meta_char_count;
      TextView tvMetaCharCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMetaCharCount == null) {
        break missingId;
      }

      id = R.id.tv_meta_line_count;
      TextView tvMetaLineCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMetaLineCount == null) {
        break missingId;
      }

      id = R.id.tv_meta_word_count;
      TextView tvMetaWordCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMetaWordCount == null) {
        break missingId;
      }

      id = R.id.tv_target_content_preview;
      TextView tvTargetContentPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetContentPreview == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. The FrameLayout cast on rootView
      // happens here, after all lookups, so a root of another type fails with ClassCastException
      // rather than the missing-ID NullPointerException.
      return new OverlaySmartActionsBinding((FrameLayout) rootView, btnActionCalendar,
          btnActionCapitalize, btnActionChecklist, btnActionCopy, btnActionCopyOtp,
          btnActionExtractAddresses, btnActionExtractEmails, btnActionExtractPhones,
          btnActionExtractUrls, btnActionLowercase, btnActionMaps, btnActionOpen,
          btnActionPreviewFull, btnActionReminder, btnActionSaveNote, btnActionSetExpiry,
          btnActionShare, btnActionTrim, btnActionUppercase, btnSmartActionsClose, divCalendar,
          divChecklist, divMaps, divNote, divOtp, divReminder, groupEverydayActions, iconCal,
          iconCap, iconChecklist, iconCopy, iconExpiry, iconExtAddr, iconExtEmail, iconExtPhone,
          iconExtUrl, iconLower, iconMaps, iconNote, iconOpen, iconOtp, iconReminder, iconShare,
          iconTrim, iconUpper, tvContentTag, tvMetaCharCount, tvMetaLineCount, tvMetaWordCount,
          tvTargetContentPreview);
    }
    // Converts the numeric ID into its resource name in package:type/entry form, so the message
    // identifies the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so no caller ever receives a binding with an absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
