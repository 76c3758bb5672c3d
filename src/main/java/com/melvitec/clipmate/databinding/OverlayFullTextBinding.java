/*
 * Holds typed references to the overlay_full_text layout, which is a FrameLayout root with a close
 * button, a copy button and a content view, all three of them TextViews. inflate builds the tree
 * and passes its root to bind, which looks up the three views and throws an exception naming the
 * first one missing.
 */
package com.melvitec.clipmate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvitec.clipmate.R;

public final class OverlayFullTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnFullTextClose;

  @NonNull
  public final TextView btnFullTextCopy;

  @NonNull
  public final TextView tvFullTextContent;

  /**
   * Reached only from bind, once all three children have been found.
   */
  private OverlayFullTextBinding(@NonNull FrameLayout rootView, @NonNull TextView btnFullTextClose,
      @NonNull TextView btnFullTextCopy, @NonNull TextView tvFullTextContent) {
    this.rootView = rootView;
    this.btnFullTextClose = btnFullTextClose;
    this.btnFullTextCopy = btnFullTextCopy;
    this.tvFullTextContent = tvFullTextContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayFullTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayFullTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only to shape the root's LayoutParams; attaching happens below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.overlay_full_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayFullTextBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookup order decides which id is reported: if both the copy button and the content view
      // are missing, the error names btn_full_text_copy, because the search stops there.
      id = R.id.btn_full_text_close;
      TextView btnFullTextClose = ViewBindings.findChildViewById(rootView, id);
      if (btnFullTextClose == null) {
        break missingId;
      }

      id = R.id.btn_full_text_copy;
      TextView btnFullTextCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnFullTextCopy == null) {
        break missingId;
      }

      id = R.id.tv_full_text_content;
      TextView tvFullTextContent = ViewBindings.findChildViewById(rootView, id);
      if (tvFullTextContent == null) {
        break missingId;
      }

      // The root is cast after the lookups, so a root that is not a FrameLayout but has all three
      // children throws ClassCastException here.
      return new OverlayFullTextBinding((FrameLayout) rootView, btnFullTextClose, btnFullTextCopy,
          tvFullTextContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
