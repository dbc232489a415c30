package com.belteza.api.rendering;

import com.jogamp.opengl.GL2;

import gov.nasa.worldwind.geom.Vec4;

/**
 * Stands in for the host application's render layer: drawn each frame, in order.
 */
public abstract class BeltezaRenderLayer {

    final int order;
    final boolean pickable;

    /**
     * @param order layers with a lower order are drawn first
     * @param overlay a host setting that the stand-in has no use for
     * @param pickable whether the layer is drawn in the pick pass
     */
    public BeltezaRenderLayer(final int order, final boolean overlay, final boolean pickable) {
        this.order = order;
        this.pickable = pickable;
    }

    /**
     * Draws the layer eye-relative: a world point p is drawn at p - eyePoint.
     */
    public abstract void render(GL2 gl, Vec4 eyePoint, boolean picking);
}
