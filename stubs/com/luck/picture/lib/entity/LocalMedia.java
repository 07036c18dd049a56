/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib): entity.LocalMedia, one picked file:
 * path is the picked file, compressPath the file to upload when compression was asked for
 * (null otherwise), pictureType its MIME type such as "image/jpeg".
 */
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private String path;
    private String compressPath;
    private String pictureType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }
}
