package com.belteza.api.gl;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLDrawable;
import com.jogamp.opengl.util.awt.TextRenderer;

import gov.nasa.worldwind.geom.Vec4;

import java.awt.Color;
import java.awt.Font;

/**
 * Stands in for the host application's GL helpers.
 */
public final class GLUtil {

    private static TextRenderer textRenderer;

    private GLUtil() {
    }

    /**
     * Draws text at a window position, over its outline colour. Unless clip safe, nothing is drawn
     * where the position lies outside the view's depth range.
     * @param size a host setting that the stand-in has no use for
     */
    public static void renderText(final GL2 gl, final String text, final Vec4 position, final Color outline, final Color colour,
            final float size, final boolean clipSafe) {
        if (!clipSafe && (position.z < 0 || position.z > 1)) {
            return;
        }
        if (textRenderer == null) {
            textRenderer = new TextRenderer(new Font(Font.SANS_SERIF, Font.BOLD, 14));
        }
        final GLDrawable drawable = gl.getContext().getGLDrawable();
        textRenderer.beginRendering(drawable.getSurfaceWidth(), drawable.getSurfaceHeight());
        textRenderer.setColor(outline);
        textRenderer.draw(text, (int) position.x + 1, (int) position.y - 1);
        textRenderer.setColor(colour);
        textRenderer.draw(text, (int) position.x, (int) position.y);
        textRenderer.endRendering();
    }
}
