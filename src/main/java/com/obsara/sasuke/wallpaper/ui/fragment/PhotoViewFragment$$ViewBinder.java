/*
 * Binds the four annotated view fields of a PhotoViewFragment from an inflated layout and returns
 * an Unbinder that later nulls them. bind looks up each view by id, fails when a required view is
 * missing, then casts and assigns it. The InnerUnbinder, created first, holds the fragment until
 * unbind runs. unbind may be called only once, because a second call finds the target already
 * cleared and throws.
 */
package com.obsara.sasuke.wallpaper.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.github.chrisbanes.photoview.PhotoView;
import com.obsara.sasuke.wallpaper.R;

public class PhotoViewFragment$$ViewBinder<T extends PhotoViewFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup, so it holds the same target that the fields are
    // written into.
    Unbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mRootView = finder.<RelativeLayout>castView(view, R.id.root_view, "field 'mRootView'");
    view = finder.findRequiredView(source, R.id.cardview, "field 'mCardView'");
    target.mCardView = finder.<CardView>castView(view, R.id.cardview, "field 'mCardView'");
    view = finder.findRequiredView(source, R.id.photo, "field 'mPhotoView'");
    target.mPhotoView = finder.<PhotoView>castView(view, R.id.photo, "field 'mPhotoView'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressbar'");
    target.mProgressbar = finder.<RelativeLayout>castView(view, R.id.progress, "field 'mProgressbar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PhotoViewFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // unbind sets target to null after its first run, so this check catches a repeated call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Protected hook that lets a subclass clear more fields. It receives the target while it is
     * still set.
     */
    protected void unbind(T target) {
      target.mRootView = null;
      target.mCardView = null;
      target.mPhotoView = null;
      target.mProgressbar = null;
    }
  }
}
