/*
 * Gives typed references to the undo bar layout's action button and message text. inflate inflates
 * view_overlay_undo_bar and passes its root to bind. bind looks up both IDs beneath that root and
 * throws a NullPointerException naming the first one that is absent.
 */
package com.melvitec.clipmate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvitec.clipmate.R;

// Generated class from viewbinding.
public final class ViewOverlayUndoBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnUndoAction;

  @NonNull
  public final TextView tvUndoMessage;

  /**
   * Private, so only bind builds instances, and only after both lookups succeed.
   */
  private ViewOverlayUndoBarBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnUndoAction, @NonNull TextView tvUndoMessage) {
    this.rootView = rootView;
    this.btnUndoAction = btnUndoAction;
    this.tvUndoMessage = tvUndoMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOverlayUndoBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOverlayUndoBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout root rather than the parent. attachToParent
    // true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.view_overlay_undo_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOverlayUndoBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks to the throw with id still set to the absent view's ID. For example,
    // if btn_undo_action is missing, tv_undo_message is never looked up.
    missingId: {
      id = R.id.btn_undo_action;
      Button btnUndoAction = ViewBindings.findChildViewById(rootView, id);
      if (btnUndoAction == null) {
        break missingId;
      }

      id = R.id.tv_undo_message;
      TextView tvUndoMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvUndoMessage == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after both lookups succeed, so a root of another type
      // fails with ClassCastException.
      return new ViewOverlayUndoBarBinding((LinearLayout) rootView, btnUndoAction, tvUndoMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
