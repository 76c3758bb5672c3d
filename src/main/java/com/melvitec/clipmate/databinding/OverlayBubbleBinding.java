/*
 * Holds typed references to the overlay_bubble layout, which is a FrameLayout root with one
 * TextView inside it. inflate builds the tree and passes it to bind, which casts the root and
 * looks up the text view, throwing with the view's resource name if the text view is absent.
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

public final class OverlayBubbleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the same object as rootView; the root carries this id itself, so bind takes it by a
   * cast instead of a child lookup.
   */
  @NonNull
  public final FrameLayout overlayBubbleContainer;

  @NonNull
  public final TextView overlayBubbleText;

  private OverlayBubbleBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout overlayBubbleContainer, @NonNull TextView overlayBubbleText) {
    this.rootView = rootView;
    this.overlayBubbleContainer = overlayBubbleContainer;
    this.overlayBubbleText = overlayBubbleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.overlay_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayBubbleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // findChildViewById searches only below the root, so the root has to be taken by this cast,
      // and a root that is not a FrameLayout throws ClassCastException before any lookup runs.
      FrameLayout overlayBubbleContainer = (FrameLayout) rootView;

      id = R.id.overlay_bubble_text;
      TextView overlayBubbleText = ViewBindings.findChildViewById(rootView, id);
      if (overlayBubbleText == null) {
        break missingId;
      }

      return new OverlayBubbleBinding((FrameLayout) rootView, overlayBubbleContainer,
          overlayBubbleText);
    }
    // Only one lookup sets id, so this message can only name overlay_bubble_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
