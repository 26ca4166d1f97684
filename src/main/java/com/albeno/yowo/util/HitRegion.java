package com.albeno.yowo.util;

import android.graphics.Rect;

public class HitRegion {

    private Rect bounds;
    private int id;

    /**
     * @param x: x coordinate
     * @param y: y coordinate
     * @param w: width
     * @param h: height
     * @param id: region id
     */
    public HitRegion(int x, int y, int w, int h, int id) {
        this.id = id;
        // Rect excludes right and bottom, so contains accepts x to x+w-1 and y to y+h-1.
        this.bounds = new Rect(x, y, x + w, y + h);
    }

    public int getId() {
        return id;
    }

    public boolean contains(int rawX, int rawY) {
        return this.bounds.contains(rawX, rawY);
    }
}
