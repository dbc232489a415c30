/*
 * Drives the path tool as a user would: the handler's create action with its name dialog, left and
 * shift clicks, a press, drag and release, moves that run the pick pass, Escape, cancel and
 * unload. Events go straight to the shared SceneView on the event dispatch thread through
 * PluginTestBase, at window points projected from world points. Clicks and moves aimed at an
 * existing path or node are raised 0.25 in z, where its line is expected to be hit.
 */
package com.belteza.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belteza.api.data.DataObject;
import com.belteza.api.data.OutputWriter;
import com.belteza.api.rendering.BeltezaPickUtil;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.ui.helpers.LocationHelper;

import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.geom.Vec4;

import java.awt.event.MouseEvent;
import java.util.List;

import org.junit.Test;

/**
 * What the handler and the 3D view do with paths.
 */
public class PathToolTest extends PluginTestBase {

    /**
     * SHIFT also carries the left button bit: mouse() reports BUTTON3 only when that mask bit is
     * set, and shift-clicks are meant to arrive as left clicks.
     */
    private static final int LEFT = MouseEvent.BUTTON1_DOWN_MASK;
    private static final int SHIFT = MouseEvent.SHIFT_DOWN_MASK | LEFT;

    /**
     * A given name is used as is, and an empty answer gives the handler's name Path. A cancelled
     * dialog creates and registers nothing. A new path is armed and enabled, and its first undo
     * returns the width to the starting 0.25.
     */
    @Test
    public void createNamesAnArmedPathOrTakesTheHandlersNameOrNothing() throws Exception {
        final PathObject path = create("Ridge");
        assertEquals("Ridge", path.getName());
        assertTrue(path.isArmed() && path.isEnabled());
        path.setWidth(1);
        path.undo();
        assertEquals(0.25, path.getWidth(), 0);

        assertEquals("Path", create("").getName());
        final int count = objects().size();
        assertNull(create(null));
        assertEquals(count, objects().size());
    }

    /**
     * Only left clicks are consumed and add nodes. The right click leaves two nodes, (0,0,0) and
     * (3,4,0), and their 3-4-5 distance makes the length 5, within 0.2 for pixel rounding. Once
     * Escape disarms the path, a left click adds nothing.
     */
    @Test
    public void leftClicksAddPointsWhileArmed() throws Exception {
        final PathObject path = create("p");
        final MouseEvent left = mouse(MouseEvent.MOUSE_CLICKED, new Vec4(0, 0, 0), LEFT);
        mouse(MouseEvent.MOUSE_CLICKED, new Vec4(3, 4, 0), LEFT);
        final MouseEvent right = mouse(MouseEvent.MOUSE_CLICKED, new Vec4(6, 0, 0), MouseEvent.BUTTON3_DOWN_MASK);
        assertTrue(left.isConsumed());
        assertFalse(right.isConsumed());
        assertEquals(2, path.getPathProperties().getPositions().size());
        assertEquals(5, length(path), 0.2);

        escape();
        mouse(MouseEvent.MOUSE_CLICKED, new Vec4(6, 0, 0), LEFT);
        assertEquals(2, path.getPathProperties().getPositions().size());
    }

    /**
     * Escape on a path with no nodes unregisters it. cancelAddingDataObject unregisters an armed
     * path even after a node was added, and clears its armed state.
     */
    @Test
    public void escapeRemovesAnEmptyPathAndCancelDropsAnArmedOne() throws Exception {
        final PathObject empty = create("e");
        escape();
        assertFalse(objects().contains(empty));

        final PathObject armed = create("a");
        mouse(MouseEvent.MOUSE_CLICKED, new Vec4(0, 0, 0), LEFT);
        handler.cancelAddingDataObject();
        assertFalse(objects().contains(armed));
        assertFalse(armed.isArmed());
    }

    /**
     * A shift-click at (2,0) lies on the first segment, so a node is inserted at index 1, making 4
     * nodes. Shift-clicks on a node remove it. The first removal drops the original start, and the
     * next leaves 2 nodes whose straight distance must equal the length. A third removal on a
     * two-node path is refused, so 2 nodes remain.
     */
    @Test
    public void shiftClickInsertsIntoTheNearestSegmentOrRemovesANode() throws Exception {
        final PathObject path = path(new Vec4(0, 0, 0), new Vec4(4, 0, 0), new Vec4(4, 4, 0));
        final List<NodePoint> nodes = path.getPathProperties().getPositions();
        mouse(MouseEvent.MOUSE_CLICKED, new Vec4(2, 0, 0.25), SHIFT);
        assertEquals(4, nodes.size());
        assertEquals(2, nodes.get(1).position.x, 0.2);
        assertEquals(0, nodes.get(1).position.y, 0.5);

        final NodePoint first = nodes.get(0);
        mouse(MouseEvent.MOUSE_CLICKED, new Vec4(0, 0, 0.25), SHIFT);
        assertFalse(nodes.contains(first));
        mouse(MouseEvent.MOUSE_CLICKED, nodes.get(0).position.add3(new Vec4(0, 0, 0.25)), SHIFT);
        assertEquals(2, nodes.size());
        assertEquals(nodes.get(0).position.distanceTo3(nodes.get(1).position), length(path), 1e-9);
        mouse(MouseEvent.MOUSE_CLICKED, nodes.get(0).position.add3(new Vec4(0, 0, 0.25)), SHIFT);
        assertEquals(2, nodes.size());
    }

