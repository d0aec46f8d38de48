/*
 * Hosts the wallpaper screen: a toolbar with a drawer menu, a pager of photo tabs, and a rating
 * prompt on exit. onCreate binds the annotated views, sets up the toolbar and drawer toggle, shows
 * a banner ad and the logo, then builds the pager from whichever photo sources are non-empty.
 * Device files give an offline tab and the database list gives an online tab. The drawer and
 * footer buttons forward to MenuUtil through the click methods. Back closes an open drawer first;
 * otherwise it either finishes or shows a five-star dialog, depending on two stored preference
 * flags.
 */
package com.obsara.sasuke.wallpaper.ui.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import angtrim.com.fivestarslibrary.FiveStarsDialog;
import angtrim.com.fivestarslibrary.NegativeReviewListener;
import angtrim.com.fivestarslibrary.NeverRateAppListener;
import angtrim.com.fivestarslibrary.NotNowListener;
import angtrim.com.fivestarslibrary.ReviewListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.obsara.sasuke.wallpaper.R;
import com.obsara.sasuke.wallpaper.ads.AdsManager;
import com.obsara.sasuke.wallpaper.ads.callback.PopupAdsListener;
import com.obsara.sasuke.wallpaper.db.DBFactory;
import com.obsara.sasuke.wallpaper.model.Photo;
import com.obsara.sasuke.wallpaper.ui.adapter.MainPagerAdapter;
import com.obsara.sasuke.wallpaper.ui.fragment.OfflineListFragment;
import com.obsara.sasuke.wallpaper.ui.fragment.OnlineListFragment;
import com.obsara.sasuke.wallpaper.util.Constants;
import com.obsara.sasuke.wallpaper.util.FileUtil;
import com.obsara.sasuke.wallpaper.util.LogDebug;
import com.obsara.sasuke.wallpaper.util.MenuUtil;
import com.obsara.sasuke.wallpaper.util.SharedPreferenceFactory;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    /**
     * Uses the runtime simple class name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * These four fields are filled in by ButterKnife.bind in onCreate and are null before that
     * call.
     */
    @BindView(R.id.tab_bar)
    SmartTabLayout mTabBar;
    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(R.id.drawerlayout)
    DrawerLayout mDrawer;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    /**
     * Set to this activity in onCreate and passed to MenuUtil by every click handler below.
     */
    private Context mContext;

    private ActionBarDrawerToggle actionBarDrawerToggle;

    /**
     * Must run after ButterKnife.bind, because the toggle is built around mDrawer.
     */
    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Both string ids serve as the accessibility descriptions for opening and closing the
        // drawer. The overrides hide the footer while the drawer is open and show it again once
        // the drawer closes.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawer, toolbar, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                RelativeLayout footer = findViewById(R.id.footer);
                footer.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                RelativeLayout footer = findViewById(R.id.footer);
                footer.setVisibility(View.VISIBLE);
            }
        };
        actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        // Registering the toggle as a drawer listener is what makes it animate the indicator and
        // run the footer overrides above.
        mDrawer.addDrawerListener(actionBarDrawerToggle);

        // syncState sets the indicator to match the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
    }


    /**
     * Each handler is attached by the view binder through a debouncing listener and delegates to
     * the MenuUtil instance for this activity.
     */
    @OnClick(R.id.menu_action_share)
    public void onMenuShareClicked() {
        MenuUtil.getInstance(mContext).share();
    }

    @OnClick(R.id.menu_action_rate)
    public void onMenuRateClicked() {
        MenuUtil.getInstance(mContext).rate();
    }

    @OnClick(R.id.menu_action_privacy_policy)
    public void onMenuPolicyClicked() {
        MenuUtil.getInstance(mContext).privatePolicy();
    }

    @OnClick(R.id.menu_action_moreapp)
    public void onMenuMoreAppClicked() {
        MenuUtil.getInstance(mContext).moreapp();
    }

    @OnClick(R.id.btn_fb)
    public void onBtnFbClicked() {
        MenuUtil.getInstance(mContext).fb();
    }

    @OnClick(R.id.btn_shop)
    public void onBtnShopClicked() {
        MenuUtil.getInstance(mContext).shopping();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        //Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setContentView must come before ButterKnife.bind, which looks up the bound views in this
        // layout.
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);
        setupToolbar();

        //banner ad
        AdsManager.getInstance().showBanner(findViewById(R.id.banner));

        //show logo
        ImageView logo = findViewById(R.id.logo);

        Glide.with(this)
                .load(R.drawable.logo)
                .into(logo);

        ArrayList<Fragment> fragments = new ArrayList<>();

        ArrayList<Photo> photosDb = DBFactory.getInstance().getPhotoList();
        ArrayList<Photo> photosDevice = FileUtil.getInstance(this).getOfflinePhotos();

        // the tab bar is only shown when both offline and online tabs exist
        if (photosDevice == null || photosDevice.size() == 0 || photosDb == null || photosDb.size() == 0) {
            mTabBar.setVisibility(View.GONE);
        }

        // Offline is added before online, so when both lists are non-empty the offline tab is page
        // 0. When both are empty, no fragment is added and the pager gets an empty list.
        if (photosDevice != null && photosDevice.size() > 0) {
            fragments.add(new OfflineListFragment(getString(R.string.offline)));
        }
        if (photosDb != null && photosDb.size() > 0) {
            fragments.add(new OnlineListFragment(getString(R.string.online)));
        }

        // The community button appears only when the string resource contains "http"; an empty
        // resource hides it.
        String facebook_url = getString(R.string.community);

        if(facebook_url != null && facebook_url.length() > 0 && facebook_url.contains("http")){
            findViewById(R.id.btn_fb).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.btn_fb).setVisibility(View.GONE);
        }

        // The versionName of this app's own package is shown after the version label; for example,
        // a label "Version" and versionName "1.2" give "Version 1.2".
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        tvVersion.setText(getString(R.string.version) + " " + version);

        LogDebug.i(TAG, "tabsize-: " + fragments.size());

        mPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), fragments));

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change, whether by swipe or by tab tap, asks AdsManager for a popup
                // ad. Both callbacks are empty, so a failed or closed ad changes nothing here.
                AdsManager.getInstance().showPopup(new PopupAdsListener() {
                    @Override
                    public void OnShowFail() {
                    }

                    @Override
                    public void OnClose() {
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Called after the adapter is set so the tab strip can build one tab per page. The strip
        // is wired even when it has been hidden above.
        mTabBar.setViewPager(mPager);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {

        // An open drawer consumes the back press without leaving the screen.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else {

            // Any of the three rating outcomes below sets PREF_NEVER_SHOW_RATE_APP, so after a
            // review, a negative review or a never choice, back simply finishes.
            if (SharedPreferenceFactory.getInstance().getBoolean(Constants.PREF_NEVER_SHOW_RATE_APP, false)) {
                finish();
            } else {

                // When the FIRST_LAUNCH preference is true, the dialog is skipped as well; the
                // preference reads as false when unset.
                if (SharedPreferenceFactory.getInstance().getBoolean(Constants.FIRST_LAUNCH, false)) {
                    finish();
                } else {
                    // Showing the dialog does not finish the activity. Only the not-now choice
                    // calls finish, so the other outcomes leave the user on this screen until back
                    // is pressed again.
                    final FiveStarsDialog fiveStarsDialog = new FiveStarsDialog(this, getResources().getString(R.string.email));
                    fiveStarsDialog.setRateText(getResources().getString(R.string.rate_dialog_content))
                            .setTitle(getResources().getString(R.string.rate_dialog_title))
                            .setForceMode(true)
                            .setStarColor(Color.parseColor("#FFD600"))
                            .setReviewListener(new ReviewListener() {
                                @Override
                                public void onReview(int stars) {
                                    LogDebug.i(TAG, "onReview");
                                    // Recording the flag here means the next back press skips
                                    // straight to finish.
                                    SharedPreferenceFactory.getInstance().putBoolean(Constants.PREF_NEVER_SHOW_RATE_APP, true);
                                }
                            })
                            .setNegativeReviewListener(new NegativeReviewListener() {
                                @Override
                                public void onNegativeReview(int stars) {
                                    LogDebug.i(TAG, "onNegativeReview");
                                    // A low rating records the same flag as a high one, so the
                                    // dialog is not offered again either way.
                                    SharedPreferenceFactory.getInstance().putBoolean(Constants.PREF_NEVER_SHOW_RATE_APP, true);
                                }
                            })
                            .setNeverRateAppListener(new NeverRateAppListener() {
                                @Override
                                public void OnNeverRateApp() {
                                    SharedPreferenceFactory.getInstance().putBoolean(Constants.PREF_NEVER_SHOW_RATE_APP, true);
                                    LogDebug.i(TAG, "setNeverRateAppListener");
                                }
                            })
                            .setNotNowListener(new NotNowListener() {
                                @Override
                                public void OnNotNowReview() {
                                    // Not now only finishes and leaves PREF_NEVER_SHOW_RATE_APP
                                    // unset, so the dialog returns on a later back press.
                                    finish();
                                }
                            })
                            .setUpperBound(4)
                            .showAfter(0);
                }

            }

        }

    }
}
