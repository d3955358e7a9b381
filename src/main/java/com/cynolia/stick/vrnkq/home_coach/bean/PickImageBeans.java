/*
 * Pairs a media item from the picture selector library with a separate video path string.
 * Implementing Serializable lets it be put in an Intent or Bundle, provided the LocalMedia it
 * holds can also be serialized.
 */
package com.cynolia.stick.vrnkq.home_coach.bean;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;

public class PickImageBeans implements Serializable{

    private String videoPath;
    private LocalMedia localMedia;

    public PickImageBeans(String videoPath, LocalMedia localMedia) {
        this.videoPath = videoPath;
        this.localMedia = localMedia;
    }

    public LocalMedia getLocalMedia() {
        return localMedia;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setLocalMedia(LocalMedia localMedia) {
        this.localMedia = localMedia;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
