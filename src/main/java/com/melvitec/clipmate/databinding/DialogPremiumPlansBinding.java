/*
 * Binds the dialog_premium_plans layout, whose root must be a ScrollView, and exposes its single
 * required child, plansContainer. inflate hands the inflated root to bind, which either returns a
 * binding or throws naming the missing ID.
 */
package com.melvitec.clipmate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvitec.clipmate.R;

public final class DialogPremiumPlansBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * LinearLayout found by ID under the scroll root; the binding holds it but adds no children
   * itself.
   */
  @NonNull
  public final LinearLayout plansContainer;

  private DialogPremiumPlansBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout plansContainer) {
    this.rootView = rootView;
    this.plansContainer = plansContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPremiumPlansBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPremiumPlansBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent only shapes the layout params; with attachToParent
    // true, parent must be non-null for the next step.
    View root = inflater.inflate(R.layout.dialog_premium_plans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPremiumPlansBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With only one lookup, a break here means plans_container was not found, and id already holds
    // that ID for the message below.
    missingId: {
      id = R.id.plans_container;
      LinearLayout plansContainer = ViewBindings.findChildViewById(rootView, id);
      if (plansContainer == null) {
        break missingId;
      }

      // Casts the root to ScrollView; a different root element type throws a ClassCastException
      // here.
      return new DialogPremiumPlansBinding((ScrollView) rootView, plansContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
