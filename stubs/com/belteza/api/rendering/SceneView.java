package com.belteza.api.rendering;

import com.belteza.api.ui.helpers.LocationHelper;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Stands in for the host application's 3D view: draws the render layers, runs the pick pass at the
 * mouse and hands mouse clicks to the listeners in {@link RenderSettings}.
 */
public class SceneView extends MouseAdapter implements GLEventListener {

    private GLAutoDrawable drawable;
    private volatile Point pickAt;

    @Override
    public void init(final GLAutoDrawable glAutoDrawable) {
        drawable = glAutoDrawable;
        glAutoDrawable.getGL().glEnable(GL.GL_DEPTH_TEST);
    }

    @Override
    public void display(final GLAutoDrawable glAutoDrawable) {
        final GL2 gl = glAutoDrawable.getGL().getGL2();
        final int height = glAutoDrawable.getSurfaceHeight();
        LocationHelper.loadMatrices(gl, glAutoDrawable.getSurfaceWidth(), height);
        final Point point = pickAt;
        pickAt = null;
        if (point != null) {
            BeltezaPickUtil.pick(gl, point.x, height - 1 - point.y);
        }
        gl.glClearColor(0.55f, 0.65f, 0.75f, 1);
        gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
        RenderSettings.render(gl, false);
    }

    @Override
    public void reshape(final GLAutoDrawable glAutoDrawable, final int x, final int y, final int width, final int height) {
    }

    @Override
    public void dispose(final GLAutoDrawable glAutoDrawable) {
    }

    @Override
    public void mouseMoved(final MouseEvent e) {
        LocationHelper.updateCursor(e.getX(), e.getY());
        pickAt = e.getPoint();
        drawable.display();
    }

    @Override
    public void mouseDragged(final MouseEvent e) {
        mouseMoved(e);
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        e.getComponent().requestFocusInWindow();
        BeltezaPickUtil.setObjectDrag(BeltezaPickUtil.getPickedObject() != null);
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        BeltezaPickUtil.setObjectDrag(false);
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        mouseMoved(e);
        for (final MouseListener listener : RenderSettings.getMouseListeners()) {
            listener.mouseClicked(e);
        }
        drawable.display();
    }
}
