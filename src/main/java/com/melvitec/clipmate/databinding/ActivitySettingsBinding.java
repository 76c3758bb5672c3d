/*
 * Binds the settings screen layout to typed view references so that callers do not repeat id
 * lookups. A caller either inflates the layout through one of the two inflate methods or passes an
 * already inflated root to bind, and both paths end in bind. bind looks up every required child by
 * id and checks each one for null. Only then does it call the private constructor, which stores
 * the views in final fields. If any child is absent, bind throws with the resource name of the
 * first missing id instead of returning a partial object, and getRoot later hands back the root
 * LinearLayout.
 */
package com.melvitec.clipmate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvitec.clipmate.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Holds one reference for each of the 72 required views plus the root, all final and set once in
 * the constructor. A binding therefore matches exactly the view tree it was built from, and a new
 * one is needed whenever that tree is inflated again.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Root of the bound tree, exposed only through getRoot. bind fills it by casting the view it is
   * given to LinearLayout, so the layout's top-level element must be a LinearLayout or a subclass.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under R.id.btn_back. Because the field is typed TextView, the view carrying that id must
   * be a TextView or a subclass, or the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final TextView btnBack;

  /**
   * The only EditText in the binding, taken from R.id.et_search_settings; callers read or watch
   * its text through this field.
   */
  @NonNull
  public final EditText etSearchSettings;

  /**
   * The six group fields are LinearLayout containers, and each matching view must extend
   * LinearLayout. bind searches the whole tree below the root, so a group can be nested at any
   * depth and need not be a direct child of the root.
   */
  @NonNull
  public final LinearLayout groupAccountPersonalization;

  @NonNull
  public final LinearLayout groupBackupSupport;

  @NonNull
  public final LinearLayout groupCaptureReliability;

  @NonNull
  public final LinearLayout groupFloatingControls;

  @NonNull
  public final LinearLayout groupPrivacySystem;

  @NonNull
  public final LinearLayout groupSmartActions;

  /**
   * The six header fields are TextViews. Like every public field here, they are non-null on any
   * instance that exists, so callers can set text or visibility on them without null checks.
   */
  @NonNull
  public final TextView headerAccount;

  @NonNull
  public final TextView headerBackupAbout;

  @NonNull
  public final TextView headerFloating;

  @NonNull
  public final TextView headerPrivacyStorage;

  @NonNull
  public final TextView headerReliability;

  @NonNull
  public final TextView headerSmartActions;

  /**
   * Twenty-one ImageView fields, one per icon id. Field names are the ids in camel case, so
   * icon_autostart becomes iconAutostart while row_auto_start becomes rowAutoStart; the spelling
   * of the id alone decides the field name.
   */
  @NonNull
  public final ImageView iconAbout;

  @NonNull
  public final ImageView iconAccount;

  @NonNull
  public final ImageView iconAutoClear;

  @NonNull
  public final ImageView iconAutostart;

  @NonNull
  public final ImageView iconBattery;

  @NonNull
  public final ImageView iconCustomization;

  @NonNull
  public final ImageView iconExport;

  @NonNull
  public final ImageView iconExtraction;

  @NonNull
  public final ImageView iconFeedback;

  @NonNull
  public final ImageView iconFullText;

  @NonNull
  public final ImageView iconGestures;

  @NonNull
  public final ImageView iconHaptic;

  @NonNull
  public final ImageView iconHistory;

  @NonNull
  public final ImageView iconNotifications;

  @NonNull
  public final ImageView iconPlanLimits;

  @NonNull
  public final ImageView iconPresets;

  @NonNull
  public final ImageView iconPrivacy;

  @NonNull
  public final ImageView iconRetention;

  @NonNull
  public final ImageView iconServiceMaster;

  @NonNull
  public final ImageView iconSmartActions;

  @NonNull
  public final ImageView iconStorage;

  /**
   * Twenty-one RelativeLayout row fields. The view under each row id must be a RelativeLayout or a
   * subclass; changing a row's container class in the layout without changing this type breaks
   * bind at that row's assignment.
   */
  @NonNull
  public final RelativeLayout rowAboutClipmate;

  @NonNull
  public final RelativeLayout rowAccountSync;

  @NonNull
  public final RelativeLayout rowAppearancePresets;

  @NonNull
  public final RelativeLayout rowAutoClearSensitive;

  @NonNull
  public final RelativeLayout rowAutoStart;

  @NonNull
  public final RelativeLayout rowBackupExport;

  @NonNull
  public final RelativeLayout rowBatteryOptimization;

  @NonNull
  public final RelativeLayout rowClipboardHistory;

  @NonNull
  public final RelativeLayout rowCustomization;

  @NonNull
  public final RelativeLayout rowEntityExtraction;

  @NonNull
  public final RelativeLayout rowFeedback;

  @NonNull
  public final RelativeLayout rowFullTextPreview;

  @NonNull
  public final RelativeLayout rowGesturesDragging;

  @NonNull
  public final RelativeLayout rowHapticFeedback;

  @NonNull
  public final RelativeLayout rowNotifications;

  @NonNull
  public final RelativeLayout rowPlanLimits;

  @NonNull
  public final RelativeLayout rowPrivacySecurity;

  @NonNull
  public final RelativeLayout rowRetentionPeriod;

  @NonNull
  public final RelativeLayout rowServiceToggle;

  @NonNull
  public final RelativeLayout rowSmartActions;

  @NonNull
  public final RelativeLayout rowStorageData;

  /**
   * Six SwitchMaterial fields from the Material components library. The view under each id must be
   * that class or a subclass, so replacing one in the layout with a plain Switch makes bind throw
   * a ClassCastException.
   */
  @NonNull
  public final SwitchMaterial switchAutoStart;

  @NonNull
  public final SwitchMaterial switchDragRemove;

  @NonNull
  public final SwitchMaterial switchHapticFeedback;

  @NonNull
  public final SwitchMaterial switchIgnorePasswords;

  @NonNull
  public final SwitchMaterial switchServiceMaster;

  @NonNull
  public final SwitchMaterial switchSmartActions;

  /**
   * Ten TextView fields for the remaining ids. They are held and checked exactly like the header
   * fields; nothing here fills in their text.
   */
  @NonNull
  public final TextView tvAccountBadge;

  @NonNull
  public final TextView tvAccountEmailSub;

  @NonNull
  public final TextView tvAutoClearSensitiveSub;

  @NonNull
  public final TextView tvBatteryStatus;

  @NonNull
  public final TextView tvHistoryLimitSub;

  @NonNull
  public final TextView tvPlanLimitsSub;

  @NonNull
  public final TextView tvPresetStatus;

  @NonNull
  public final TextView tvRetentionSub;

  @NonNull
  public final TextView tvServiceStatus;

  @NonNull
  public final TextView tvStorageSub;

  /**
   * Private, so instances come only from bind after all 72 lookups have succeeded. The parameter
   * order must match the argument list in bind's return exactly. Many neighbouring parameters
   * share a type, so swapping two of them would still compile but would store the wrong views
   * under those names.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBack,
      @NonNull EditText etSearchSettings, @NonNull LinearLayout groupAccountPersonalization,
      @NonNull LinearLayout groupBackupSupport, @NonNull LinearLayout groupCaptureReliability,
      @NonNull LinearLayout groupFloatingControls, @NonNull LinearLayout groupPrivacySystem,
      @NonNull LinearLayout groupSmartActions, @NonNull TextView headerAccount,
      @NonNull TextView headerBackupAbout, @NonNull TextView headerFloating,
      @NonNull TextView headerPrivacyStorage, @NonNull TextView headerReliability,
      @NonNull TextView headerSmartActions, @NonNull ImageView iconAbout,
      @NonNull ImageView iconAccount, @NonNull ImageView iconAutoClear,
      @NonNull ImageView iconAutostart, @NonNull ImageView iconBattery,
      @NonNull ImageView iconCustomization, @NonNull ImageView iconExport,
      @NonNull ImageView iconExtraction, @NonNull ImageView iconFeedback,
      @NonNull ImageView iconFullText, @NonNull ImageView iconGestures, @NonNull ImageView iconHaptic,
      @NonNull ImageView iconHistory, @NonNull ImageView iconNotifications,
      @NonNull ImageView iconPlanLimits, @NonNull ImageView iconPresets, @NonNull ImageView iconPrivacy,
      @NonNull ImageView iconRetention, @NonNull ImageView iconServiceMaster,
      @NonNull ImageView iconSmartActions, @NonNull ImageView iconStorage,
      @NonNull RelativeLayout rowAboutClipmate, @NonNull RelativeLayout rowAccountSync,
      @NonNull RelativeLayout rowAppearancePresets, @NonNull RelativeLayout rowAutoClearSensitive,
      @NonNull RelativeLayout rowAutoStart, @NonNull RelativeLayout rowBackupExport,
      @NonNull RelativeLayout rowBatteryOptimization, @NonNull RelativeLayout rowClipboardHistory,
      @NonNull RelativeLayout rowCustomization, @NonNull RelativeLayout rowEntityExtraction,
      @NonNull RelativeLayout rowFeedback, @NonNull RelativeLayout rowFullTextPreview,
      @NonNull RelativeLayout rowGesturesDragging, @NonNull RelativeLayout rowHapticFeedback,
      @NonNull RelativeLayout rowNotifications, @NonNull RelativeLayout rowPlanLimits,
      @NonNull RelativeLayout rowPrivacySecurity, @NonNull RelativeLayout rowRetentionPeriod,
      @NonNull RelativeLayout rowServiceToggle, @NonNull RelativeLayout rowSmartActions,
      @NonNull RelativeLayout rowStorageData, @NonNull SwitchMaterial switchAutoStart,
      @NonNull SwitchMaterial switchDragRemove, @NonNull SwitchMaterial switchHapticFeedback,
      @NonNull SwitchMaterial switchIgnorePasswords, @NonNull SwitchMaterial switchServiceMaster,
      @NonNull SwitchMaterial switchSmartActions, @NonNull TextView tvAccountBadge,
      @NonNull TextView tvAccountEmailSub, @NonNull TextView tvAutoClearSensitiveSub,
      @NonNull TextView tvBatteryStatus, @NonNull TextView tvHistoryLimitSub,
      @NonNull TextView tvPlanLimitsSub, @NonNull TextView tvPresetStatus,
      @NonNull TextView tvRetentionSub, @NonNull TextView tvServiceStatus,
      @NonNull TextView tvStorageSub) {
    // Plain stores with no checks. The non-null guarantee behind the @NonNull annotations comes
    // entirely from bind having tested each view before calling here.
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.etSearchSettings = etSearchSettings;
    this.groupAccountPersonalization = groupAccountPersonalization;
    this.groupBackupSupport = groupBackupSupport;
    this.groupCaptureReliability = groupCaptureReliability;
    this.groupFloatingControls = groupFloatingControls;
    this.groupPrivacySystem = groupPrivacySystem;
    this.groupSmartActions = groupSmartActions;
    this.headerAccount = headerAccount;
    this.headerBackupAbout = headerBackupAbout;
    this.headerFloating = headerFloating;
    this.headerPrivacyStorage = headerPrivacyStorage;
    this.headerReliability = headerReliability;
    this.headerSmartActions = headerSmartActions;
    this.iconAbout = iconAbout;
    this.iconAccount = iconAccount;
    this.iconAutoClear = iconAutoClear;
    this.iconAutostart = iconAutostart;
    this.iconBattery = iconBattery;
    this.iconCustomization = iconCustomization;
    this.iconExport = iconExport;
    this.iconExtraction = iconExtraction;
    this.iconFeedback = iconFeedback;
    this.iconFullText = iconFullText;
    this.iconGestures = iconGestures;
    this.iconHaptic = iconHaptic;
    this.iconHistory = iconHistory;
    this.iconNotifications = iconNotifications;
    this.iconPlanLimits = iconPlanLimits;
    this.iconPresets = iconPresets;
    this.iconPrivacy = iconPrivacy;
    this.iconRetention = iconRetention;
    this.iconServiceMaster = iconServiceMaster;
    this.iconSmartActions = iconSmartActions;
    this.iconStorage = iconStorage;
    this.rowAboutClipmate = rowAboutClipmate;
    this.rowAccountSync = rowAccountSync;
    this.rowAppearancePresets = rowAppearancePresets;
    this.rowAutoClearSensitive = rowAutoClearSensitive;
    this.rowAutoStart = rowAutoStart;
    this.rowBackupExport = rowBackupExport;
    this.rowBatteryOptimization = rowBatteryOptimization;
    this.rowClipboardHistory = rowClipboardHistory;
    this.rowCustomization = rowCustomization;
    this.rowEntityExtraction = rowEntityExtraction;
    this.rowFeedback = rowFeedback;
    this.rowFullTextPreview = rowFullTextPreview;
    this.rowGesturesDragging = rowGesturesDragging;
    this.rowHapticFeedback = rowHapticFeedback;
    this.rowNotifications = rowNotifications;
    this.rowPlanLimits = rowPlanLimits;
    this.rowPrivacySecurity = rowPrivacySecurity;
    this.rowRetentionPeriod = rowRetentionPeriod;
    this.rowServiceToggle = rowServiceToggle;
    this.rowSmartActions = rowSmartActions;
    this.rowStorageData = rowStorageData;
    this.switchAutoStart = switchAutoStart;
    this.switchDragRemove = switchDragRemove;
    this.switchHapticFeedback = switchHapticFeedback;
    this.switchIgnorePasswords = switchIgnorePasswords;
    this.switchServiceMaster = switchServiceMaster;
    this.switchSmartActions = switchSmartActions;
    this.tvAccountBadge = tvAccountBadge;
    this.tvAccountEmailSub = tvAccountEmailSub;
    this.tvAutoClearSensitiveSub = tvAutoClearSensitiveSub;
    this.tvBatteryStatus = tvBatteryStatus;
    this.tvHistoryLimitSub = tvHistoryLimitSub;
    this.tvPlanLimitsSub = tvPlanLimitsSub;
    this.tvPresetStatus = tvPresetStatus;
    this.tvRetentionSub = tvRetentionSub;
    this.tvServiceStatus = tvServiceStatus;
    this.tvStorageSub = tvStorageSub;
  }

  /**
   * Meets the ViewBinding contract with the narrower LinearLayout return type, which Java allows
   * as a covariant override. Callers therefore get the layout type without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut that passes a null parent and false. The tree is built unattached, and the caller
   * places getRoot() itself, for example as an activity's content view.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates R.layout.activity_settings and binds the result. When attachToParent is true the
   * parent must be non-null, because the method calls addView on it; a null parent with true
   * throws NullPointerException there.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when the caller asks to attach. LayoutInflater
    // returns the parent instead of the inflated view when it attaches, and bind needs the
    // layout's own root to cast to LinearLayout. The parent is still passed so the root's layout
    // parameters are built for that parent type.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // Adding the view after inflation produces the same tree as inflating attached, but keeps root
    // pointing at the inflated view. addView with no index places it after the parent's existing
    // children.
    if (attachToParent) {
      parent.addView(root);
    }
    // All lookups and checks happen in bind, so a layout missing any required id fails here,
    // before the caller ever holds a binding.
    return bind(root);
  }

  /**
   * Builds a binding for a view tree inflated elsewhere. Each lookup uses
   * ViewBindings.findChildViewById, which searches the children of rootView and their descendants
   * but never matches rootView itself. rootView must be a LinearLayout, or the cast in the final
   * return throws ClassCastException after every lookup has passed.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id set, for the error below.
    int id;
    // The labelled block acts as a structured jump: a failed lookup breaks out to the error code
    // after the block, and reaching the return inside means every check passed. The lookups run in
    // alphabetical order of id, and only the first absent one is reported. If both
    // et_search_settings and tv_storage_sub were missing, the message would name
    // et_search_settings, and the second gap would appear only after the first is restored.
    missingId: {
      id = R.id.btn_back;
      // findChildViewById is generic, so the declared type of the local decides the cast. A view
      // of an unrelated class under this id throws ClassCastException at this assignment rather
      // than breaking to the error path.
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      // Null means no descendant of the root carries the id. Breaking here skips all later
      // lookups, so the cost of a failure depends on how early the missing id sorts.
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.et_search_settings;
      EditText etSearchSettings = ViewBindings.findChildViewById(rootView, id);
      if (etSearchSettings == null) {
        break missingId;
      }

      // The container lookups follow the same pattern; each result must extend LinearLayout to
      // match its local's type.
      id = R.id.group_account_personalization;
      LinearLayout groupAccountPersonalization = ViewBindings.findChildViewById(rootView, id);
      if (groupAccountPersonalization == null) {
        break missingId;
      }

      id = R.id.group_backup_support;
      LinearLayout groupBackupSupport = ViewBindings.findChildViewById(rootView, id);
      if (groupBackupSupport == null) {
        break missingId;
      }

      id = R.id.group_capture_reliability;
      LinearLayout groupCaptureReliability = ViewBindings.findChildViewById(rootView, id);
      if (groupCaptureReliability == null) {
        break missingId;
      }

      id = R.id.group_floating_controls;
      LinearLayout groupFloatingControls = ViewBindings.findChildViewById(rootView, id);
      if (groupFloatingControls == null) {
        break missingId;
      }

      id = R.id.group_privacy_system;
      LinearLayout groupPrivacySystem = ViewBindings.findChildViewById(rootView, id);
      if (groupPrivacySystem == null) {
        break missingId;
      }

      id = R.id.group_smart_actions;
      LinearLayout groupSmartActions = ViewBindings.findChildViewById(rootView, id);
      if (groupSmartActions == null) {
        break missingId;
      }

      // Header lookups; each found view must be a TextView or a subclass.
      id = R.id.header_account;
      TextView headerAccount = ViewBindings.findChildViewById(rootView, id);
      if (headerAccount == null) {
        break missingId;
      }

      id = R.id.header_backup_about;
      TextView headerBackupAbout = ViewBindings.findChildViewById(rootView, id);
      if (headerBackupAbout == null) {
        break missingId;
      }

      id = R.id.header_floating;
      TextView headerFloating = ViewBindings.findChildViewById(rootView, id);
      if (headerFloating == null) {
        break missingId;
      }

      id = R.id.header_privacy_storage;
      TextView headerPrivacyStorage = ViewBindings.findChildViewById(rootView, id);
      if (headerPrivacyStorage == null) {
        break missingId;
      }

      id = R.id.header_reliability;
      TextView headerReliability = ViewBindings.findChildViewById(rootView, id);
      if (headerReliability == null) {
        break missingId;
      }

      id = R.id.header_smart_actions;
      TextView headerSmartActions = ViewBindings.findChildViewById(rootView, id);
      if (headerSmartActions == null) {
        break missingId;
      }

      // Icon lookups, twenty-one in a row. A missing icon is reported under its resource name, so
      // a message ending in id/icon_haptic points straight to the layout entry to restore.
      id = R.id.icon_about;
      ImageView iconAbout = ViewBindings.findChildViewById(rootView, id);
      if (iconAbout == null) {
        break missingId;
      }

      id = R.id.icon_account;
      ImageView iconAccount = ViewBindings.findChildViewById(rootView, id);
      if (iconAccount == null) {
        break missingId;
      }

      id = R.id.icon_auto_clear;
      ImageView iconAutoClear = ViewBindings.findChildViewById(rootView, id);
      if (iconAutoClear == null) {
        break missingId;
      }

      id = R.id.icon_autostart;
      ImageView iconAutostart = ViewBindings.findChildViewById(rootView, id);
      if (iconAutostart == null) {
        break missingId;
      }

      id = R.id.icon_battery;
      ImageView iconBattery = ViewBindings.findChildViewById(rootView, id);
      if (iconBattery == null) {
        break missingId;
      }

      id = R.id.icon_customization;
      ImageView iconCustomization = ViewBindings.findChildViewById(rootView, id);
      if (iconCustomization == null) {
        break missingId;
      }

      id = R.id.icon_export;
      ImageView iconExport = ViewBindings.findChildViewById(rootView, id);
      if (iconExport == null) {
        break missingId;
      }

      id = R.id.icon_extraction;
      ImageView iconExtraction = ViewBindings.findChildViewById(rootView, id);
      if (iconExtraction == null) {
        break missingId;
      }

      id = R.id.icon_feedback;
      ImageView iconFeedback = ViewBindings.findChildViewById(rootView, id);
      if (iconFeedback == null) {
        break missingId;
      }

      id = R.id.icon_full_text;
      ImageView iconFullText = ViewBindings.findChildViewById(rootView, id);
      if (iconFullText == null) {
        break missingId;
      }

      id = R.id.icon_gestures;
      ImageView iconGestures = ViewBindings.findChildViewById(rootView, id);
      if (iconGestures == null) {
        break missingId;
      }

      id = R.id.icon_haptic;
      ImageView iconHaptic = ViewBindings.findChildViewById(rootView, id);
      if (iconHaptic == null) {
        break missingId;
      }

      id = R.id.icon_history;
      ImageView iconHistory = ViewBindings.findChildViewById(rootView, id);
      if (iconHistory == null) {
        break missingId;
      }

      id = R.id.icon_notifications;
      ImageView iconNotifications = ViewBindings.findChildViewById(rootView, id);
      if (iconNotifications == null) {
        break missingId;
      }

      id = R.id.icon_plan_limits;
      ImageView iconPlanLimits = ViewBindings.findChildViewById(rootView, id);
      if (iconPlanLimits == null) {
        break missingId;
      }

      id = R.id.icon_presets;
      ImageView iconPresets = ViewBindings.findChildViewById(rootView, id);
      if (iconPresets == null) {
        break missingId;
      }

      id = R.id.icon_privacy;
      ImageView iconPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (iconPrivacy == null) {
        break missingId;
      }

      id = R.id.icon_retention;
      ImageView iconRetention = ViewBindings.findChildViewById(rootView, id);
      if (iconRetention == null) {
        break missingId;
      }

      id = R.id.icon_service_master;
      ImageView iconServiceMaster = ViewBindings.findChildViewById(rootView, id);
      if (iconServiceMaster == null) {
        break missingId;
      }

      id = R.id.icon_smart_actions;
      ImageView iconSmartActions = ViewBindings.findChildViewById(rootView, id);
      if (iconSmartActions == null) {
        break missingId;
      }

      id = R.id.icon_storage;
      ImageView iconStorage = ViewBindings.findChildViewById(rootView, id);
      if (iconStorage == null) {
        break missingId;
      }

      // Row lookups. Any RelativeLayout under these ids passes, whatever it contains, since only
      // the container itself is checked.
      id = R.id.row_about_clipmate;
      RelativeLayout rowAboutClipmate = ViewBindings.findChildViewById(rootView, id);
      if (rowAboutClipmate == null) {
        break missingId;
      }

      id = R.id.row_account_sync;
      RelativeLayout rowAccountSync = ViewBindings.findChildViewById(rootView, id);
      if (rowAccountSync == null) {
        break missingId;
      }

      id = R.id.row_appearance_presets;
      RelativeLayout rowAppearancePresets = ViewBindings.findChildViewById(rootView, id);
      if (rowAppearancePresets == null) {
        break missingId;
      }

      id = R.id.row_auto_clear_sensitive;
      RelativeLayout rowAutoClearSensitive = ViewBindings.findChildViewById(rootView, id);
      if (rowAutoClearSensitive == null) {
        break missingId;
      }

      id = R.id.row_auto_start;
      RelativeLayout rowAutoStart = ViewBindings.findChildViewById(rootView, id);
      if (rowAutoStart == null) {
        break missingId;
      }

      id = R.id.row_backup_export;
      RelativeLayout rowBackupExport = ViewBindings.findChildViewById(rootView, id);
      if (rowBackupExport == null) {
        break missingId;
      }

      id = R.id.row_battery_optimization;
      RelativeLayout rowBatteryOptimization = ViewBindings.findChildViewById(rootView, id);
      if (rowBatteryOptimization == null) {
        break missingId;
      }

      id = R.id.row_clipboard_history;
      RelativeLayout rowClipboardHistory = ViewBindings.findChildViewById(rootView, id);
      if (rowClipboardHistory == null) {
        break missingId;
      }

      id = R.id.row_customization;
      RelativeLayout rowCustomization = ViewBindings.findChildViewById(rootView, id);
      if (rowCustomization == null) {
        break missingId;
      }

      id = R.id.row_entity_extraction;
      RelativeLayout rowEntityExtraction = ViewBindings.findChildViewById(rootView, id);
      if (rowEntityExtraction == null) {
        break missingId;
      }

      id = R.id.row_feedback;
      RelativeLayout rowFeedback = ViewBindings.findChildViewById(rootView, id);
      if (rowFeedback == null) {
        break missingId;
      }

      id = R.id.row_full_text_preview;
      RelativeLayout rowFullTextPreview = ViewBindings.findChildViewById(rootView, id);
      if (rowFullTextPreview == null) {
        break missingId;
      }

      id = R.id.row_gestures_dragging;
      RelativeLayout rowGesturesDragging = ViewBindings.findChildViewById(rootView, id);
      if (rowGesturesDragging == null) {
        break missingId;
      }

      id = R.id.row_haptic_feedback;
      RelativeLayout rowHapticFeedback = ViewBindings.findChildViewById(rootView, id);
      if (rowHapticFeedback == null) {
        break missingId;
      }

      id = R.id.row_notifications;
      RelativeLayout rowNotifications = ViewBindings.findChildViewById(rootView, id);
      if (rowNotifications == null) {
        break missingId;
      }

      id = R.id.row_plan_limits;
      RelativeLayout rowPlanLimits = ViewBindings.findChildViewById(rootView, id);
      if (rowPlanLimits == null) {
        break missingId;
      }

      id = R.id.row_privacy_security;
      RelativeLayout rowPrivacySecurity = ViewBindings.findChildViewById(rootView, id);
      if (rowPrivacySecurity == null) {
        break missingId;
      }

      id = R.id.row_retention_period;
      RelativeLayout rowRetentionPeriod = ViewBindings.findChildViewById(rootView, id);
      if (rowRetentionPeriod == null) {
        break missingId;
      }

      id = R.id.row_service_toggle;
      RelativeLayout rowServiceToggle = ViewBindings.findChildViewById(rootView, id);
      if (rowServiceToggle == null) {
        break missingId;
      }

      id = R.id.row_smart_actions;
      RelativeLayout rowSmartActions = ViewBindings.findChildViewById(rootView, id);
      if (rowSmartActions == null) {
        break missingId;
      }

      id = R.id.row_storage_data;
      RelativeLayout rowStorageData = ViewBindings.findChildViewById(rootView, id);
      if (rowStorageData == null) {
        break missingId;
      }

      // Switch lookups; these are the only views here typed from the Material components library.
      id = R.id.switch_auto_start;
      SwitchMaterial switchAutoStart = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoStart == null) {
        break missingId;
      }

      id = R.id.switch_drag_remove;
      SwitchMaterial switchDragRemove = ViewBindings.findChildViewById(rootView, id);
      if (switchDragRemove == null) {
        break missingId;
      }

      id = R.id.switch_haptic_feedback;
      SwitchMaterial switchHapticFeedback = ViewBindings.findChildViewById(rootView, id);
      if (switchHapticFeedback == null) {
        break missingId;
      }

      id = R.id.switch_ignore_passwords;
      SwitchMaterial switchIgnorePasswords = ViewBindings.findChildViewById(rootView, id);
      if (switchIgnorePasswords == null) {
        break missingId;
      }

      id = R.id.switch_service_master;
      SwitchMaterial switchServiceMaster = ViewBindings.findChildViewById(rootView, id);
      if (switchServiceMaster == null) {
        break missingId;
      }

      id = R.id.switch_smart_actions;
      SwitchMaterial switchSmartActions = ViewBindings.findChildViewById(rootView, id);
      if (switchSmartActions == null) {
        break missingId;
      }

      // Text view lookups, the last group in alphabetical order of id.
      id = R.id.tv_account_badge;
      TextView tvAccountBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountBadge == null) {
        break missingId;
      }

      id = R.id.tv_account_email_sub;
      TextView tvAccountEmailSub = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountEmailSub == null) {
        break missingId;
      }

      id = R.id.tv_auto_clear_sensitive_sub;
      TextView tvAutoClearSensitiveSub = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoClearSensitiveSub == null) {
        break missingId;
      }

      id = R.id.tv_battery_status;
      TextView tvBatteryStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryStatus == null) {
        break missingId;
      }

      id = R.id.tv_history_limit_sub;
      TextView tvHistoryLimitSub = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryLimitSub == null) {
        break missingId;
      }

      id = R.id.tv_plan_limits_sub;
      TextView tvPlanLimitsSub = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanLimitsSub == null) {
        break missingId;
      }

      id = R.id.tv_preset_status;
      TextView tvPresetStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetStatus == null) {
        break missingId;
      }

      id = R.id.tv_retention_sub;
      TextView tvRetentionSub = ViewBindings.findChildViewById(rootView, id);
      if (tvRetentionSub == null) {
        break missingId;
      }

      id = R.id.tv_service_status;
      TextView tvServiceStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceStatus == null) {
        break missingId;
      }

      // Last lookup. Passing this check means all 72 required views were found, so the only
      // failure still possible is the root cast in the return.
      id = R.id.tv_storage_sub;
      TextView tvStorageSub = ViewBindings.findChildViewById(rootView, id);
      if (tvStorageSub == null) {
        break missingId;
      }

      // The root is cast only here, after every child check. The arguments follow the
      // constructor's parameter order one for one, and that is what pairs each view with its
      // field.
      return new ActivitySettingsBinding((LinearLayout) rootView, btnBack, etSearchSettings,
          groupAccountPersonalization, groupBackupSupport, groupCaptureReliability,
          groupFloatingControls, groupPrivacySystem, groupSmartActions, headerAccount,
          headerBackupAbout, headerFloating, headerPrivacyStorage, headerReliability,
          headerSmartActions, iconAbout, iconAccount, iconAutoClear, iconAutostart, iconBattery,
          iconCustomization, iconExport, iconExtraction, iconFeedback, iconFullText, iconGestures,
          iconHaptic, iconHistory, iconNotifications, iconPlanLimits, iconPresets, iconPrivacy,
          iconRetention, iconServiceMaster, iconSmartActions, iconStorage, rowAboutClipmate,
          rowAccountSync, rowAppearancePresets, rowAutoClearSensitive, rowAutoStart,
          rowBackupExport, rowBatteryOptimization, rowClipboardHistory, rowCustomization,
          rowEntityExtraction, rowFeedback, rowFullTextPreview, rowGesturesDragging,
          rowHapticFeedback, rowNotifications, rowPlanLimits, rowPrivacySecurity, rowRetentionPeriod,
          rowServiceToggle, rowSmartActions, rowStorageData, switchAutoStart, switchDragRemove,
          switchHapticFeedback, switchIgnorePasswords, switchServiceMaster, switchSmartActions,
          tvAccountBadge, tvAccountEmailSub, tvAutoClearSensitiveSub, tvBatteryStatus,
          tvHistoryLimitSub, tvPlanLimitsSub, tvPresetStatus, tvRetentionSub, tvServiceStatus,
          tvStorageSub);
    }
    // Reached only through a break, with id holding the lookup that failed. getResourceName turns
    // the integer into the package:type/entry form, so a missing btn_back gives a name ending in
    // :id/btn_back instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown instead of returning null or a partial object. Callers of
    // inflate and bind either get a fully filled binding or no binding at all, which keeps the
    // @NonNull fields true for every instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
