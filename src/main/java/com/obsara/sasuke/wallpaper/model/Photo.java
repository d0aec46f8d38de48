/*
 * Holds one wallpaper's three strings and carries them through a Parcel. The protected constructor
 * and CREATOR rebuild a Photo from what writeToParcel wrote, so it can travel between screens in
 * an Intent or Bundle.
 */
package com.obsara.sasuke.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One wallpaper: its created date (yyyy-MM-dd), thumbnail and full-size path; the setters chain.
 */
public class Photo implements Parcelable {
    private String created;
    private String thumbnail;
    private String path;

    public Photo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them (created, thumbnail, path). Changing
     * one order without the other silently swaps the values.
     */
    protected Photo(Parcel in) {
        created = in.readString();
        thumbnail = in.readString();
        path = in.readString();
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    public String getCreated() {
        return created;
    }

    public Photo setCreated(String created) {
        this.created = created;
        return this;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Photo setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public String getPath() {
        return path;
    }

    public Photo setPath(String path) {
        this.path = path;
        return this;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flag is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(created);
        dest.writeString(thumbnail);
        dest.writeString(path);
    }
}
