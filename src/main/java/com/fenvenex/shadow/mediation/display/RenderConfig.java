package com.fenvenex.shadow.mediation.display;

import android.content.Context;

/**
 * How a material is drawn into its view.
 */
public class RenderConfig {
    public Context context;
    /**
     * Which parts of the material to draw.
     */
    public int[] flags;
    /**
     * Corner radius of the media, in dp.
     */
    public float cornerRadius;
}
