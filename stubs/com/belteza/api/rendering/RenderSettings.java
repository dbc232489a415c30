package com.belteza.api.rendering;

import com.jogamp.opengl.GL2;

import gov.nasa.worldwind.geom.Vec4;

import java.awt.event.MouseListener;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the host application's render settings: cameras, render layers and mouse listeners.
 */
public final class RenderSettings {

    public static final Camera camera = new Camera(new Vec4(0, -20, 15), Vec4.ZERO, Vec4.UNIT_Z);
    public static final Camera lightCamera = new Camera(new Vec4(1, -1, 2), Vec4.ZERO, Vec4.UNIT_Z);
    private static final List<BeltezaRenderLayer> LAYERS = new CopyOnWriteArrayList<>();
    private static final List<MouseListener> MOUSE_LISTENERS = new CopyOnWriteArrayList<>();

    private RenderSettings() {
    }

    /**
     * The stand-in draws lines at the width asked for.
     */
    public static float getLineWidth(final float width) {
        return width;
    }

    public static void alignView(final Vec4 eye, final Vec4 center, final Vec4 up) {
        camera.eye = eye;
        camera.center = center;
        camera.up = up;
    }

    public static void addRenderLayer(final BeltezaRenderLayer layer) {
        LAYERS.add(layer);
        LAYERS.sort(Comparator.comparingInt(l -> l.order));
    }

    /**
     * Draws the layers in order; in the pick pass only the pickable ones.
     */
    public static void render(final GL2 gl, final boolean picking) {
        for (final BeltezaRenderLayer layer : LAYERS) {
            if (layer.pickable || !picking) {
                layer.render(gl, camera.eye, picking);
            }
        }
    }

    public static void addMouseListener(final MouseListener listener) {
        MOUSE_LISTENERS.add(listener);
    }

    public static void removeMouseListener(final MouseListener listener) {
        MOUSE_LISTENERS.remove(listener);
    }

    public static List<MouseListener> getMouseListeners() {
        return MOUSE_LISTENERS;
    }

    /**
     * A camera: where it is, what it looks at and which way is up.
     */
    public static final class Camera {

        public volatile Vec4 eye;
        public volatile Vec4 center;
        public volatile Vec4 up;

        Camera(final Vec4 eye, final Vec4 center, final Vec4 up) {
            this.eye = eye;
            this.center = center;
            this.up = up;
        }

        /**
         * @return the world's up
         */
        public Vec4 getRotateUpVector() {
            return Vec4.UNIT_Z;
        }
    }
}
