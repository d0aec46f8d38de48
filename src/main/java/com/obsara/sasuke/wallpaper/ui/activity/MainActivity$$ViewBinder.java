/*
 * Wires MainActivity's views into its fields and click handlers, and later undoes that wiring.
 * bind looks up four views and casts them into the activity's fields. It then attaches debouncing
 * click listeners to six more views, each forwarding to one of the activity's menu or button
 * methods, and keeps those six views in the returned InnerUnbinder. The first unbind call nulls
 * the four fields and detaches all six listeners. A second call throws, because the target has
 * already been cleared.
 */
package com.obsara.sasuke.wallpaper.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obsara.sasuke.wallpaper.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be stored in it as soon as it is
    // found. createUnbinder is the hook a subclass can override to supply its own unbinder type.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails instead of returning null when the id is missing from source, and the
    // quoted text names the member for that failure message. castView then converts the view to
    // the field's declared type.
    view = finder.findRequiredView(source, R.id.tab_bar, "field 'mTabBar'");
    target.mTabBar = finder.castView(view, R.id.tab_bar, "field 'mTabBar'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.drawerlayout, "field 'mDrawer'");
    target.mDrawer = finder.castView(view, R.id.drawerlayout, "field 'mDrawer'");
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    // Views bound only for clicks are not stored on the activity. Keeping them in the unbinder is
    // what lets unbind detach their listeners later.
    view = finder.findRequiredView(source, R.id.menu_action_share, "method 'onMenuShareClicked'");
    unbinder.shareView = view;
    // DebouncingOnClickListener forwards a click to doClick and ignores further clicks until its
    // reset is posted back to the main thread, so a quick double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuShareClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_action_rate, "method 'onMenuRateClicked'");
    unbinder.rateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuRateClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_action_privacy_policy, "method 'onMenuPolicyClicked'");
    unbinder.privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuPolicyClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_action_moreapp, "method 'onMenuMoreAppClicked'");
    unbinder.moreAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuMoreAppClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_fb, "method 'onBtnFbClicked'");
    unbinder.fbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnFbClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_shop, "method 'onBtnShopClicked'");
    unbinder.shopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnShopClicked();
      }
    });
    // The caller keeps this unbinder, and every binding made above stays live until unbind is
    // called on it.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and the six click views; target also serves as the flag showing whether
   * unbinding has already happened.
   */
  protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
    private T target;

    View shareView;

    View rateView;

    View privacyPolicyView;

    View moreAppView;

    View fbView;

    View shopView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is set to null after the first unbind, so a second call hits this check and throws
      // instead of touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Kept separate from the final unbind() so a subclass can extend the cleanup; it runs only
     * while target is still non-null.
     */
    protected void unbind(T target) {
      target.mTabBar = null;
      target.mPager = null;
      target.mDrawer = null;
      target.tvVersion = null;

      // Clearing each listener releases the anonymous listener, which holds the activity through
      // target.
      shareView.setOnClickListener(null);

      rateView.setOnClickListener(null);

      privacyPolicyView.setOnClickListener(null);

      moreAppView.setOnClickListener(null);

      fbView.setOnClickListener(null);

      shopView.setOnClickListener(null);

    }
  }
}
