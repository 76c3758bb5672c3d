/*
 * Binds the item_home_clip_row layout, a RelativeLayout root with ten required descendant views:
 * text views, an image, and two nested containers. Inflation always goes through bind, which looks
 * each view up by ID in a fixed order and builds the binding only after all ten are found. The
 * first missing ID stops the lookups and is reported by name in a NullPointerException, so a
 * returned binding never has a null field.
 */
package com.melvitec.clipmate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvitec.clipmate.R;

public final class ItemHomeClipRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnCardCopy;

  @NonNull
  public final TextView btnCardPin;

  @NonNull
  public final TextView btnCardShare;

  /**
   * A RelativeLayout found below the root; it is a separate view from the root returned by
   * getRoot.
   */
  @NonNull
  public final RelativeLayout iconContainer;

  /**
   * The binding only holds this ImageView and sets no image on it.
   */
  @NonNull
  public final ImageView ivCardThumbnail;

  /**
   * LinearLayout container found by ID; bind only checks that it exists, not which children it
   * holds.
   */
  @NonNull
  public final LinearLayout layoutRightActions;

  @NonNull
  public final TextView tvCardBadgeIcon;

  @NonNull
  public final TextView tvCardSubtitle;

  @NonNull
  public final TextView tvCardTitle;

  @NonNull
  public final TextView tvCardType;

  /**
   * Private; the only caller is bind, after all ten lookups have succeeded.
   */
  private ItemHomeClipRowBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnCardCopy,
      @NonNull TextView btnCardPin, @NonNull TextView btnCardShare,
      @NonNull RelativeLayout iconContainer, @NonNull ImageView ivCardThumbnail,
      @NonNull LinearLayout layoutRightActions, @NonNull TextView tvCardBadgeIcon,
      @NonNull TextView tvCardSubtitle, @NonNull TextView tvCardTitle,
      @NonNull TextView tvCardType) {
    this.rootView = rootView;
    this.btnCardCopy = btnCardCopy;
    this.btnCardPin = btnCardPin;
    this.btnCardShare = btnCardShare;
    this.iconContainer = iconContainer;
    this.ivCardThumbnail = ivCardThumbnail;
    this.layoutRightActions = layoutRightActions;
    this.tvCardBadgeIcon = tvCardBadgeIcon;
    this.tvCardSubtitle = tvCardSubtitle;
    this.tvCardTitle = tvCardTitle;
    this.tvCardType = tvCardType;
  }

  /**
   * Returns the RelativeLayout root given at construction, never null.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeClipRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeClipRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only provides layout params; a true attachToParent then
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_home_clip_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeClipRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every step assigns id before its lookup, so a break leaves id on the view that failed; e.g.
    // if iv_card_thumbnail is missing, the three buttons and icon_container were found and the
    // message names iv_card_thumbnail.
    missingId: {
      id = R.id.btn_card_copy;
      // The generic result is assigned to TextView, so a view with this ID of an unrelated type
      // throws a ClassCastException here rather than yielding null.
      TextView btnCardCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCardCopy == null) {
        break missingId;
      }

      id = R.id.btn_card_pin;
      TextView btnCardPin = ViewBindings.findChildViewById(rootView, id);
      if (btnCardPin == null) {
        break missingId;
      }

      id = R.id.btn_card_share;
      TextView btnCardShare = ViewBindings.findChildViewById(rootView, id);
      if (btnCardShare == null) {
        break missingId;
      }

      id = R.id.icon_container;
      RelativeLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.iv_card_thumbnail;
      ImageView ivCardThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivCardThumbnail == null) {
        break missingId;
      }

      id = R.id.layout_right_actions;
      LinearLayout layoutRightActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutRightActions == null) {
        break missingId;
      }

      id = R.id.tv_card_badge_icon;
      TextView tvCardBadgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvCardBadgeIcon == null) {
        break missingId;
      }

      id = R.id.tv_card_subtitle;
      TextView tvCardSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_card_title;
      TextView tvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTitle == null) {
        break missingId;
      }

      id = R.id.tv_card_type;
      TextView tvCardType = ViewBindings.findChildViewById(rootView, id);
      if (tvCardType == null) {
        break missingId;
      }

      // Reached only when all ten views were found; the root must be a RelativeLayout or this cast
      // throws.
      return new ItemHomeClipRowBinding((RelativeLayout) rootView, btnCardCopy, btnCardPin,
          btnCardShare, iconContainer, ivCardThumbnail, layoutRightActions, tvCardBadgeIcon,
          tvCardSubtitle, tvCardTitle, tvCardType);
    }
    // Converts the int ID to its resource name so the error names the missing view instead of a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
