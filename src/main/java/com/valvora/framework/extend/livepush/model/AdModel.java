package com.valvora.framework.extend.livepush.model;

import java.io.Serializable;

/**
 * 广告: name, server id, review state (0 waiting, 1 approved, 2 rejected), the picture URL and the
 * size in pixels it is shown at.
 */
public class AdModel implements Serializable {

    private String id;
    private String name;
    private int state;
    private String picture;
    private int width;
    private int height;

    /**
     * A local entry (such as the "no ad" row), approved from the start.
     */
    public AdModel(String name, String picture, String id) {
        this.name = name;
        this.picture = picture;
        this.id = id;
        this.state = 1;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public String getPicture() {
        return picture;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
