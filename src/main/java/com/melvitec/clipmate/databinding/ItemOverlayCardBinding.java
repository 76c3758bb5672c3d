/*
 * Holds typed references to the views of the item_overlay_card layout, so callers can reach each
 * one without repeated id searches. The inflate overloads build the view tree from that layout and
 * pass its root to bind, which can also be called on a tree inflated elsewhere. bind finds every
 * required child by id and either returns a filled instance or throws an exception naming the
 * first missing view, so an instance never exists with an absent field. getRoot returns the top
 * LinearLayout under which all the other references live.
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

public final class ItemOverlayCardBinding implements ViewBinding {
  /**
   * Top view of the card, kept private and exposed through getRoot, which returns it with its
   * LinearLayout type rather than as a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCardCopy;

  @NonNull
  public final TextView btnCardMore;

  /**
   * This is an ImageView, unlike the other btnCard views, which are TextViews, so text setters do
   * not apply to it.
   */
  @NonNull
  public final ImageView btnCardPaste;

  @NonNull
  public final TextView btnCardPin;

  @NonNull
  public final TextView btnCardShare;

  @NonNull
  public final TextView btnCardSmart;

  @NonNull
  public final LinearLayout cardButtonRow;

  @NonNull
  public final RelativeLayout cardHeaderRow;

  @NonNull
  public final ImageView ivCardThumbnail;

  @NonNull
  public final LinearLayout layoutCardImageBody;

  @NonNull
  public final TextView tvCardBadgeIcon;

  @NonNull
  public final TextView tvCardImageMeta;

  @NonNull
  public final TextView tvCardImageName;

  @NonNull
  public final TextView tvCardSnippetText;

  @NonNull
  public final TextView tvCardSubtitle;

  @NonNull
  public final TextView tvCardTime;

  @NonNull
  public final TextView tvCardTitle;

  @NonNull
  public final TextView tvCardType;

  @NonNull
  public final TextView tvCardTypeLabel;

  private ItemOverlayCardBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCardCopy,
      @NonNull TextView btnCardMore, @NonNull ImageView btnCardPaste, @NonNull TextView btnCardPin,
      @NonNull TextView btnCardShare, @NonNull TextView btnCardSmart,
      @NonNull LinearLayout cardButtonRow, @NonNull RelativeLayout cardHeaderRow,
      @NonNull ImageView ivCardThumbnail, @NonNull LinearLayout layoutCardImageBody,
      @NonNull TextView tvCardBadgeIcon, @NonNull TextView tvCardImageMeta,
      @NonNull TextView tvCardImageName, @NonNull TextView tvCardSnippetText,
      @NonNull TextView tvCardSubtitle, @NonNull TextView tvCardTime, @NonNull TextView tvCardTitle,
      @NonNull TextView tvCardType, @NonNull TextView tvCardTypeLabel) {
    this.rootView = rootView;
    this.btnCardCopy = btnCardCopy;
    this.btnCardMore = btnCardMore;
    this.btnCardPaste = btnCardPaste;
    this.btnCardPin = btnCardPin;
    this.btnCardShare = btnCardShare;
    this.btnCardSmart = btnCardSmart;
    this.cardButtonRow = cardButtonRow;
    this.cardHeaderRow = cardHeaderRow;
    this.ivCardThumbnail = ivCardThumbnail;
    this.layoutCardImageBody = layoutCardImageBody;
    this.tvCardBadgeIcon = tvCardBadgeIcon;
    this.tvCardImageMeta = tvCardImageMeta;
    this.tvCardImageName = tvCardImageName;
    this.tvCardSnippetText = tvCardSnippetText;
    this.tvCardSubtitle = tvCardSubtitle;
    this.tvCardTime = tvCardTime;
    this.tvCardTitle = tvCardTitle;
    this.tvCardType = tvCardType;
    this.tvCardTypeLabel = tvCardTypeLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ size attributes have no parent to build
   * LayoutParams from, and the caller supplies params when adding the view.
   */
  @NonNull
  public static ItemOverlayCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOverlayCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams of the parent's type from
    // the root's layout_ attributes; attaching is left false here and done separately below.
    View root = inflater.inflate(R.layout.item_overlay_card, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the new root in either case, so a missing view still throws after the root has
    // already been added to the parent.
    return bind(root);
  }

  /**
   * Looks up 19 child views in a fixed order and then casts the root; the first lookup that
   * returns null ends the search and decides which id the error names.
   */
  @NonNull
  public static ItemOverlayCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break leaves this block and skips the return, with id still set to the lookup that failed,
    // and the code after the block turns that id into a name.
    missingId: {
      id = R.id.btn_card_copy;
      // findChildViewById searches the root's descendants, and this assignment casts the result,
      // so a view with the right id but a different class throws ClassCastException here instead
      // of the missing-view error.
      TextView btnCardCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCardCopy == null) {
        break missingId;
      }

      id = R.id.btn_card_more;
      TextView btnCardMore = ViewBindings.findChildViewById(rootView, id);
      if (btnCardMore == null) {
        break missingId;
      }

      id = R.id.btn_card_paste;
      ImageView btnCardPaste = ViewBindings.findChildViewById(rootView, id);
      if (btnCardPaste == null) {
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

      id = R.id.btn_card_smart;
      TextView btnCardSmart = ViewBindings.findChildViewById(rootView, id);
      if (btnCardSmart == null) {
        break missingId;
      }

      id = R.id.card_button_row;
      LinearLayout cardButtonRow = ViewBindings.findChildViewById(rootView, id);
      if (cardButtonRow == null) {
        break missingId;
      }

      id = R.id.card_header_row;
      RelativeLayout cardHeaderRow = ViewBindings.findChildViewById(rootView, id);
      if (cardHeaderRow == null) {
        break missingId;
      }

      id = R.id.iv_card_thumbnail;
      ImageView ivCardThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivCardThumbnail == null) {
        break missingId;
      }

      id = R.id.layout_card_image_body;
      LinearLayout layoutCardImageBody = ViewBindings.findChildViewById(rootView, id);
      if (layoutCardImageBody == null) {
        break missingId;
      }

      id = R.id.tv_card_badge_icon;
      TextView tvCardBadgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvCardBadgeIcon == null) {
        break missingId;
      }

      id = R.id.tv_card_image_meta;
      TextView tvCardImageMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvCardImageMeta == null) {
        break missingId;
      }

      id = R.id.tv_card_image_name;
      TextView tvCardImageName = ViewBindings.findChildViewById(rootView, id);
      if (tvCardImageName == null) {
        break missingId;
      }

      id = R.id.tv_card_snippet_text;
      TextView tvCardSnippetText = ViewBindings.findChildViewById(rootView, id);
      if (tvCardSnippetText == null) {
        break missingId;
      }

      id = R.id.tv_card_subtitle;
      TextView tvCardSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_card_time;
      TextView tvCardTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTime == null) {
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

      id = R.id.tv_card_type_label;
      TextView tvCardTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTypeLabel == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, so a root that is not a LinearLayout
      // throws ClassCastException at this point.
      return new ItemOverlayCardBinding((LinearLayout) rootView, btnCardCopy, btnCardMore,
          btnCardPaste, btnCardPin, btnCardShare, btnCardSmart, cardButtonRow, cardHeaderRow,
          ivCardThumbnail, layoutCardImageBody, tvCardBadgeIcon, tvCardImageMeta, tvCardImageName,
          tvCardSnippetText, tvCardSubtitle, tvCardTime, tvCardTitle, tvCardType, tvCardTypeLabel);
    }
    // Example: if every view up to tv_card_time is found but tv_card_title is not, id holds
    // R.id.tv_card_title and getResourceName gives a name of the form package:id/tv_card_title;
    // the views after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is raised as a NullPointerException carrying that name, so callers that want to
    // handle it must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
