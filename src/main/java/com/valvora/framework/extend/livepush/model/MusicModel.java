package com.valvora.framework.extend.livepush.model;

import java.io.Serializable;

/**
 * 背景音乐: a name to show and the file path or URL to play.
 */
public class MusicModel implements Serializable {

    private String musicName;
    private String path;

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
