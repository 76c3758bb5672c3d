/*
 * Holds typed references to the views of one inflated activity_plan_limits layout, whose root must
 * be a ConstraintLayout. Both inflate overloads inflate the layout without attaching it, add it to
 * the given parent when asked, and hand the root to bind. bind looks up the ten required child
 * views in a fixed order. It either calls the private constructor with all of them or throws
 * NullPointerException naming the first ID it could not find, so every field of a returned binding
 * is non-null.
 */
package com.melvitec.clipmate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvitec.clipmate.R;

public final class ActivityPlanLimitsBinding implements ViewBinding {
  /**
   * Typed ConstraintLayout because bind casts the root to that class; getRoot hands out this same
   * object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView badgeUnlimited;

  @NonNull
  public final LinearLayout bottomActionBar;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnUpgradePremium;

  @NonNull
  public final RelativeLayout topNavBar;

  @NonNull
  public final TextView tvFreeLabel;

  @NonNull
  public final TextView tvFreeSubtitle;

  @NonNull
  public final TextView tvFreeTitle;

  @NonNull
  public final TextView tvProSubtitle;

  @NonNull
  public final TextView tvProTitle;

  /**
   * Reachable only from bind, after every view passed here has been found; keep the parameters in
   * the same order as the call in bind.
   */
  private ActivityPlanLimitsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView badgeUnlimited, @NonNull LinearLayout bottomActionBar,
      @NonNull TextView btnBack, @NonNull TextView btnUpgradePremium,
      @NonNull RelativeLayout topNavBar, @NonNull TextView tvFreeLabel,
      @NonNull TextView tvFreeSubtitle, @NonNull TextView tvFreeTitle,
      @NonNull TextView tvProSubtitle, @NonNull TextView tvProTitle) {
    this.rootView = rootView;
    this.badgeUnlimited = badgeUnlimited;
    this.bottomActionBar = bottomActionBar;
    this.btnBack = btnBack;
    this.btnUpgradePremium = btnUpgradePremium;
    this.topNavBar = topNavBar;
    this.tvFreeLabel = tvFreeLabel;
    this.tvFreeSubtitle = tvFreeSubtitle;
    this.tvFreeTitle = tvFreeTitle;
    this.tvProSubtitle = tvProSubtitle;
    this.tvProTitle = tvProTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root's layout_ attributes have no LayoutParams to build from until the
   * view is added to a container.
   */
  @NonNull
  public static ActivityPlanLimitsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Callers must pass a non-null parent whenever attachToParent is true, since addView is then
   * called on it.
   */
  @NonNull
  public static ActivityPlanLimitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from returning the parent, so bind always receives the
    // layout's own root while the parent still supplies LayoutParams.
    View root = inflater.inflate(R.layout.activity_plan_limits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlanLimitsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's ID for the error message.
    int id;
    // Successful runs return from inside the block, so only a break reaches the throw after it.
    missingId: {
      id = R.id.badge_unlimited;
      // The generic lookup casts to TextView at this assignment, so a view of another class under
      // this ID throws ClassCastException rather than the missing-view message.
      TextView badgeUnlimited = ViewBindings.findChildViewById(rootView, id);
      if (badgeUnlimited == null) {
        break missingId;
      }

      id = R.id.bottom_action_bar;
      LinearLayout bottomActionBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionBar == null) {
        break missingId;
      }

      id = R.id.btn_back;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_upgrade_premium;
      TextView btnUpgradePremium = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgradePremium == null) {
        break missingId;
      }

      id = R.id.top_nav_bar;
      RelativeLayout topNavBar = ViewBindings.findChildViewById(rootView, id);
      if (topNavBar == null) {
        break missingId;
      }

      id = R.id.tv_free_label;
      TextView tvFreeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeLabel == null) {
        break missingId;
      }

      id = R.id.tv_free_subtitle;
      TextView tvFreeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeSubtitle == null) {
        break missingId;
      }

      // Example: with tv_free_title absent, the seven lookups before it succeed, id becomes
      // R.id.tv_free_title, and tv_pro_subtitle and tv_pro_title are never searched.
      id = R.id.tv_free_title;
      TextView tvFreeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeTitle == null) {
        break missingId;
      }

      id = R.id.tv_pro_subtitle;
      TextView tvProSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_pro_title;
      TextView tvProTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout; the arguments are
      // positional and must follow the constructor's order.
      return new ActivityPlanLimitsBinding((ConstraintLayout) rootView, badgeUnlimited,
          bottomActionBar, btnBack, btnUpgradePremium, topNavBar, tvFreeLabel, tvFreeSubtitle,
          tvFreeTitle, tvProSubtitle, tvProTitle);
    }
    // The resource name, for example "com.melvitec.clipmate:id/btn_back", identifies which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports only the first missing view, since lookups stop at the break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
