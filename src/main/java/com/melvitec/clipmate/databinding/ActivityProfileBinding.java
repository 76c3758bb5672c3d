/*
 * Holds typed references to the views of the activity_profile layout. Either inflate overload
 * builds the view tree and hands its root to bind, which looks up fifteen child views by ID in a
 * fixed order and passes them, with the root, to the private constructor. bind can also be called
 * directly on a tree that is already inflated. A successful bind yields an object whose every view
 * field is set; a missing view makes bind throw instead, so a half-filled binding is never
 * returned.
 */
package com.melvitec.clipmate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvitec.clipmate.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityProfileBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind casts the incoming view to LinearLayout,
   * so a layout whose root is another type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as MaterialButton; findChildViewById is generic, so a view with this ID of another type
   * fails with a ClassCastException at the assignment in bind.
   */
  @NonNull
  public final MaterialButton btnDeleteAccount;

  @NonNull
  public final MaterialButton btnLogout;

  @NonNull
  public final MaterialButton btnManagePremium;

  @NonNull
  public final MaterialButton btnUpgradePremium;

  @NonNull
  public final CardView premiumBadge;

  @NonNull
  public final LinearLayout premiumSection;

  @NonNull
  public final LinearLayout premiumSectionCard;

  @NonNull
  public final LinearLayout profileHeaderCard;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvAuthProvider;

  @NonNull
  public final TextView tvMemberSince;

  @NonNull
  public final TextView tvPremiumExpiry;

  @NonNull
  public final TextView tvPremiumStatus;

  @NonNull
  public final TextView tvUserEmail;

  @NonNull
  public final TextView tvUserName;

  /**
   * Private, so instances come only from bind, which has already checked that each argument was
   * found.
   */
  private ActivityProfileBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnDeleteAccount, @NonNull MaterialButton btnLogout,
      @NonNull MaterialButton btnManagePremium, @NonNull MaterialButton btnUpgradePremium,
      @NonNull CardView premiumBadge, @NonNull LinearLayout premiumSection,
      @NonNull LinearLayout premiumSectionCard, @NonNull LinearLayout profileHeaderCard,
      @NonNull ProgressBar progressBar, @NonNull TextView tvAuthProvider,
      @NonNull TextView tvMemberSince, @NonNull TextView tvPremiumExpiry,
      @NonNull TextView tvPremiumStatus, @NonNull TextView tvUserEmail,
      @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.btnDeleteAccount = btnDeleteAccount;
    this.btnLogout = btnLogout;
    this.btnManagePremium = btnManagePremium;
    this.btnUpgradePremium = btnUpgradePremium;
    this.premiumBadge = premiumBadge;
    this.premiumSection = premiumSection;
    this.premiumSectionCard = premiumSectionCard;
    this.profileHeaderCard = profileHeaderCard;
    this.progressBar = progressBar;
    this.tvAuthProvider = tvAuthProvider;
    this.tvMemberSince = tvMemberSince;
    this.tvPremiumExpiry = tvPremiumExpiry;
    this.tvPremiumStatus = tvPremiumStatus;
    this.tvUserEmail = tvUserEmail;
    this.tvUserName = tvUserName;
  }

  /**
   * Returns the root stored at construction, narrowed to LinearLayout from the View type that the
   * ViewBinding interface declares.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching; with a null parent LayoutInflater has
   * no container to build layout params for, so the root's layout_width and layout_height are not
   * applied.
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that parent only supplies matching layout params;
    // attaching, when asked for, is done separately in the next step.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the ID in id before its lookup, so breaking out of this labelled block
    // leaves id naming the first view that was not found; e.g. if btn_logout is absent,
    // btn_delete_account has already passed and id equals R.id.btn_logout.
    missingId: {
      id = R.id.btn_delete_account;
      // findChildViewById searches below rootView; a null result means the tree has no view with
      // this ID.
      MaterialButton btnDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAccount == null) {
        break missingId;
      }

      id = R.id.btn_logout;
      MaterialButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btn_manage_premium;
      MaterialButton btnManagePremium = ViewBindings.findChildViewById(rootView, id);
      if (btnManagePremium == null) {
        break missingId;
      }

      id = R.id.btn_upgrade_premium;
      MaterialButton btnUpgradePremium = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgradePremium == null) {
        break missingId;
      }

      id = R.id.premium_badge;
      CardView premiumBadge = ViewBindings.findChildViewById(rootView, id);
      if (premiumBadge == null) {
        break missingId;
      }

      id = R.id.premium_section;
      LinearLayout premiumSection = ViewBindings.findChildViewById(rootView, id);
      if (premiumSection == null) {
        break missingId;
      }

      id = R.id.premium_section_card;
      LinearLayout premiumSectionCard = ViewBindings.findChildViewById(rootView, id);
      if (premiumSectionCard == null) {
        break missingId;
      }

      id = R.id.profile_header_card;
      LinearLayout profileHeaderCard = ViewBindings.findChildViewById(rootView, id);
      if (profileHeaderCard == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_auth_provider;
      TextView tvAuthProvider = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthProvider == null) {
        break missingId;
      }

      id = R.id.tv_member_since;
      TextView tvMemberSince = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberSince == null) {
        break missingId;
      }

      id = R.id.tv_premium_expiry;
      TextView tvPremiumExpiry = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumExpiry == null) {
        break missingId;
      }

      id = R.id.tv_premium_status;
      TextView tvPremiumStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumStatus == null) {
        break missingId;
      }

      id = R.id.tv_user_email;
      TextView tvUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvUserEmail == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the cast requires the layout's root
      // element to be a LinearLayout.
      return new ActivityProfileBinding((LinearLayout) rootView, btnDeleteAccount, btnLogout,
          btnManagePremium, btnUpgradePremium, premiumBadge, premiumSection, premiumSectionCard,
          profileHeaderCard, progressBar, tvAuthProvider, tvMemberSince, tvPremiumExpiry,
          tvPremiumStatus, tvUserEmail, tvUserName);
    }
    // Turns the failing numeric ID into its resource name for the message; the local String reuses
    // the label's name, which Java allows because labels and variables live in separate
    // namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so a layout that lacks a required view fails when bind
    // runs rather than later when the field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
