package com.calnevo.edu.model;

/**
 * A picture on the device: its file path and the path shown as thumbnail.
 */
public class LocalPhoto {

    private String path;

    private String thumbnail;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
