package com.obsara.sasuke.wallpaper.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obsara.sasuke.wallpaper.R;

/**
 * The drawer's and footer's actions; each opens one of the links kept as string resources.
 */
public class MenuUtil {
    private Context mContext;

    private MenuUtil(Context context) {
        mContext = context;
    }

    /**
     * A new instance each call, so each action starts from the caller's own context.
     */
    public static MenuUtil getInstance(Context context) {
        return new MenuUtil(context);
    }

    private String storeLink() {
        return mContext.getString(R.string.store_link) + mContext.getPackageName();
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, storeLink());
        mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.app_name)));
    }

    public void rate() {
        open(storeLink());
    }

    public void privatePolicy() {
        open(mContext.getString(R.string.privacy_policy_link));
    }

    public void moreapp() {
        open(mContext.getString(R.string.more_app_link));
    }

    public void fb() {
        open(mContext.getString(R.string.community));
    }

    public void shopping() {
        open(mContext.getString(R.string.shop_link));
    }

    private void open(String link) {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
