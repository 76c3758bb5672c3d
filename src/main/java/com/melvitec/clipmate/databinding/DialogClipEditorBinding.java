/*
 * Gives typed access to the eight named views of the dialog_clip_editor layout. The inflate
 * overloads build the tree and pass its root to bind, which finds each view by ID in a fixed
 * order. bind either returns a fully populated binding or throws, naming the first missing ID.
 */
package com.melvitec.clipmate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvitec.clipmate.R;

public final class DialogClipEditorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as TextView, so bind accepts any TextView subclass carrying this ID, not only a
   * Button.
   */
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnCopyDialog;

  @NonNull
  public final TextView btnSave;

  /**
   * EditText fields; the binding only holds them and reads or writes no text itself.
   */
  @NonNull
  public final EditText etClipContent;

  @NonNull
  public final EditText etClipTitle;

  @NonNull
  public final TextView tvCharCounter;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvErrorMessage;

  /**
   * Private; reached only from bind after every lookup returned non-null.
   */
  private DialogClipEditorBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnCopyDialog, @NonNull TextView btnSave, @NonNull EditText etClipContent,
      @NonNull EditText etClipTitle, @NonNull TextView tvCharCounter,
      @NonNull TextView tvDialogTitle, @NonNull TextView tvErrorMessage) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCopyDialog = btnCopyDialog;
    this.btnSave = btnSave;
    this.etClipContent = etClipContent;
    this.etClipTitle = etClipTitle;
    this.tvCharCounter = tvCharCounter;
    this.tvDialogTitle = tvDialogTitle;
    this.tvErrorMessage = tvErrorMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogClipEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogClipEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so parent only supplies layout params; attaching happens in the
    // next step and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_clip_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogClipEditorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so after a break it names the view that was missing;
    // e.g. if et_clip_title is absent, the three buttons and et_clip_content were found and the
    // message names et_clip_title.
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_copy_dialog;
      TextView btnCopyDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyDialog == null) {
        break missingId;
      }

      id = R.id.btn_save;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.et_clip_content;
      EditText etClipContent = ViewBindings.findChildViewById(rootView, id);
      if (etClipContent == null) {
        break missingId;
      }

      id = R.id.et_clip_title;
      EditText etClipTitle = ViewBindings.findChildViewById(rootView, id);
      if (etClipTitle == null) {
        break missingId;
      }

      id = R.id.tv_char_counter;
      TextView tvCharCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvCharCounter == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      id = R.id.tv_error_message;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      // The root element of the layout must be a LinearLayout or this cast throws a
      // ClassCastException.
      return new DialogClipEditorBinding((LinearLayout) rootView, btnCancel, btnCopyDialog, btnSave,
          etClipContent, etClipTitle, tvCharCounter, tvDialogTitle, tvErrorMessage);
    }
    // getResourceName turns the int ID into a readable resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
