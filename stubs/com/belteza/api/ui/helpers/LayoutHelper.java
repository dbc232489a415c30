package com.belteza.api.ui.helpers;

import com.jogamp.opengl.GLAutoDrawable;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Stands in for the host application's layout helper: the main window and its 3D view.
 */
public final class LayoutHelper {

    private static JFrame mainFrame;
    private static GLAutoDrawable view;

    private LayoutHelper() {
    }

    public static void setMainWindow(final JFrame frame, final GLAutoDrawable drawable) {
        mainFrame = frame;
        view = drawable;
    }

    public static JFrame getMainFrame() {
        return mainFrame;
    }

    /**
     * Redraws the view soon.
     */
    public static void forceRedraw() {
        if (view != null) {
            SwingUtilities.invokeLater(view::display);
        }
    }

    /**
     * Redraws the view before returning. The view is drawn on the event dispatch thread only.
     */
    public static void forceRedrawNow() {
        if (view == null) {
            return;
        }
        if (SwingUtilities.isEventDispatchThread()) {
            view.display();
        } else {
            try {
                SwingUtilities.invokeAndWait(view::display);
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (final InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            }
        }
    }
}
