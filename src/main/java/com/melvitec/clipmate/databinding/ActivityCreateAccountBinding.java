/*
 * Gives typed, non-null access to the views of the create-account layout: the name, email and
 * password inputs with their input layouts, the sign-up buttons, the progress bar and the
 * headings. Either inflate overload inflates that layout and passes its root to bind, and bind can
 * also be called on a root inflated elsewhere. bind resolves each required child by resource id in
 * a fixed sequence and throws as soon as one is absent, naming it in the message, so callers never
 * see a partly filled binding.
 */
package com.melvitec.clipmate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvitec.clipmate.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Nineteen public final fields plus the private rootView; their values come only from the lookups
 * in bind, passed through the private constructor.
 */
public final class ActivityCreateAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The four MaterialButton fields need views of that Material Components class in the layout; a
   * plain Button under the same id would fail the typed assignment in bind.
   */
  @NonNull
  public final MaterialButton btnAlreadyHaveAccount;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final MaterialButton btnCreateAccount;

  @NonNull
  public final MaterialButton btnFacebookSignup;

  @NonNull
  public final MaterialButton btnGoogleSignup;

  /**
   * Each TextInputEditText has a TextInputLayout field with the til prefix, such as emailEditText
   * and tilEmail; both carry their own ids, and bind checks them independently, so both must be
   * present.
   */
  @NonNull
  public final TextInputEditText confirmPasswordEditText;

  @NonNull
  public final LinearLayout dividerLayout;

  @NonNull
  public final TextInputEditText emailEditText;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextInputEditText nameEditText;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout socialSignupLayout;

  @NonNull
  public final TextInputLayout tilConfirmPassword;

  @NonNull
  public final TextInputLayout tilEmail;

  @NonNull
  public final TextInputLayout tilName;

  @NonNull
  public final TextInputLayout tilPassword;

  @NonNull
  public final TextView tvCreateAccount;

  @NonNull
  public final TextView tvSubtitle;

  /**
   * Takes the views by position, so the parameter list must stay in the same order as the call at
   * the end of bind; several adjacent parameters share a type, and a swap would still compile.
   */
  private ActivityCreateAccountBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAlreadyHaveAccount, @NonNull TextView btnBack,
      @NonNull MaterialButton btnCreateAccount, @NonNull MaterialButton btnFacebookSignup,
      @NonNull MaterialButton btnGoogleSignup, @NonNull TextInputEditText confirmPasswordEditText,
      @NonNull LinearLayout dividerLayout, @NonNull TextInputEditText emailEditText,
      @NonNull ImageView ivLogo, @NonNull TextInputEditText nameEditText,
      @NonNull TextInputEditText passwordEditText, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout socialSignupLayout, @NonNull TextInputLayout tilConfirmPassword,
      @NonNull TextInputLayout tilEmail, @NonNull TextInputLayout tilName,
      @NonNull TextInputLayout tilPassword, @NonNull TextView tvCreateAccount,
      @NonNull TextView tvSubtitle) {
    this.rootView = rootView;
    this.btnAlreadyHaveAccount = btnAlreadyHaveAccount;
    this.btnBack = btnBack;
    this.btnCreateAccount = btnCreateAccount;
    this.btnFacebookSignup = btnFacebookSignup;
    this.btnGoogleSignup = btnGoogleSignup;
    this.confirmPasswordEditText = confirmPasswordEditText;
    this.dividerLayout = dividerLayout;
    this.emailEditText = emailEditText;
    this.ivLogo = ivLogo;
    this.nameEditText = nameEditText;
    this.passwordEditText = passwordEditText;
    this.progressBar = progressBar;
    this.socialSignupLayout = socialSignupLayout;
    this.tilConfirmPassword = tilConfirmPassword;
    this.tilEmail = tilEmail;
    this.tilName = tilName;
    this.tilPassword = tilPassword;
    this.tvCreateAccount = tvCreateAccount;
    this.tvSubtitle = tvSubtitle;
  }

  /**
   * Returns the LinearLayout root, the one view that bind receives rather than finds by id.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument inflate with a null parent and no attachment.
   */
  @NonNull
  public static ActivityCreateAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and attaching by addView below keeps the returned view the layout root,
    // which bind requires, while parent, if given, still provides layout params.
    View root = inflater.inflate(R.layout.activity_create_account, parent, false);
    // A true attachToParent with a null parent ends in a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateAccountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so after any break it names the view that failed. If
    // btn_already_have_account is missing, the very first check breaks and that id is reported.
    missingId: {
      id = R.id.btn_already_have_account;
      MaterialButton btnAlreadyHaveAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnAlreadyHaveAccount == null) {
        break missingId;
      }

      id = R.id.btn_back;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_create_account;
      MaterialButton btnCreateAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateAccount == null) {
        break missingId;
      }

      id = R.id.btn_facebook_signup;
      MaterialButton btnFacebookSignup = ViewBindings.findChildViewById(rootView, id);
      if (btnFacebookSignup == null) {
        break missingId;
      }

      id = R.id.btn_google_signup;
      MaterialButton btnGoogleSignup = ViewBindings.findChildViewById(rootView, id);
      if (btnGoogleSignup == null) {
        break missingId;
      }

      id = R.id.confirm_password_edit_text;
      TextInputEditText confirmPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordEditText == null) {
        break missingId;
      }

      id = R.id.divider_layout;
      LinearLayout dividerLayout = ViewBindings.findChildViewById(rootView, id);
      if (dividerLayout == null) {
        break missingId;
      }

      id = R.id.email_edit_text;
      TextInputEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.name_edit_text;
      TextInputEditText nameEditText = ViewBindings.findChildViewById(rootView, id);
      if (nameEditText == null) {
        break missingId;
      }

      id = R.id.password_edit_text;
      TextInputEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.social_signup_layout;
      LinearLayout socialSignupLayout = ViewBindings.findChildViewById(rootView, id);
      if (socialSignupLayout == null) {
        break missingId;
      }

      id = R.id.til_confirm_password;
      TextInputLayout tilConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilConfirmPassword == null) {
        break missingId;
      }

      id = R.id.til_email;
      TextInputLayout tilEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilEmail == null) {
        break missingId;
      }

      id = R.id.til_name;
      TextInputLayout tilName = ViewBindings.findChildViewById(rootView, id);
      if (tilName == null) {
        break missingId;
      }

      id = R.id.til_password;
      TextInputLayout tilPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilPassword == null) {
        break missingId;
      }

      id = R.id.tv_create_account;
      TextView tvCreateAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateAccount == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups found a view; rootView must be a LinearLayout or
      // the cast throws ClassCastException.
      return new ActivityCreateAccountBinding((LinearLayout) rootView, btnAlreadyHaveAccount,
          btnBack, btnCreateAccount, btnFacebookSignup, btnGoogleSignup, confirmPasswordEditText,
          dividerLayout, emailEditText, ivLogo, nameEditText, passwordEditText, progressBar,
          socialSignupLayout, tilConfirmPassword, tilEmail, tilName, tilPassword, tvCreateAccount,
          tvSubtitle);
    }
    // Turns the failing numeric id into its resource name, of the form package:id/tv_subtitle, for
    // a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // Because the method exits here, the private constructor is never called with a null view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
