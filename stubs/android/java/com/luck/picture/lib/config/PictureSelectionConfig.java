// A small stand-in for PictureSelector 2.x (PictureSelectionConfig), written for this project; it
// is not the library's code.
package com.luck.picture.lib.config;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of the gallery opened last. The system picker hands back only Uris, so
 * PictureSelector.obtainMultipleResult reads the options (compress, the selection seeded with
 * selectionMedia, the most to keep) from here.
 */
public final class PictureSelectionConfig {
    public int mimeType;
    public int selectionMode;
    public int maxSelectNum;
    public boolean isCompress;
    public boolean enableCrop;
    public int cropCompressQuality;
    public int minimumCompressSize;
    public int aspect_ratio_x;
    public int aspect_ratio_y;
    public List<LocalMedia> selectionMedias;

    private static PictureSelectionConfig instance;

    public static synchronized PictureSelectionConfig getInstance() {
        if (instance == null) {
            instance = new PictureSelectionConfig();
            instance.reset();
        }
        return instance;
    }

    public static PictureSelectionConfig getCleanInstance() {
        PictureSelectionConfig config = getInstance();
        config.reset();
        return config;
    }

    private void reset() {
        mimeType = PictureConfig.TYPE_IMAGE;
        selectionMode = PictureConfig.MULTIPLE;
        maxSelectNum = 9;
        isCompress = false;
        enableCrop = false;
        cropCompressQuality = 90;
        minimumCompressSize = 100;
        aspect_ratio_x = 0;
        aspect_ratio_y = 0;
        selectionMedias = new ArrayList<>();
    }

    private PictureSelectionConfig() {
    }
}
