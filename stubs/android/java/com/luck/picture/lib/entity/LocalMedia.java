// A small stand-in for PictureSelector 2.x (LocalMedia), written for this project; it is not the
// library's code.
package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * One picked picture: the path of its file, and the path of the compressed file when compressed.
 */
public class LocalMedia implements Serializable {
    private String path;
    private String compressPath;
    private boolean compressed;

    public LocalMedia() {
    }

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

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
