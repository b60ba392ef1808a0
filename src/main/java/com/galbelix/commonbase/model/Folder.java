/*
 * Holds a media-store folder's name, its list of pictures and videos, and whether the picker has
 * it selected, and carries all three across a Parcel. The name is fixed and alone decides equality
 * and hash, so a set or map of folders keeps one entry per name whatever images or selection they
 * hold.
 */
package com.galbelix.commonbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Objects;

/**
 * A folder of the media store and the pictures and videos in it. Two folders are equal when they
 * have the same name.
 */
public class Folder implements Parcelable {
    private final String name;
    /**
     * Starts empty so addImage works on a new folder; setImages swaps in the given list, and later
     * adds go into that list.
     */
    private ArrayList<ImageModel> images = new ArrayList<>();
    private boolean selected;

    public Folder(String name) {
        this.name = name;
    }

    /**
     * Reads name, images, then the selected flag, the order writeToParcel writes them; the two
     * must stay in step.
     */
    protected Folder(Parcel in) {
        name = in.readString();
        images = in.createTypedArrayList(ImageModel.CREATOR);
        selected = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public ArrayList<ImageModel> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageModel> images) {
        this.images = images;
    }

    public void addImage(ImageModel image) {
        images.add(image);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Folder && Objects.equals(name, ((Folder) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(images);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };
}
