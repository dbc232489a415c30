package com.belteza.api.rendering;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the host application's picking: each pickable thing is drawn in a colour of its own,
 * and the colour under the cursor tells what is picked.
 */
public final class BeltezaPickUtil {

    private static final Map<Integer, Object> PICK_LIST = new ConcurrentHashMap<>();
    private static int lastColour;
    private static volatile Object pickedObject;
    private static volatile boolean objectDrag;

    private BeltezaPickUtil() {
    }

    /**
     * @return a colour that no other thing has in this pick pass
     */
    public static Color getPickColour() {
        return new Color(++lastColour);
    }

    public static void addToPickList(final int rgb, final Object object) {
        PICK_LIST.put(rgb, object);
    }

    public static Object getPickedObject() {
        return pickedObject;
    }

    public static boolean isObjectDrag() {
        return objectDrag;
    }

    public static void setObjectDrag(final boolean drag) {
        objectDrag = drag;
    }

    /**
     * The pick pass: draws the pickable layers in their pick colours and picks what is at the window
     * pixel x, y (from the bottom). A dragged object stays picked.
     */
    public static void pick(final GL2 gl, final int x, final int y) {
        lastColour = 0;
        PICK_LIST.clear();
        gl.glClearColor(0, 0, 0, 1);
        gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
        RenderSettings.render(gl, true);
        final ByteBuffer pixel = Buffers.newDirectByteBuffer(4);
        gl.glReadPixels(x, y, 1, 1, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, pixel);
        final Color colour = new Color(pixel.get(0) & 0xFF, pixel.get(1) & 0xFF, pixel.get(2) & 0xFF);
        if (!objectDrag || pickedObject == null) {
            pickedObject = PICK_LIST.get(colour.getRGB());
        }
    }
}
