/*
 * Exercises a drawn PathObject through the entry points a user has: its property sheet, the shared
 * selection list, timed camera playback, a DBNode round trip, export to an OutputWriter, goTo and
 * undo. Paths are drawn with the PluginTestBase helpers, which send clicks through the offscreen
 * SceneView. After each test the base class unloads every object and realigns the camera. The
 * playback tests poll or sleep on wall-clock time because playback is only observed afterwards,
 * through the camera eye and getPlay.
 */
package com.belteza.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belteza.api.Api;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.management.DBNode;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.ui.BeltezaColourPropertyEditor;
import com.belteza.api.ui.BooleanAsToggleButton;
import com.belteza.api.ui.helpers.LocationHelper;
import com.belteza.api.ui.view.ViewTracker;
import com.l2fprod.common.propertysheet.PropertySheetPanel;

import gov.nasa.worldwind.geom.Vec4;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A path's properties, playback, saving, export, location and undo.
 */
public class PathObjectTest extends PluginTestBase {

    /**
     * Values set through the sheet's Property objects are kept in range or replaced: transparency
     * 150 becomes 100, speed -3 becomes 3 and a null colour falls back to green. A direct
     * setTransparency(-5) gives 0.
     */
    @Test
    public void theSheetShowsTranslatedAdvancedPropertiesAndWritesThemBack() throws Exception {
        final PathObject path = path(new Vec4(0, 0, 0), new Vec4(4, 0, 0));
        assertEquals("Show annotation", property(path, "showAnnotation").getDisplayName());
        assertEquals("Advanced", property(path, "speed").getCategory());
        final PropertySheetPanel sheet = path.getPropertySheet();
        // The editor factory is asked per property: play is expected to get a toggle button and
        // colour the host's colour editor.
        assertTrue(sheet.getEditorFactory().createPropertyEditor(property(path, "play")) instanceof BooleanAsToggleButton);
        assertTrue(sheet.getEditorFactory().createPropertyEditor(property(path, "colour")) instanceof BeltezaColourPropertyEditor);

        property(path, "transparency").setValue(150.0);
        assertEquals(100, path.getTransparency(), 0);
        property(path, "speed").setValue(-3.0);
        assertEquals(3, path.getSpeed(), 0);
        property(path, "colour").setValue(null);
        assertEquals(Color.GREEN, path.getColour());
        path.setTransparency(-5);
        assertEquals(0, path.getTransparency(), 0);
    }

    /**
     * selectedObjects holds the lead first. Width or colour set on the lead is copied to the other
     * selected path, but a set on the other path stays local, so the lead keeps width 2 after the
     * other is set to 3.
     */
    @Test
    public void aValueSetOnTheLeadReachesTheOtherSelectedPathOnly() throws Exception {
        final PathObject lead = path(new Vec4(0, 0, 0), new Vec4(4, 0, 0));
        final PathObject other = path(new Vec4(0, 4, 0), new Vec4(4, 4, 0));
        DataObject.selectedObjects.add(lead);
        DataObject.selectedObjects.add(other);
        lead.setWidth(2);
        lead.setColour(Color.RED);
        assertEquals(2, other.getWidth(), 0);
        assertEquals(Color.RED, other.getColour());
        other.setWidth(3);
        assertEquals(2, lead.getWidth(), 0);
    }

    /**
     * The loop waits at most 500 × 10 ms = 5 s and stops as soon as getPlay reports false, so a
     * playback that never ends fails the first assertion.
     */
    @Test
    public void playLeavesTheCameraAtTheLastPointLiftedByTheOffset() throws Exception {
        final PathObject path = path(new Vec4(0, 0, 0), new Vec4(0.25, 0, 0));
        property(path, "speed").setValue(0.5);
        property(path, "play").setValue(true);
        for (int i = 0; i < 500 && path.getPlay(); i++) {
            Api.sleep(10);
        }
        assertFalse(path.getPlay());
        assertTrue(ViewTracker.isFPV());
        final Vec4 last = path.getPathProperties().getPositions().get(1).position;
        // The eye is expected within 0.1 of the last node raised by 0.25 in z, the lift the test
        // name ties to the offset.
        assertEquals(0, RenderSettings.camera.eye.distanceTo3(last.add3(new Vec4(0, 0, 0.25))), 0.1);
    }

    /**
     * With loop on, playback would keep running, so clearing play is checked by sampling the eye
     * 200 ms apart after a 100 ms settle; any further motion would change it.
     */
    @Test
    public void aLoopingPlaybackStopsWhenPlayIsClearedOrNoSegmentIsLeft() throws Exception {
        final PathObject path = path(new Vec4(0, 0, 0), new Vec4(1, 0, 0));
        property(path, "speed").setValue(10.0);
        property(path, "loop").setValue(true);
        property(path, "play").setValue(true);
        Thread.sleep(250);
        property(path, "play").setValue(false);
        Thread.sleep(100);
        final Vec4 eye = RenderSettings.camera.eye;
        Thread.sleep(200);
        assertEquals(eye, RenderSettings.camera.eye);
        assertFalse(path.getPlay());

        // A single-node path has no segment to travel, so even with loop set, play is expected to
        // switch itself off within 100 ms.
        final PathObject single = path(new Vec4(0, 0, 0));
        property(single, "loop").setValue(true);
        property(single, "play").setValue(true);
        Thread.sleep(100);
        assertFalse(single.getPlay());
    }

