/*
 * Binds the online list fragment's RecyclerView and its two loading overlays by id, and returns an
 * unbinder that nulls all three fields. Each lookup throws if its id is missing from the layout.
 * The unbinder works once only and throws on a second unbind because its target has been cleared.
 */
package com.obsara.sasuke.wallpaper.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obsara.sasuke.wallpaper.R;

public class OnlineListFragment$$ViewBinder<T extends OnlineListFragment> implements ViewBinder<T> {
  @CallSuper
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // createUnbinder is protected so a subclass binder can return its own unbinder that clears
    // extra fields.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.mLvPhoto = finder.castView(finder.<View>findRequiredView(source, R.id.lv_photo, "field 'mLvPhoto'"), R.id.lv_photo, "field 'mLvPhoto'");
    target.mProgressBar = finder.castView(finder.<View>findRequiredView(source, R.id.load_init, "field 'mProgressBar'"), R.id.load_init, "field 'mProgressBar'");
    target.mLoadmoreProgressBar = finder.castView(finder.<View>findRequiredView(source, R.id.load_more_progress, "field 'mLoadmoreProgressBar'"), R.id.load_more_progress, "field 'mLoadmoreProgressBar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends OnlineListFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @CallSuper
    @Override
    public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    /**
     * Once cleared, any code that touches these fields gets null instead of views from the
     * destroyed layout.
     */
    protected void unbind(T target) {
      target.mLvPhoto = null;
      target.mProgressBar = null;
      target.mLoadmoreProgressBar = null;
    }
  }
}
