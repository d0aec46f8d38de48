/*
 * Shows a titled list from R.array.wallpaper_types and turns the tapped row's index into a
 * WallpaperType for the listener. The AlertDialog dismisses itself after the tap.
 */
package com.obsara.sasuke.wallpaper.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.obsara.sasuke.wallpaper.R;
import com.obsara.sasuke.wallpaper.wallpaper.WallpaperType;

/**
 * Asks where the wallpaper goes: home screen, lock screen or both, in WallpaperType's order.
 */
public class WallpaperTypeDialog extends DialogFragment {
    /**
     * Must be set before the user taps a row. It is not part of the fragment's saved state.
     */
    private OnWallpaperTypeSelectListener mListener;

    public void setOnWallpaperTypeSelectListener(OnWallpaperTypeSelectListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.wallpaper_type_title)
                .setItems(R.array.wallpaper_types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row index: 0 gives HOME, 1 LOCK, 2 BOTH. The string array
                        // must list the types in the enum's order and have no more rows than the
                        // enum, or this index is out of range.
                        mListener.OnWallpaperTypeSelect(WallpaperType.values()[which]);
                    }
                })
                .create();
    }

    public interface OnWallpaperTypeSelectListener {
        void OnWallpaperTypeSelect(WallpaperType type);
    }
}
