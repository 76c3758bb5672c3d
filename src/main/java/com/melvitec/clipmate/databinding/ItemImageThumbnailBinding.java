/*
 * Binds the item_image_thumbnail layout, whose root is a MaterialCardView holding a TextView and
 * an ImageView. Both inflate overloads end in bind, which finds the two views by ID in order and
 * returns a binding holding both, or throws naming the first missing ID.
 */
package com.melvitec.clipmate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvitec.clipmate.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemImageThumbnailBinding implements ViewBinding {
  /**
   * Root card view returned by getRoot; bind casts the incoming view to this type.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView imageInfo;

  @NonNull
  public final ImageView imageThumbnail;

  private ItemImageThumbnailBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView imageInfo, @NonNull ImageView imageThumbnail) {
    this.rootView = rootView;
    this.imageInfo = imageInfo;
    this.imageThumbnail = imageThumbnail;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the card's layout attributes are not resolved against a container.
   */
  @NonNull
  public static ItemImageThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false regardless of attachToParent; adding to parent is done in the next
    // step and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_image_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageThumbnailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the lookup in progress; e.g. if image_info is found but image_thumbnail is not,
    // the break leaves id at R.id.image_thumbnail.
    missingId: {
      id = R.id.image_info;
      TextView imageInfo = ViewBindings.findChildViewById(rootView, id);
      if (imageInfo == null) {
        break missingId;
      }

      id = R.id.image_thumbnail;
      ImageView imageThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageThumbnail == null) {
        break missingId;
      }

      // The layout's root element must be a MaterialCardView or this cast throws a
      // ClassCastException.
      return new ItemImageThumbnailBinding((MaterialCardView) rootView, imageInfo, imageThumbnail);
    }
    // Names the missing ID in the exception message; getResourceName itself throws
    // Resources.NotFoundException if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