    /**
     * The round trip through toDBNode and createObjectDBNode must keep every style field set here,
     * the name p given by path(), the second node's position, and the length read from
     * DataObject's diameter field. The loaded path is registered but not armed for drawing.
     */
    @Test
    public void aSavedPathLoadsWithItsNameStyleAndPoints() throws Exception {
        final PathObject path = path(new Vec4(0, 0, 0), new Vec4(4, 0, 0));
        path.setWidth(0.5);
        path.setColour(Color.BLUE);
        path.setTransparency(40);
        path.setOffset(1);
        path.setSpeed(3);
        path.setShowAnnotation(false);

        final PathObject loaded = (PathObject) handler.createObjectDBNode(path.toDBNode());
        assertTrue(objects().contains(loaded));
        assertFalse(loaded.isArmed());
        assertEquals("p", loaded.getName());
        assertEquals(0.5, loaded.getWidth(), 0);
        assertEquals(Color.BLUE, loaded.getColour());
        assertEquals(40, loaded.getTransparency(), 0);
        assertEquals(1, loaded.getOffset(), 0);
        assertEquals(3, loaded.getSpeed(), 0);
        assertFalse(loaded.getShowAnnotation());
        assertEquals(path.getPathProperties().getPositions().get(1).position, loaded.getPathProperties().getPositions().get(1).position);
        assertEquals(length(path), length(loaded), 0);
        // A node with another type name is not handled, so the handler gives null instead of an
        // object.
        assertNull(handler.createObjectDBNode(new DBNode("Label")));
    }

    /**
     * The writer is called once, with the name p and all three positions in drawing order.
     */
    @Test
    public void exportWritesThePositionsInOrderUnderTheName() throws Exception {
        final PathObject path = path(new Vec4(0, 0, 0), new Vec4(4, 0, 0), new Vec4(4, 4, 0));
        final List<String> names = new ArrayList<>();
        final List<Vec4> written = new ArrayList<>();
        path.export((name, positions) -> {
            names.add(name);
            written.addAll(positions);
        });
        assertEquals(List.of("p"), names);
        assertEquals(3, written.size());
        // The 0.1 tolerance allows for each point having gone from world to integer window pixels
        // and back when it was clicked.
        assertEquals(0, written.get(0).distanceTo3(Vec4.ZERO), 0.1);
        assertEquals(0, written.get(2).distanceTo3(new Vec4(4, 4, 0)), 0.1);
    }

    /**
     * A path with no nodes reports the cursor position as its location. The click then adds one
     * node, so the path exists but has zero length, and goTo must leave the centre at the origin
     * the base class aligned the camera to.
     */
    @Test
    public void goToCentresTheFirstNodeUnlessThePathHasNoLength() throws Exception {
        final PathObject empty = create("e");
        assertEquals(LocationHelper.getCursorPositionAsVector(), empty.getLocationAsVec4());
        mouse(MouseEvent.MOUSE_CLICKED, new Vec4(4, 4, 0), MouseEvent.BUTTON1_DOWN_MASK);
        escape();
        empty.goTo();
        assertEquals(Vec4.ZERO, RenderSettings.camera.center);

        final PathObject path = path(new Vec4(2, 2, 0), new Vec4(4, 0, 0));
        path.goTo();
        final Vec4 first = path.getPathProperties().getPositions().get(0).position;
        assertEquals(first, RenderSettings.camera.center);
        assertEquals(first, path.getLocationAsVec4());
        // Converting the location Position back through the globe must land within 0.01 of the
        // first node, so the Position and Vec4 forms of the location agree.
        final Vec4 back = Api.getWorldWindow().getModel().getGlobe().computePointFromPosition(path.getLocationAsPosition());
        assertEquals(0, back.distanceTo3(first), 0.01);
    }

    /**
     * There are two undo steps. The first reverts the shift-click insert, from 3 nodes to 2, and
     * keeps width 1. The second reverts the sheet edit back to the starting width 0.25.
     */
    @Test
    public void undoBringsBackTheWidthAndTheNodesBeforeAnEdit() throws Exception {
        final PathObject path = path(new Vec4(0, 0, 0), new Vec4(4, 0, 0));
        property(path, "width").setValue(1.0);
        mouse(MouseEvent.MOUSE_CLICKED, new Vec4(2, 0, 0.25), MouseEvent.SHIFT_DOWN_MASK | MouseEvent.BUTTON1_DOWN_MASK);
        assertEquals(3, path.getPathProperties().getPositions().size());
        path.undo();
        assertEquals(2, path.getPathProperties().getPositions().size());
        assertEquals(1, path.getWidth(), 0);
        path.undo();
        assertEquals(0.25, path.getWidth(), 0);
    }
}
