/*
 * Binds the three views of a photo-grid row holder by id and clears them again on unbind. bind
 * looks up each required view in the source, casts it to the field's type, and returns an unbinder
 * that holds the holder until unbind is called once.
 */
package com.obsara.sasuke.wallpaper.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obsara.sasuke.wallpaper.R;

public class PhotoOnlineAdapter$ViewHolder$$ViewBinder<T extends PhotoOnlineAdapter.ViewHolder> implements ViewBinder<T> {
  @CallSuper
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws when the id is missing, so the row layout must contain image,
    // placeholder and tv_label_new.
    target.mImageView = finder.castView(finder.<View>findRequiredView(source, R.id.image, "field 'mImageView'"), R.id.image, "field 'mImageView'");
    target.mPlaceholder = finder.castView(finder.<View>findRequiredView(source, R.id.placeholder, "field 'mPlaceholder'"), R.id.placeholder, "field 'mPlaceholder'");
    target.mTvLabelNew = finder.castView(finder.<View>findRequiredView(source, R.id.tv_label_new, "field 'mTvLabelNew'"), R.id.tv_label_new, "field 'mTvLabelNew'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends PhotoOnlineAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @CallSuper
    @Override
    public final void unbind() {
      T target = this.target;
      // A second unbind call throws because the target reference is nulled after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.mImageView = null;
      target.mPlaceholder = null;
      target.mTvLabelNew = null;
    }
  }
}
