/*
 * Ties one inflated copy of the activity_main layout to public final fields, one per view, so
 * calling code reaches each view through the binding instead of searching the tree. The inflate
 * overloads build the tree and hand its root to bind, which is the only place instances are
 * created. bind searches for each required ID in a fixed order and calls the private constructor
 * only after every lookup succeeds. A missing ID ends bind with a NullPointerException naming that
 * view, and a root that is not a LinearLayout fails its cast, so no returned binding has a null
 * field.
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

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Top-level view of the inflated layout, typed LinearLayout because bind casts the passed root
   * to that class; it is private because getRoot exposes it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnProfile;

  /**
   * Typed as RelativeLayout even though it is named as a button, so code using this field gets
   * layout methods, not Button ones.
   */
  @NonNull
  public final RelativeLayout btnResetBubble;

  @NonNull
  public final ImageView btnSettings;

  @NonNull
  public final TextView btnUpgrade;

  @NonNull
  public final RelativeLayout btnWindowSettings;

  @NonNull
  public final EditText etSearchHome;

  @NonNull
  public final ImageView iconHomeAccount;

  @NonNull
  public final ImageView iconHomeChecklists;

  @NonNull
  public final ImageView iconHomeCustomClip;

  @NonNull
  public final ImageView iconHomeNotes;

  @NonNull
  public final ImageView iconHomeReminders;

  @NonNull
  public final ImageView iconHomeSync;

  @NonNull
  public final ImageView iconResetBubble;

  @NonNull
  public final ImageView iconWindowSettings;

  @NonNull
  public final TextView itemsCount;

  @NonNull
  public final LinearLayout layoutSearchHome;

  @NonNull
  public final RelativeLayout layoutTierCard;

  @NonNull
  public final RelativeLayout rowChecklistsHome;

  @NonNull
  public final RelativeLayout rowCloudSyncHome;

  @NonNull
  public final RelativeLayout rowCustomClipboardHome;

  @NonNull
  public final RelativeLayout rowNotesHome;

  @NonNull
  public final RelativeLayout rowRemindersHome;

  @NonNull
  public final RelativeLayout statusCard;

  /**
   * Declared as plain View, so only View methods are available through this field, and bind
   * accepts whatever view class carries status_indicator.
   */
  @NonNull
  public final View statusIndicator;

  @NonNull
  public final TextView statusText;

  /**
   * The Material switch class; if the view with this ID has another type, bind fails with
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final SwitchMaterial switchMasterService;

  @NonNull
  public final TextView tvCloudSyncStatus;

  @NonNull
  public final TextView tvHomeChecklistsCount;

  @NonNull
  public final TextView tvHomeClipboardAction;

  @NonNull
  public final TextView tvHomeClipboardCount;

  @NonNull
  public final TextView tvHomeNotesCount;

  @NonNull
  public final TextView tvHomeRemindersCount;

  @NonNull
  public final TextView tvTierBadge;

  @NonNull
  public final TextView tvTierDetails;

  @NonNull
  public final TextView tvTierUsage;

  /**
   * Private, so the only route to an instance is bind, which has already checked every argument
   * for null. The parameter order must match the call in bind. Adding a view to the binding means
   * a new field, a new parameter, an assignment here and a lookup in bind.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnProfile,
      @NonNull RelativeLayout btnResetBubble, @NonNull ImageView btnSettings,
      @NonNull TextView btnUpgrade, @NonNull RelativeLayout btnWindowSettings,
      @NonNull EditText etSearchHome, @NonNull ImageView iconHomeAccount,
      @NonNull ImageView iconHomeChecklists, @NonNull ImageView iconHomeCustomClip,
      @NonNull ImageView iconHomeNotes, @NonNull ImageView iconHomeReminders,
      @NonNull ImageView iconHomeSync, @NonNull ImageView iconResetBubble,
      @NonNull ImageView iconWindowSettings, @NonNull TextView itemsCount,
      @NonNull LinearLayout layoutSearchHome, @NonNull RelativeLayout layoutTierCard,
      @NonNull RelativeLayout rowChecklistsHome, @NonNull RelativeLayout rowCloudSyncHome,
      @NonNull RelativeLayout rowCustomClipboardHome, @NonNull RelativeLayout rowNotesHome,
      @NonNull RelativeLayout rowRemindersHome, @NonNull RelativeLayout statusCard,
      @NonNull View statusIndicator, @NonNull TextView statusText,
      @NonNull SwitchMaterial switchMasterService, @NonNull TextView tvCloudSyncStatus,
      @NonNull TextView tvHomeChecklistsCount,
      @NonNull TextView tvHomeClipboardAction, @NonNull TextView tvHomeClipboardCount,
      @NonNull TextView tvHomeNotesCount, @NonNull TextView tvHomeRemindersCount,
      @NonNull TextView tvTierBadge, @NonNull TextView tvTierDetails, @NonNull TextView tvTierUsage) {
    this.rootView = rootView;
    this.btnProfile = btnProfile;
    this.btnResetBubble = btnResetBubble;
    this.btnSettings = btnSettings;
    this.btnUpgrade = btnUpgrade;
    this.btnWindowSettings = btnWindowSettings;
    this.etSearchHome = etSearchHome;
    this.iconHomeAccount = iconHomeAccount;
    this.iconHomeChecklists = iconHomeChecklists;
    this.iconHomeCustomClip = iconHomeCustomClip;
    this.iconHomeNotes = iconHomeNotes;
    this.iconHomeReminders = iconHomeReminders;
    this.iconHomeSync = iconHomeSync;
    this.iconResetBubble = iconResetBubble;
    this.iconWindowSettings = iconWindowSettings;
    this.itemsCount = itemsCount;
    this.layoutSearchHome = layoutSearchHome;
    this.layoutTierCard = layoutTierCard;
    this.rowChecklistsHome = rowChecklistsHome;
    this.rowCloudSyncHome = rowCloudSyncHome;
    this.rowCustomClipboardHome = rowCustomClipboardHome;
    this.rowNotesHome = rowNotesHome;
    this.rowRemindersHome = rowRemindersHome;
    this.statusCard = statusCard;
    this.statusIndicator = statusIndicator;
    this.statusText = statusText;
    this.switchMasterService = switchMasterService;
    this.tvCloudSyncStatus = tvCloudSyncStatus;
    this.tvHomeChecklistsCount = tvHomeChecklistsCount;
    this.tvHomeClipboardAction = tvHomeClipboardAction;
    this.tvHomeClipboardCount = tvHomeClipboardCount;
    this.tvHomeNotesCount = tvHomeNotesCount;
    this.tvHomeRemindersCount = tvHomeRemindersCount;
    this.tvTierBadge = tvTierBadge;
    this.tvTierDetails = tvTierDetails;
    this.tvTierUsage = tvTierUsage;
  }

  /**
   * Narrows the ViewBinding return type from View to LinearLayout, so callers get the root without
   * a cast; it is the same object that was passed to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. Without a parent the inflater has no LayoutParams to
   * build from the root's layout_ attributes, so those attributes take effect only once the root
   * is added to a container.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A parent given here supplies LayoutParams for the root even when attachToParent is false.
   * Callers must pass a non-null parent whenever attachToParent is true, because parent.addView is
   * then called on it.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always passed false so that it returns the inflated root rather than the
    // parent; attaching, when asked for, is done separately below, so bind receives the layout's
    // own root either way.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Freshly inflated views go through the same checks as any other root passed to bind.
    return bind(root);
  }

  /**
   * Builds a binding over an existing tree, for example one inflated elsewhere from activity_main.
   * Each lookup searches beneath rootView, so a tree from another layout stops at its first absent
   * ID.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's ID for the error message.
    int id;
    // The labeled block gives every failed lookup one jump target; a successful run returns from
    // inside it, so the code after the block runs only when some break fired.
    missingId: {
      // id is set before each lookup rather than after it, which is what leaves id naming the
      // failed view when the break fires.
      id = R.id.btn_profile;
      // findChildViewById is generic, so its result is cast to the declared type at this
      // assignment; a view of another class under this ID throws ClassCastException here instead
      // of reaching the missing-view message.
      ImageView btnProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnProfile == null) {
        break missingId;
      }

      id = R.id.btn_reset_bubble;
      RelativeLayout btnResetBubble = ViewBindings.findChildViewById(rootView, id);
      if (btnResetBubble == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      ImageView btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btn_upgrade;
      TextView btnUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgrade == null) {
        break missingId;
      }

      id = R.id.btn_window_settings;
      RelativeLayout btnWindowSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnWindowSettings == null) {
        break missingId;
      }

      id = R.id.et_search_home;
      EditText etSearchHome = ViewBindings.findChildViewById(rootView, id);
      if (etSearchHome == null) {
        break missingId;
      }

      id = R.id.icon_home_account;
      ImageView iconHomeAccount = ViewBindings.findChildViewById(rootView, id);
      if (iconHomeAccount == null) {
        break missingId;
      }

      id = R.id.icon_home_checklists;
      ImageView iconHomeChecklists = ViewBindings.findChildViewById(rootView, id);
      if (iconHomeChecklists == null) {
        break missingId;
      }

      id = R.id.icon_home_custom_clip;
      ImageView iconHomeCustomClip = ViewBindings.findChildViewById(rootView, id);
      if (iconHomeCustomClip == null) {
        break missingId;
      }

      id = R.id.icon_home_notes;
      ImageView iconHomeNotes = ViewBindings.findChildViewById(rootView, id);
      if (iconHomeNotes == null) {
        break missingId;
      }

      id = R.id.icon_home_reminders;
      ImageView iconHomeReminders = ViewBindings.findChildViewById(rootView, id);
      if (iconHomeReminders == null) {
        break missingId;
      }

      id = R.id.icon_home_sync;
      ImageView iconHomeSync = ViewBindings.findChildViewById(rootView, id);
      if (iconHomeSync == null) {
        break missingId;
      }

      id = R.id.icon_reset_bubble;
      ImageView iconResetBubble = ViewBindings.findChildViewById(rootView, id);
      if (iconResetBubble == null) {
        break missingId;
      }

      id = R.id.icon_window_settings;
      ImageView iconWindowSettings = ViewBindings.findChildViewById(rootView, id);
      if (iconWindowSettings == null) {
        break missingId;
      }

      id = R.id.items_count;
      TextView itemsCount = ViewBindings.findChildViewById(rootView, id);
      if (itemsCount == null) {
        break missingId;
      }

      id = R.id.layout_search_home;
      LinearLayout layoutSearchHome = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchHome == null) {
        break missingId;
      }

      id = R.id.layout_tier_card;
      RelativeLayout layoutTierCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutTierCard == null) {
        break missingId;
      }

      id = R.id.row_checklists_home;
      RelativeLayout rowChecklistsHome = ViewBindings.findChildViewById(rootView, id);
      if (rowChecklistsHome == null) {
        break missingId;
      }

      id = R.id.row_cloud_sync_home;
      RelativeLayout rowCloudSyncHome = ViewBindings.findChildViewById(rootView, id);
      if (rowCloudSyncHome == null) {
        break missingId;
      }

      id = R.id.row_custom_clipboard_home;
      RelativeLayout rowCustomClipboardHome = ViewBindings.findChildViewById(rootView, id);
      if (rowCustomClipboardHome == null) {
        break missingId;
      }

      id = R.id.row_notes_home;
      RelativeLayout rowNotesHome = ViewBindings.findChildViewById(rootView, id);
      if (rowNotesHome == null) {
        break missingId;
      }

      id = R.id.row_reminders_home;
      RelativeLayout rowRemindersHome = ViewBindings.findChildViewById(rootView, id);
      if (rowRemindersHome == null) {
        break missingId;
      }

      // Example: if status_card is absent, the 22 lookups before it succeed, id is set to
      // R.id.status_card, the break skips every remaining lookup, and the message names
      // status_card even if later views are missing too.
      id = R.id.status_card;
      RelativeLayout statusCard = ViewBindings.findChildViewById(rootView, id);
      if (statusCard == null) {
        break missingId;
      }

      id = R.id.status_indicator;
      // Typed as View, so any view class under status_indicator passes this step and only a
      // missing ID stops it.
      View statusIndicator = ViewBindings.findChildViewById(rootView, id);
      if (statusIndicator == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.switch_master_service;
      // Here the implicit cast needs a SwitchMaterial, so any other widget class under this ID
      // ends bind with ClassCastException.
      SwitchMaterial switchMasterService = ViewBindings.findChildViewById(rootView, id);
      if (switchMasterService == null) {
        break missingId;
      }

      id = R.id.tv_cloud_sync_status;
      TextView tvCloudSyncStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCloudSyncStatus == null) {
        break missingId;
      }

      id = R.id.tv_home_checklists_count;
      TextView tvHomeChecklistsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeChecklistsCount == null) {
        break missingId;
      }

      id = R.id.tv_home_clipboard_action;
      TextView tvHomeClipboardAction = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeClipboardAction == null) {
        break missingId;
      }

      id = R.id.tv_home_clipboard_count;
      TextView tvHomeClipboardCount = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeClipboardCount == null) {
        break missingId;
      }

      id = R.id.tv_home_notes_count;
      TextView tvHomeNotesCount = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeNotesCount == null) {
        break missingId;
      }

      id = R.id.tv_home_reminders_count;
      TextView tvHomeRemindersCount = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeRemindersCount == null) {
        break missingId;
      }

      id = R.id.tv_tier_badge;
      TextView tvTierBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvTierBadge == null) {
        break missingId;
      }

      id = R.id.tv_tier_details;
      TextView tvTierDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvTierDetails == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means that every required view was found under this
      // root.
      id = R.id.tv_tier_usage;
      TextView tvTierUsage = ViewBindings.findChildViewById(rootView, id);
      if (tvTierUsage == null) {
        break missingId;
      }

      // The cast assumes the root of activity_main is a LinearLayout and throws ClassCastException
      // otherwise. The arguments are positional, so their order must track the constructor's
      // parameter list exactly.
      return new ActivityMainBinding((LinearLayout) rootView,
          btnProfile, btnResetBubble, btnSettings, btnUpgrade, btnWindowSettings, etSearchHome,
          iconHomeAccount, iconHomeChecklists, iconHomeCustomClip, iconHomeNotes, iconHomeReminders,
          iconHomeSync, iconResetBubble, iconWindowSettings, itemsCount, layoutSearchHome,
          layoutTierCard, rowChecklistsHome, rowCloudSyncHome, rowCustomClipboardHome, rowNotesHome,
          rowRemindersHome, statusCard, statusIndicator, statusText, switchMasterService,
          tvCloudSyncStatus,
          tvHomeChecklistsCount, tvHomeClipboardAction, tvHomeClipboardCount, tvHomeNotesCount,
          tvHomeRemindersCount, tvTierBadge, tvTierDetails, tvTierUsage);
    }
    // Converts the numeric ID into its resource name so the message names the view, for example
    // "com.melvitec.clipmate:id/btn_profile".
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported; later IDs were never looked up, so restoring the
    // named view may surface another one on the next run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
