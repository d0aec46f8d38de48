/*
 * Base for fragments that must each supply a display title.
 */
package com.obsara.sasuke.wallpaper.ui.fragment;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    public abstract String getTitle();
}
