/*
 * Sets PhotoAdapter.ViewHolder's image field from the row view it is given.
 */
package com.obsara.sasuke.wallpaper.ui.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obsara.sasuke.wallpaper.R;

/**
 * Binds the holder's one image view by id.
 */
public class PhotoAdapter$ViewHolder$$ViewBinder<T extends PhotoAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // findRequiredView throws, naming the field, if R.id.image is absent from the row. castView
    // then casts to ImageView.
    target.mImageView = finder.castView(finder.<View>findRequiredView(source, R.id.image, "field 'mImageView'"), R.id.image, "field 'mImageView'");
    // An empty Unbinder: unbinding leaves the field as it is.
    return Unbinder.EMPTY;
  }
}
