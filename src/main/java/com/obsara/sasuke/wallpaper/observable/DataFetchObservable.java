/*
 * Process-wide Observable, created on first getInstance call, that tells registered observers the
 * photo dataset changed; UpdatePhotoTask fires it after inserting fetched photos.
 */
package com.obsara.sasuke.wallpaper.observable;

import java.util.Observable;

public class DataFetchObservable extends Observable {
    private static DataFetchObservable instance = null;
    private DataFetchObservable() {}

    public static DataFetchObservable getInstance() {
        if (instance == null) {
            instance = new DataFetchObservable();
        }
        return instance;
    }

    public void notifyDatasetChanged() {
        // The changed flag must be set first, because Observable.notifyObservers does nothing
        // while it is clear and clears it again afterwards.
        setChanged();
        notifyObservers();
    }
}