    /**
     * The move comes first so the pick pass finds node 1 before the press grabs it. After the
     * drag, the node must project within a pixel of the last event. The +0.5 allows for mouse()
     * truncating to whole pixels, and y is flipped because AWT y runs down.
     */
    @Test
    public void aDraggedNodeFollowsTheCursorWithOneSnapshot() throws Exception {
        final PathObject path = path(new Vec4(0, 0, 0), new Vec4(4, 0, 0));
        final NodePoint node = path.getPathProperties().getPositions().get(1);
        final Vec4 start = node.position;
        mouse(MouseEvent.MOUSE_MOVED, new Vec4(4, 0, 0.25), 0);
        mouse(MouseEvent.MOUSE_PRESSED, new Vec4(4, 0, 0.25), LEFT);
        mouse(MouseEvent.MOUSE_DRAGGED, new Vec4(4, 1.5, 0.25), LEFT);
        final MouseEvent last = mouse(MouseEvent.MOUSE_DRAGGED, new Vec4(4, 3, 0.25), LEFT);
        mouse(MouseEvent.MOUSE_RELEASED, new Vec4(4, 3, 0.25), 0);

        final Vec4 window = LocationHelper.project(node.position.add3(new Vec4(0, 0, 0.25)));
        assertEquals(last.getX() + 0.5, window.x, 1);
        assertEquals(drawable.getSurfaceHeight() - last.getY() - 0.5, window.y, 1);
        // With the first node at the origin, the length equals the dragged node's distance from
        // the origin, and a single undo puts the node back at its start.
        assertEquals(node.position.distanceTo3(Vec4.ZERO), length(path), 0.1);
        path.undo();
        assertEquals(start, path.getPathProperties().getPositions().get(1).position);
    }

    /**
     * A move over mid-segment picks the path itself, and a move over the end node picks that
     * NodePoint. A playing path, here at speed 0, is expected to be left out of the pick.
     */
    @Test
    public void thePickPassFindsThePathAndItsNodesButNotAPlayingPath() throws Exception {
        final PathObject path = path(new Vec4(0, 0, 0), new Vec4(4, 0, 0));
        mouse(MouseEvent.MOUSE_MOVED, new Vec4(2, 0, 0.25), 0);
        assertSame(path, BeltezaPickUtil.getPickedObject());
        mouse(MouseEvent.MOUSE_MOVED, new Vec4(4, 0, 0.25), 0);
        assertSame(path.getPathProperties().getPositions().get(1), BeltezaPickUtil.getPickedObject());

        property(path, "speed").setValue(0.0);
        property(path, "play").setValue(true);
        mouse(MouseEvent.MOUSE_MOVED, new Vec4(4, 0, 0.25), 0);
        property(path, "play").setValue(false);
        assertNull(BeltezaPickUtil.getPickedObject());
    }

    /**
     * Unloading a looping, playing path unregisters it and stops playback: the eye sampled 200 ms
     * apart must not move, and getPlay reports false.
     */
    @Test
    public void removeUnregistersThePathAndStopsItsPlayback() throws Exception {
        final PathObject path = path(new Vec4(0, 0, 0), new Vec4(40, 0, 0));
        property(path, "loop").setValue(true);
        property(path, "play").setValue(true);
        Thread.sleep(100);
        handler.unload(path);
        assertFalse(objects().contains(path));
        Thread.sleep(100);
        final Vec4 eye = RenderSettings.camera.eye;
        Thread.sleep(200);
        assertEquals(eye, RenderSettings.camera.eye);
        assertFalse(path.getPlay());

        // supports is false for an anonymous DataObject of another type and true for the path.
        assertFalse(handler.supports(new DataObject(context, null, true, true, false, false) {
            public Vec4 getLocationAsVec4() {
                return Vec4.ZERO;
            }

            public Position getLocationAsPosition() {
                return null;
            }

            public void export(final OutputWriter writer) {
            }
        }));
        assertTrue(handler.supports(path));
    }
}
