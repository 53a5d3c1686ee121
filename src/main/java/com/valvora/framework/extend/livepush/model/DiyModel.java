package com.valvora.framework.extend.livepush.model;

import java.io.Serializable;

/**
 * 自定义文字: the text, its server id and its review state (0 waiting, 1 approved, 2 rejected).
 */
public class DiyModel implements Serializable {

    private String id;
    private String content;
    private int state;

    /**
     * A local entry (such as the "back to score" row), approved from the start.
     */
    public DiyModel(String content, String id) {
        this.content = content;
        this.id = id;
        this.state = 1;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getState() {
        return state;
    }
}
