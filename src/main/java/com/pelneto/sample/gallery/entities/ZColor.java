package com.pelneto.sample.gallery.entities;

import android.graphics.Color;

import java.io.Serializable;

/**
 * Colours a gallery screen can be given through the builders. It travels as a Serializable
 * intent extra.
 */
public enum ZColor implements Serializable {
    WHITE(Color.WHITE),
    BLACK(Color.BLACK);

    private final int color;

    ZColor(int color) {
        this.color = color;
    }

    /**
     * @return the colour as an ARGB int.
     */
    public int getColor() {
        return color;
    }
}
