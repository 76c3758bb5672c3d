/*
 * Holds typed references to the overlay_remove_zone layout, which is a FrameLayout root with one
 * TextView inside it. inflate builds the tree and hands its root to bind, which casts the root and
 * looks up the text view, throwing with that view's resource name when the text view is absent.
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

public final class OverlayRemoveZoneBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the same object as rootView, because the root carries this id and bind takes it by a
   * cast.
   */
  @NonNull
  public final FrameLayout overlayRemoveZoneRoot;

  @NonNull
  public final TextView overlayRemoveZoneText;

  private OverlayRemoveZoneBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout overlayRemoveZoneRoot, @NonNull TextView overlayRemoveZoneText) {
    this.rootView = rootView;
    this.overlayRemoveZoneRoot = overlayRemoveZoneRoot;
    this.overlayRemoveZoneText = overlayRemoveZoneText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayRemoveZoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayRemoveZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's LayoutParams here; it must be non-null when attachToParent
    // is true, because addView is called on it below.
    View root = inflater.inflate(R.layout.overlay_remove_zone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayRemoveZoneBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // findChildViewById searches only below the root, hence the cast; a root that is not a
      // FrameLayout throws ClassCastException before the text lookup.
      FrameLayout overlayRemoveZoneRoot = (FrameLayout) rootView;

      id = R.id.overlay_remove_zone_text;
      TextView overlayRemoveZoneText = ViewBindings.findChildViewById(rootView, id);
      if (overlayRemoveZoneText == null) {
        break missingId;
      }

      return new OverlayRemoveZoneBinding((FrameLayout) rootView, overlayRemoveZoneRoot,
          overlayRemoveZoneText);
    }
    // The only id ever set is overlay_remove_zone_text, so that is the one name this message can
    // carry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
