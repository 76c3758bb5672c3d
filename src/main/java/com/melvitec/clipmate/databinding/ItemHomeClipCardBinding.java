/*
 * Binds the item_home_clip_card layout, a RelativeLayout root with five required TextViews, one of
 * them named as a copy button. inflate builds the tree and passes its root to bind, which looks up
 * each view in a fixed order and returns a binding only when all five were found. Otherwise it
 * throws a NullPointerException carrying the resource name of the first missing ID.
 */
package com.melvitec.clipmate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvitec.clipmate.R;

public final class ItemHomeClipCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A TextView rather than a Button; the binding only exposes it and sets no click handler.
   */
  @NonNull
  public final TextView btnCardCopy;

  @NonNull
  public final TextView tvClipBadge;

  @NonNull
  public final TextView tvClipSubtitle;

  @NonNull
  public final TextView tvClipTime;

  @NonNull
  public final TextView tvClipTitle;

  /**
   * Private constructor; each argument was checked non-null by bind before this call.
   */
  private ItemHomeClipCardBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnCardCopy,
      @NonNull TextView tvClipBadge, @NonNull TextView tvClipSubtitle, @NonNull TextView tvClipTime,
      @NonNull TextView tvClipTitle) {
    this.rootView = rootView;
    this.btnCardCopy = btnCardCopy;
    this.tvClipBadge = tvClipBadge;
    this.tvClipSubtitle = tvClipSubtitle;
    this.tvClipTime = tvClipTime;
    this.tvClipTitle = tvClipTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeClipCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With a parent and attachToParent false, the root gets layout params built for parent but is
   * left detached for the caller to add.
   */
  @NonNull
  public static ItemHomeClipCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching is a separate step that requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_home_clip_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeClipCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the ID of the current lookup, so after a break it names the failed one; e.g. if
    // tv_clip_time is missing, the first three lookups succeeded and the message names
    // tv_clip_time.
    missingId: {
      id = R.id.btn_card_copy;
      TextView btnCardCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCardCopy == null) {
        break missingId;
      }

      id = R.id.tv_clip_badge;
      TextView tvClipBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvClipBadge == null) {
        break missingId;
      }

      id = R.id.tv_clip_subtitle;
      TextView tvClipSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvClipSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_clip_time;
      TextView tvClipTime = ViewBindings.findChildViewById(rootView, id);
      if (tvClipTime == null) {
        break missingId;
      }

      id = R.id.tv_clip_title;
      TextView tvClipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvClipTitle == null) {
        break missingId;
      }

      // The root element must be a RelativeLayout, or this cast throws a ClassCastException.
      return new ItemHomeClipCardBinding((RelativeLayout) rootView, btnCardCopy, tvClipBadge,
          tvClipSubtitle, tvClipTime, tvClipTitle);
    }
    // Resolves the int ID to its resource name for a readable error; the String reuses the label's
    // name, which Java permits since labels have their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
