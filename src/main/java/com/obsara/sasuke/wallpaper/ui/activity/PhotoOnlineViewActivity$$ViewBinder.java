/*
 * Connects PhotoOnlineViewActivity to its layout. bind looks up the toolbar and pager views by id
 * and stores them in the activity's fields, then attaches click listeners to four buttons that
 * call the matching onFeature...Click methods. The returned InnerUnbinder keeps those four button
 * views so that unbind can clear the fields and detach the listeners. bind therefore needs the
 * layout to be set first, and unbind may run only once.
 */
package com.obsara.sasuke.wallpaper.ui.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obsara.sasuke.wallpaper.R;

public class PhotoOnlineViewActivity$$ViewBinder<T extends com.obsara.sasuke.wallpaper.ui.activity.PhotoOnlineViewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first so each button view can be stored on it as soon as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails, naming the quoted field, when the id is missing from the layout;
    // castView then converts the found view to the field's type.
    target.mToolbar = finder.castView(finder.<View>findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
    target.mPhotoPager = finder.castView(finder.<View>findRequiredView(source, R.id.photo_pager, "field 'mPhotoPager'"), R.id.photo_pager, "field 'mPhotoPager'");
    unbinder.featureWallpaperView = finder.<View>findRequiredView(source, R.id.btn_feature_wallpaper, "method 'onFeatureWallpaperClick'");
    // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap starts the
    // action once.
    unbinder.featureWallpaperView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeatureWallpaperClick();
      }
    });
    unbinder.featureSaveView = finder.<View>findRequiredView(source, R.id.btn_feature_save, "method 'onFeatureSaveClick'");
    unbinder.featureSaveView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeatureSaveClick();
      }
    });
    unbinder.featureShareView = finder.<View>findRequiredView(source, R.id.btn_feature_share, "method 'onFeatureShareClick'");
    unbinder.featureShareView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeatureShareClick();
      }
    });
    unbinder.featureFullScreenView = finder.<View>findRequiredView(source, R.id.btn_feature_full_screen, "method 'onFeatureFullScreenClick'");
    unbinder.featureFullScreenView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeatureFullScreenClick();
      }
    });
    return unbinder;
  }

  /**
   * A factory method that a subclass binder can override to return its own unbinder type.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target and the four button views needed to undo what bind did.
   */
  protected static class InnerUnbinder<T extends com.obsara.sasuke.wallpaper.ui.activity.PhotoOnlineViewActivity> implements Unbinder {
    private T target;

    View featureWallpaperView;

    View featureSaveView;

    View featureShareView;

    View featureFullScreenView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A second call throws, because target is set to null after the first unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    /**
     * Clears the two view fields on the activity and removes every button's click listener, so the
     * buttons no longer call into the target.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.mPhotoPager = null;
      featureWallpaperView.setOnClickListener(null);
      featureSaveView.setOnClickListener(null);
      featureShareView.setOnClickListener(null);
      featureFullScreenView.setOnClickListener(null);
    }
  }
}
