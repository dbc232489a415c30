/*
 * Shared fixture for the path tests. Once per class, it starts a professional framework and the
 * Activator, fetches the registered handler, and attaches one SceneView to a 400×300 offscreen GL2
 * drawable that LayoutHelper uses as the main window. The helpers act as the user. create answers
 * the name dialog from a second thread. mouse projects a world point to window pixels and calls
 * the view's listener on the event dispatch thread. escape hands an Escape key to the focus
 * manager. After each test every registered object is unloaded and the camera is realigned, so
 * tests do not see each other's paths or view.
 */
package com.belteza.path;

import com.belteza.api.Api;
import com.belteza.api.HostWindow;
import com.belteza.api.SystemSettings;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.rendering.SceneView;
import com.belteza.api.ui.helpers.LayoutHelper;
import com.belteza.api.ui.helpers.LocationHelper;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLOffscreenAutoDrawable;
import com.jogamp.opengl.GLProfile;
import com.l2fprod.common.propertysheet.Property;

import gov.nasa.worldwind.geom.Vec4;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.osgi.framework.BundleContext;

/**
 * Starts the plug-in on a professional install with a real framework, and plays the host's part:
 * the create dialog, the mouse and Escape, frames drawn offscreen.
 */
public abstract class PluginTestBase {

    /**
     * SOURCE only serves as the component the synthetic key and mouse events name as their source.
     */
    static final JPanel SOURCE = new JPanel();
    /**
     * These are set once by startPlugin and shared by every test in the class, so each test must
     * leave no objects behind, which removeAll enforces.
     */
    static BundleContext context;
    static DataObjectHandlerInterface handler;
    static final SceneView VIEW = new SceneView();
    static GLOffscreenAutoDrawable drawable;

    @BeforeClass
    public static void startPlugin() throws Exception {
        SystemSettings.setProfessional(true);
        context = HostWindow.startFramework();
        new Activator().start(context);
        handler = context.getService(context.getServiceReference(DataObjectHandlerInterface.class));
        // The drawable is built on the event dispatch thread, the same thread on which mouse()
        // later hands events to VIEW.
        SwingUtilities.invokeAndWait(() -> {
            final GLProfile profile = GLProfile.get(GLProfile.GL2);
            // Null device and chooser arguments take the defaults; the 400×300 size sets the
            // surface height that mouse() uses to flip y.
            drawable = GLDrawableFactory.getFactory(profile).createOffscreenAutoDrawable(null, new GLCapabilities(profile), null, 400, 300);
            drawable.addGLEventListener(VIEW);
        });
        LayoutHelper.setMainWindow(null, drawable);
        LayoutHelper.forceRedrawNow();
    }

    @After
    public void removeAll() throws Exception {
        // Escape runs first to end any armed drawing before the objects are unloaded.
        escape();
        DataObject.selectedObjects.clear();
        // objects() returns a new list, so unloading while iterating it does not change the list
        // being walked.
        objects().forEach(handler::unload);
        // The eye at (0,-20,15) looks at the origin with z up, the camera every test starts from.
        RenderSettings.alignView(new Vec4(0, -20, 15), Vec4.ZERO, Vec4.UNIT_Z);
        LayoutHelper.forceRedrawNow();
    }

    static List<DataObject> objects() {
        return HostWindow.services(context, DataObject.class);
    }

    /**
     * Runs the handler's create action and answers its name dialog; a null answer cancels it.
     * @return the new path, or null
     */
    static PathObject create(final String answer) throws Exception {
        // The registered objects before and after the action are compared, so the created path is
        // the one new service; if nothing is new, null is returned.
        final List<DataObject> before = objects();
        // The dialog blocks the event dispatch thread inside createDataObject, so this thread
        // polls every 10 ms for a showing JDialog and answers it.
        final Thread user = new Thread(() -> {
            JOptionPane pane = null;
            while (pane == null) {
                Api.sleep(10);
                for (final Window window : Window.getWindows()) {
                    if (window.isShowing() && window instanceof JDialog && ((JDialog) window).getRootPane() != null) {
                        // The option pane is taken to be the dialog's first content component.
                        pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                    }
                }
            }
            final JOptionPane shown = pane;
            // The answer is set on the event dispatch thread. A null answer sends CANCEL_OPTION,
            // otherwise the text becomes the input value before OK. Setting the value closes the
            // modal dialog, and that lets invokeAndWait return.
            SwingUtilities.invokeLater(() -> {
                if (answer != null) {
                    shown.setInputValue(answer);
                }
                shown.setValue(answer == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
            });
        });
        user.start();
        SwingUtilities.invokeAndWait(handler::createDataObject);
        // join waits for the answering thread, so it cannot reach into a dialog from a later test.
        user.join();
        final List<DataObject> after = objects();
        after.removeAll(before);
        return after.isEmpty() ? null : (PathObject) after.get(0);
    }

    /**
     * @return a drawn path through the points
     */
    static PathObject path(final Vec4... points) throws Exception {
        // The name p is what the tests check after saving and export. Each point is a left click
        // while the path is armed, and Escape ends the drawing.
        final PathObject path = create("p");
        for (final Vec4 point : points) {
            mouse(MouseEvent.MOUSE_CLICKED, point, MouseEvent.BUTTON1_DOWN_MASK);
        }
        escape();
        return path;
    }

    /**
     * Hands the view a mouse event at the window point of a world point, on the event dispatch thread.
     */
    static MouseEvent mouse(final int id, final Vec4 point, final int modifiers) throws Exception {
        // The projected point is truncated to whole pixels, and y is flipped because the window's
        // y runs up from the bottom while AWT y runs down. On the 300-high surface, a window y of
        // 100.7 gives event y 200.
        final Vec4 window = LocationHelper.project(point);
        // BUTTON3 is reported only when its mask bit is set; every other event, including those
        // with modifiers 0, says BUTTON1.
        final int button = (modifiers & MouseEvent.BUTTON3_DOWN_MASK) != 0 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
        final MouseEvent event = new MouseEvent(SOURCE, id, 0, modifiers, (int) window.x, drawable.getSurfaceHeight() - (int) window.y,
                1, false, button);
        SwingUtilities.invokeAndWait(() -> {
            if (id == MouseEvent.MOUSE_CLICKED) {
                VIEW.mouseClicked(event);
            } else if (id == MouseEvent.MOUSE_PRESSED) {
                VIEW.mousePressed(event);
            } else if (id == MouseEvent.MOUSE_RELEASED) {
                VIEW.mouseReleased(event);
            } else {
                VIEW.mouseDragged(event);
            }
        });
        return event;
    }

    /**
     * @return the path's property in its sheet, where the user sets it
     */
    static Property property(final PathObject path, final String name) {
        // The sheet's properties are searched by name on each call; a name not in the sheet gives
        // null.
        for (final Property property : path.getPropertySheet().getProperties()) {
            if (property.getName().equals(name)) {
                return property;
            }
        }
        return null;
    }

    /**
     * The length is read from DataObject's private diameter field by reflection; a missing field
     * throws NoSuchFieldException.
     */
    static double length(final PathObject path) throws Exception {
        final Field diameter = DataObject.class.getDeclaredField("diameter");
        diameter.setAccessible(true);
        return diameter.getDouble(path);
    }

    /**
     * The Escape press is handed straight to the current KeyboardFocusManager on the calling
     * thread, not posted to the event queue.
     */
    static void escape() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchKeyEvent(
                new KeyEvent(SOURCE, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
    }
}
