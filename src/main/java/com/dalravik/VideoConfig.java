package com.dalravik;

/**
 * Defaults are 1920×1080, mode 1, level 1 and rotation 0. All accessors are private, so other
 * classes cannot change these values.
 */
public final class VideoConfig {
    private int width;
    private int height;
    private int rotation;
    private int mode;
    private int level;

    public VideoConfig() {
        this.width = 1920;
        this.height = 1080;
        this.mode = 1;
        this.level = 1;
    }

    private int getWidth() {
        return this.width;
    }

    private void setWidth(int i) {
        this.width = i;
    }

    private int getHeight() {
        return this.height;
    }

    private void setHeight(int i) {
        this.height = i;
    }

    private int getRotation() {
        return this.rotation;
    }

    private void setRotation(int i) {
        this.rotation = i;
    }

    private int getMode() {
        return this.mode;
    }

    private void setMode(int i) {
        this.mode = i;
    }

    private int getLevel() {
        return this.level;
    }

    private void setLevel(int i) {
        this.level = i;
    }
}
