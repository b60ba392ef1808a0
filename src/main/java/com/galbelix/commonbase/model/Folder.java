package com.galbelix.commonbase.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the media store and the pictures and videos in it.
 */
public class Folder {
    private final String name;
    private List<ImageModel> images = new ArrayList<>();

    public Folder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<ImageModel> getImages() {
        return images;
    }

    public void setImages(List<ImageModel> images) {
        this.images = images;
    }

    public void addImage(ImageModel image) {
        images.add(image);
    }
}
