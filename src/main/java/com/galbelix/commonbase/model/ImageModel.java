/*
 * Describes one picture or video found in the media store. Path, add time and display name are
 * fixed at construction, and the picker fills in the rest: the video flag, duration, whether the
 * item may be chosen, whether it is chosen and its order among chosen items. Equality and hash use
 * only the path, so a copy rebuilt from a Parcel with other state still matches the original in
 * lists and sets.
 */
package com.galbelix.commonbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A picture or video found in the media store, with the picker's state for it. Two models are
 * equal when they name the same file.
 */
public class ImageModel implements Parcelable {
    private final String path;
    private final long time;
    private final String displayName;
    private boolean isVideo;
    /** Video length in ms, read once from the media store (see hasSetDuration). */
    private long duration;
    /**
     * Tells a looked-up duration of 0 apart from one not looked up yet, since both leave duration
     * at 0.
     */
    private boolean hasSetDuration;
    /**
     * A new item may be chosen until setSelectable(false).
     */
    private boolean selectable = true;
    private boolean select;
    private int selectedIndex;

    public ImageModel(String path, long time, String displayName) {
        this.path = path;
        this.time = time;
        this.displayName = displayName;
    }

    /**
     * Reads the nine fields in the order writeToParcel writes them; a field added to one must go
     * at the same place in the other, or every later value is read from the wrong bytes.
     */
    protected ImageModel(Parcel in) {
        path = in.readString();
        time = in.readLong();
        displayName = in.readString();
        isVideo = in.readByte() != 0;
        duration = in.readLong();
        hasSetDuration = in.readByte() != 0;
        selectable = in.readByte() != 0;
        select = in.readByte() != 0;
        selectedIndex = in.readInt();
    }

    public String getPath() {
        return path;
    }

    /** When it was added to the media store, in seconds. */
    public long getTime() {
        return time;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean hasSetDuration() {
        return hasSetDuration;
    }

    public void setHasSetDuration(boolean hasSetDuration) {
        this.hasSetDuration = hasSetDuration;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public boolean equals(Object o) {
        // Selection state, duration and name play no part, so a fresh model with the same path
        // finds the picker's item in a list.
        return o instanceof ImageModel && Objects.equals(path, ((ImageModel) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(time);
        dest.writeString(displayName);
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeLong(duration);
        dest.writeByte((byte) (hasSetDuration ? 1 : 0));
        dest.writeByte((byte) (selectable ? 1 : 0));
        dest.writeByte((byte) (select ? 1 : 0));
        dest.writeInt(selectedIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel in) {
            return new ImageModel(in);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };
}
