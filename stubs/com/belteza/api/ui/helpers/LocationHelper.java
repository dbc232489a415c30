package com.belteza.api.ui.helpers;

import com.belteza.api.Api;
import com.belteza.api.rendering.RenderSettings;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.fixedfunc.GLMatrixFunc;

import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.Matrix;
import gov.nasa.worldwind.geom.Vec4;

/**
 * Stands in for the host application's location helper: the cursor on the ground plane z = 0, and
 * the mapping between world and window through the matrices the view draws with.
 */
public final class LocationHelper {

    private static volatile Vec4 cursor = Vec4.ZERO;
    private static volatile Vec4 eye = Vec4.ZERO;
    private static volatile Matrix transform = Matrix.IDENTITY;
    private static volatile Matrix inverse = Matrix.IDENTITY;
    private static volatile int width = 1;
    private static volatile int height = 1;

    private LocationHelper() {
    }

    /**
     * Loads the camera's eye-relative modelview and its projection for a window of the given size.
     */
    public static void loadMatrices(final GL2 gl, final int w, final int h) {
        final Vec4 at = RenderSettings.camera.eye;
        final Matrix modelview = Matrix.fromViewLookAt(Vec4.ZERO, RenderSettings.camera.center.subtract3(at), RenderSettings.camera.up);
        final Matrix projection = Matrix.fromPerspective(Angle.fromDegrees(45), w, h, 0.1, 10000);
        gl.glViewport(0, 0, w, h);
        gl.glMatrixMode(GLMatrixFunc.GL_PROJECTION);
        gl.glLoadMatrixd(projection.toArray(new double[16], 0, false), 0);
        gl.glMatrixMode(GLMatrixFunc.GL_MODELVIEW);
        gl.glLoadMatrixd(modelview.toArray(new double[16], 0, false), 0);
        width = w;
        height = h;
        eye = at;
        transform = projection.multiply(modelview);
        inverse = transform.getInverse();
    }

    /**
     * @return the window x, y (from the bottom) and depth 0..1 of a world point
     */
    public static Vec4 project(final Vec4 point) {
        final Vec4 clip = new Vec4(point.x - eye.x, point.y - eye.y, point.z - eye.z, 1).transformBy4(transform);
        return new Vec4((clip.x / clip.w + 1) * width / 2, (clip.y / clip.w + 1) * height / 2, (clip.z / clip.w + 1) / 2);
    }

    /**
     * @return the world point at a window x, y and depth, the inverse of {@link #project}
     */
    public static Vec4 unProject(final Vec4 window) {
        final Vec4 world = new Vec4(2 * window.x / width - 1, 2 * window.y / height - 1, 2 * window.z - 1, 1).transformBy4(inverse);
        return new Vec4(world.x / world.w + eye.x, world.y / world.w + eye.y, world.z / world.w + eye.z);
    }

    /**
     * Moves the cursor to where the ray under the mouse (x, y from the top) meets the ground plane.
     */
    public static void updateCursor(final int x, final int y) {
        final Vec4 near = unProject(new Vec4(x + 0.5, height - y - 0.5, 0));
        final Vec4 far = unProject(new Vec4(x + 0.5, height - y - 0.5, 1));
        final double t = near.z / (near.z - far.z);
        if (t >= 0 && t <= 1) {
            cursor = near.add3(far.subtract3(near).multiply3(t));
        }
    }

    public static Vec4 getCursorPositionAsVector() {
        return cursor;
    }

    /**
     * @return whether the point lies out on the globe, not in the local scene around the origin
     */
    public static boolean isOnGlobe(final Vec4 point) {
        return point.getLength3() > Api.getWorldWindow().getModel().getGlobe().getPolarRadius() / 2;
    }

    /**
     * The stand-in has no search mode to leave.
     */
    public static void resetSearchMode() {
    }
}
