/*
 * Process-wide Observable, created on first getInstance call, for favorite changes; notifyChanged
 * sets the changed flag before notifying, since Observable skips notification while that flag is
 * clear.
 */
package com.obsara.sasuke.wallpaper.observable;

import java.util.Observable;

public class FavoriteChangeObservable extends Observable{
    private static FavoriteChangeObservable instance;

    private FavoriteChangeObservable() {
    }

    public static FavoriteChangeObservable getInstance() {
        // The first call creates the instance; every later call returns that same object.
        if (instance == null) {
            instance = new FavoriteChangeObservable();
        }
        return instance;
    }

    public void notifyChanged() {
        this.setChanged();
        this.notifyObservers();
    }
}
