package com.belteza.api.data;

import com.belteza.api.data.management.DBNode;
import com.belteza.api.rendering.RenderSettings;
import com.jogamp.opengl.GL2;
import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.propertysheet.PropertySheetPanel;

import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.geom.Vec4;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ImageIcon;

import org.osgi.framework.BundleContext;

/**
 * Stands in for the host application's base of an object in the scene.
 */
public abstract class DataObject {

    /**
     * The host's selection, lead first.
     */
    public static final List<DataObject> selectedObjects = new CopyOnWriteArrayList<>();

    protected String name;
    protected final PropertySheetPanel sheet = new PropertySheetPanel();
    /**
     * The object's size; a path keeps its length here.
     */
    protected double diameter;
    private boolean enabled;
    private boolean positionEditable;
    private final boolean clipSafe;
    private boolean historyTracking;
    private final Deque<DBNode> history = new ArrayDeque<>();

    /**
     * @param context the bundle's context, which the stand-in does not keep
     * @param icon the object's icon, which the stand-in does not show
     * @param hostFlag a host setting that the stand-in has no use for
     */
    protected DataObject(final BundleContext context, final ImageIcon icon, final boolean enabled,
            final boolean positionEditable, final boolean clipSafe, final boolean hostFlag) {
        this.enabled = enabled;
        this.positionEditable = positionEditable;
        this.clipSafe = clipSafe;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isPositionEditable() {
        return positionEditable;
    }

    public void setPositionEditable(final boolean positionEditable) {
        this.positionEditable = positionEditable;
    }

    /**
     * @return whether the object's label is drawn even where its point is clipped
     */
    public boolean getClipSafe() {
        return clipSafe;
    }

    public void enableHistoryTracking(final boolean tracking) {
        historyTracking = tracking;
    }

    /**
     * Keeps the object's present state for undo, while history tracking is on.
     */
    public void historySnapshot() {
        if (historyTracking) {
            history.push(toDBNode());
        }
    }

    /**
     * Brings back the state of the last snapshot.
     */
    public void undo() {
        if (!history.isEmpty()) {
            final boolean tracking = historyTracking;
            historyTracking = false;
            fromDBNode(history.pop());
            // The sheet writes what it reads back to the object, which must take no snapshot.
            updatePropertySheet();
            historyTracking = tracking;
        }
    }

    /**
     * @return whether this is the lead of several selected objects, whose changes go to the others
     */
    public boolean getNotifySelectedPeers() {
        return selectedObjects.size() > 1 && selectedObjects.get(0) == this;
    }

    public void updatePropertySheet() {
        sheet.readFromObject(this);
    }

    public PropertySheetPanel getPropertySheet() {
        return sheet;
    }

    /**
     * Adds the base properties, whose rows stand in {@link DataObjectRB}.
     */
    public void populateBeanInfo(final BaseBeanInfo info) {
        info.addProperty("name");
        info.addProperty("enabled");
        info.addProperty("positionEditable");
    }

    public DBNode toDBNode() {
        final DBNode node = new DBNode(getClass().getSimpleName());
        node.setProperty("Name", name);
        node.setProperty("Enabled", enabled + "");
        node.setProperty("PositionEditable", positionEditable + "");
        return node;
    }

    public void fromDBNode(final DBNode node) {
        name = node.getProperty("Name");
        enabled = Boolean.parseBoolean(node.getProperty("Enabled"));
        positionEditable = Boolean.parseBoolean(node.getProperty("PositionEditable"));
    }

    /**
     * Takes the object out of the scene: it is no longer drawn or selected.
     */
    public void deactivate() {
        enabled = false;
        selectedObjects.remove(this);
    }

    /**
     * Centres the view on the object, keeping the camera's direction and distance.
     */
    public void goTo() {
        final RenderSettings.Camera camera = RenderSettings.camera;
        final Vec4 location = getLocationAsVec4();
        RenderSettings.alignView(location.add3(camera.eye.subtract3(camera.center)), location, camera.up);
    }

    public void preRender(final GL2 gl) {
        gl.glPushAttrib(GL2.GL_CURRENT_BIT | GL2.GL_ENABLE_BIT | GL2.GL_LINE_BIT);
    }

    public void postRender(final GL2 gl) {
        gl.glPopAttrib();
    }

    public abstract Vec4 getLocationAsVec4();

    public abstract Position getLocationAsPosition();

    public abstract void export(OutputWriter writer);
}
