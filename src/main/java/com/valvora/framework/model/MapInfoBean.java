package com.valvora.framework.model;

import java.util.List;

/**
 * A place to navigate to, as a page sends it: lat and lng (GCJ-02), name, and the map apps' packages.
 */
public class MapInfoBean {

    private String lat;
    private String lng;
    private String name;
    private List<String> platforms;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

    public List<String> getPlatforms() {
        return platforms;
    }

    public void setPlatforms(List<String> platforms) {
        this.platforms = platforms;
    }
}
