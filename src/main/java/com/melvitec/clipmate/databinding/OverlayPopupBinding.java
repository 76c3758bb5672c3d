/*
 * Holds typed references to the 20 views of the overlay_popup layout: the header, filter chips,
 * search field, scrolling content area, footer and resize handle. The inflate overloads build the
 * tree and pass its root to bind, which looks up 19 children by id in a fixed order and takes the
 * root itself by a cast. Any missing child stops the search and raises an exception naming that
 * view, so a returned instance has every field filled. getRoot and overlayPopupRoot return the
 * same LinearLayout.
 */
package com.melvitec.clipmate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvitec.clipmate.R;

public final class OverlayPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is a LinearLayout, while the other four filter fields are TextViews, so code that handles
   * all the filters alike has to work through View.
   */
  @NonNull
  public final LinearLayout btnFilterAll;

  @NonNull
  public final TextView btnFilterImages;

  @NonNull
  public final TextView btnFilterLinks;

  @NonNull
  public final TextView btnFilterPinned;

  @NonNull
  public final TextView btnFilterText;

  @NonNull
  public final TextView btnFooterClear;

  @NonNull
  public final TextView btnOverlayClose;

  /**
   * This is an ImageView, unlike the other btn fields here, which are TextViews or, in the case of
   * btnFilterAll, a LinearLayout.
   */
  @NonNull
  public final ImageView btnOverlayFind;

  @NonNull
  public final TextView btnResizeHandle;

  @NonNull
  public final EditText editPopupSearch;

  @NonNull
  public final LinearLayout filterChipsContainer;

  @NonNull
  public final LinearLayout layoutPopupDragHandle;

  @NonNull
  public final RelativeLayout overlayFooter;

  @NonNull
  public final LinearLayout overlayHeader;

  /**
   * This is the same object as rootView; bind fills it by casting the root, because the root
   * carries this id itself.
   */
  @NonNull
  public final LinearLayout overlayPopupRoot;

  @NonNull
  public final FrameLayout popupContentContainer;

  @NonNull
  public final ScrollView scrollPopupContent;

  @NonNull
  public final TextView tvFooterCount;

  /**
   * Typed as a plain View, so bind accepts a view of any class with this id, and only View methods
   * are available without a cast.
   */
  @NonNull
  public final View viewFooterStatusDot;

  @NonNull
  public final View viewHeaderStatusDot;

  private OverlayPopupBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnFilterAll,
      @NonNull TextView btnFilterImages, @NonNull TextView btnFilterLinks,
      @NonNull TextView btnFilterPinned, @NonNull TextView btnFilterText,
      @NonNull TextView btnFooterClear, @NonNull TextView btnOverlayClose,
      @NonNull ImageView btnOverlayFind, @NonNull TextView btnResizeHandle,
      @NonNull EditText editPopupSearch, @NonNull LinearLayout filterChipsContainer,
      @NonNull LinearLayout layoutPopupDragHandle, @NonNull RelativeLayout overlayFooter,
      @NonNull LinearLayout overlayHeader, @NonNull LinearLayout overlayPopupRoot,
      @NonNull FrameLayout popupContentContainer, @NonNull ScrollView scrollPopupContent,
      @NonNull TextView tvFooterCount, @NonNull View viewFooterStatusDot,
      @NonNull View viewHeaderStatusDot) {
    this.rootView = rootView;
    this.btnFilterAll = btnFilterAll;
    this.btnFilterImages = btnFilterImages;
    this.btnFilterLinks = btnFilterLinks;
    this.btnFilterPinned = btnFilterPinned;
    this.btnFilterText = btnFilterText;
    this.btnFooterClear = btnFooterClear;
    this.btnOverlayClose = btnOverlayClose;
    this.btnOverlayFind = btnOverlayFind;
    this.btnResizeHandle = btnResizeHandle;
    this.editPopupSearch = editPopupSearch;
    this.filterChipsContainer = filterChipsContainer;
    this.layoutPopupDragHandle = layoutPopupDragHandle;
    this.overlayFooter = overlayFooter;
    this.overlayHeader = overlayHeader;
    this.overlayPopupRoot = overlayPopupRoot;
    this.popupContentContainer = popupContentContainer;
    this.scrollPopupContent = scrollPopupContent;
    this.tvFooterCount = tvFooterCount;
    this.viewFooterStatusDot = viewFooterStatusDot;
    this.viewHeaderStatusDot = viewHeaderStatusDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent the root's layout_ attributes produce no LayoutParams, so the caller supplies
   * them when adding the view.
   */
  @NonNull
  public static OverlayPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that LayoutParams of its type are built from the root's
    // attributes; attaching is kept false here and done below.
    View root = inflater.inflate(R.layout.overlay_popup, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly. The add happens before bind, so a missing view still throws after the root is
    // already in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks the required views in a fixed order; the first lookup that returns null ends the walk,
   * and only that view's id is reported.
   */
  @NonNull
  public static OverlayPopupBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Breaking out skips the return and reaches the throw with id left at the failed lookup.
    missingId: {
      id = R.id.btn_filter_all;
      // The assignment casts the found view, so a view with this id but another class throws
      // ClassCastException rather than the missing-view error.
      LinearLayout btnFilterAll = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterAll == null) {
        break missingId;
      }

      id = R.id.btn_filter_images;
      TextView btnFilterImages = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterImages == null) {
        break missingId;
      }

      id = R.id.btn_filter_links;
      TextView btnFilterLinks = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterLinks == null) {
        break missingId;
      }

      id = R.id.btn_filter_pinned;
      TextView btnFilterPinned = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterPinned == null) {
        break missingId;
      }

      id = R.id.btn_filter_text;
      TextView btnFilterText = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterText == null) {
        break missingId;
      }

      id = R.id.btn_footer_clear;
      TextView btnFooterClear = ViewBindings.findChildViewById(rootView, id);
      if (btnFooterClear == null) {
        break missingId;
      }

      id = R.id.btn_overlay_close;
      TextView btnOverlayClose = ViewBindings.findChildViewById(rootView, id);
      if (btnOverlayClose == null) {
        break missingId;
      }

      id = R.id.btn_overlay_find;
      ImageView btnOverlayFind = ViewBindings.findChildViewById(rootView, id);
      if (btnOverlayFind == null) {
        break missingId;
      }

      id = R.id.btn_resize_handle;
      TextView btnResizeHandle = ViewBindings.findChildViewById(rootView, id);
      if (btnResizeHandle == null) {
        break missingId;
      }

      id = R.id.edit_popup_search;
      EditText editPopupSearch = ViewBindings.findChildViewById(rootView, id);
      if (editPopupSearch == null) {
        break missingId;
      }

      id = R.id.filter_chips_container;
      LinearLayout filterChipsContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterChipsContainer == null) {
        break missingId;
      }

      id = R.id.layout_popup_drag_handle;
      LinearLayout layoutPopupDragHandle = ViewBindings.findChildViewById(rootView, id);
      if (layoutPopupDragHandle == null) {
        break missingId;
      }

      id = R.id.overlay_footer;
      RelativeLayout overlayFooter = ViewBindings.findChildViewById(rootView, id);
      if (overlayFooter == null) {
        break missingId;
      }

      id = R.id.overlay_header;
      LinearLayout overlayHeader = ViewBindings.findChildViewById(rootView, id);
      if (overlayHeader == null) {
        break missingId;
      }

      // findChildViewById does not match the root itself, so the root is cast here, after the 14
      // lookups above; a root that is not a LinearLayout throws ClassCastException at this point.
      LinearLayout overlayPopupRoot = (LinearLayout) rootView;

      id = R.id.popup_content_container;
      FrameLayout popupContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (popupContentContainer == null) {
        break missingId;
      }

      id = R.id.scroll_popup_content;
      ScrollView scrollPopupContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollPopupContent == null) {
        break missingId;
      }

      id = R.id.tv_footer_count;
      TextView tvFooterCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFooterCount == null) {
        break missingId;
      }

      id = R.id.view_footer_status_dot;
      // Because this is typed as View, no class mismatch can occur for either status dot, and only
      // absence fails.
      View viewFooterStatusDot = ViewBindings.findChildViewById(rootView, id);
      if (viewFooterStatusDot == null) {
        break missingId;
      }

      id = R.id.view_header_status_dot;
      View viewHeaderStatusDot = ViewBindings.findChildViewById(rootView, id);
      if (viewHeaderStatusDot == null) {
        break missingId;
      }

      // rootView and overlayPopupRoot come from casts of the same view, so both fields refer to
      // one object.
      return new OverlayPopupBinding((LinearLayout) rootView, btnFilterAll, btnFilterImages,
          btnFilterLinks, btnFilterPinned, btnFilterText, btnFooterClear, btnOverlayClose,
          btnOverlayFind, btnResizeHandle, editPopupSearch, filterChipsContainer,
          layoutPopupDragHandle, overlayFooter, overlayHeader, overlayPopupRoot,
          popupContentContainer, scrollPopupContent, tvFooterCount, viewFooterStatusDot,
          viewHeaderStatusDot);
    }
    // Example: if the 14 lookups before the root cast succeed but popup_content_container is
    // absent, id holds R.id.popup_content_container and the name resolves to the form
    // package:id/popup_content_container.
    String missingId = rootView.getResources().getResourceName(id);
    // Raised as a NullPointerException carrying that name, so callers that want to recover must
    // catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
