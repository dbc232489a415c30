/*
 * Models a path as an ordered list of NodePoints. Left clicks append points while the object is
 * armed. The path is drawn as GLU cylinders between consecutive points and spheres at each point,
 * all lifted by offset. Picking passes register the path and each node with pick colours, so a
 * picked node can be dragged and updatePoints can insert or delete points; these edits recompute
 * the total length into diameter. Playback runs on its own thread and moves the camera along the
 * segments while the volatile play flag stays set, and render skips the path meanwhile. Most
 * setters snapshot history and copy their value to other selected PathObjects, and state
 * round-trips through DBNode string properties.
 */
package com.belteza.path;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.glu.GLUquadric;
import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.beans.ExtendedPropertyDescriptor;
import com.l2fprod.common.demo.BeanBinder;
import com.belteza.api.Api;
import com.belteza.api.Language;
import com.belteza.api.SystemSettings;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.OutputWriter;
import com.belteza.api.data.management.DBNode;
import com.belteza.api.gl.GLUtil;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.rendering.BeltezaPickUtil;
import com.belteza.api.ui.BooleanAsToggleButton;
import com.belteza.api.ui.ToggleCellRenderer;
import com.belteza.api.ui.BeltezaColourPropertyEditor;
import com.belteza.api.ui.helpers.LayoutHelper;
import com.belteza.api.ui.helpers.LocationHelper;
import com.belteza.api.ui.view.ViewTracker;

import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.Line;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.geom.Quaternion;
import gov.nasa.worldwind.geom.Vec4;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.osgi.framework.BundleContext;

public class PathObject extends DataObject implements Runnable {

    /**
     * Properties.
     */
    private PathProperties pathProperties = new PathProperties();
    private Color colour = Color.GREEN;
    private boolean armed = false;
    private final MouseAdapter lineMouseAdapter;
    /**
     * Height by which points are lifted for drawing, insertion, dragging and playback. The lift
     * runs along the camera's rotate-up vector, or outward from the globe centre for node points
     * on the globe.
     */
    private double offset = 0.25;
    /**
     * Volatile because the playback thread polls it between 10 ms steps while other threads may
     * clear it. Clearing it ends playback at the next check.
     */
    private volatile boolean play = false;
    /**
     * Playback rate in units per second: a segment takes distance / speed seconds, so 10 units at
     * speed 2 take 5000 ms.
     */
    private double speed = 2;
    private boolean showAnnotation = true;
    private double width = 0.25;
    /**
     * A percentage from 0 to 100, turned into alpha by multiplying by 2.5, so 100 gives 250 and 40
     * gives 100.
     */
    private double transparency = 100.0;
    private final DecimalFormat df = new DecimalFormat("#.##");
    /**
     * Shared by every PathObject and created together on the first render that has points;
     * renderNodes uses them without its own null check.
     */
    private static GLU glu;
    private static GLUquadric quadric;
    /**
     * True while a node drag is under way, so the history snapshot is taken once at the start of a
     * drag rather than on every frame.
     */
    private boolean dragging = false;
    private boolean loop = false;

    /**
     * Creates the path and arms it so that mouse clicks add points.
     */
    public PathObject(final BundleContext bundleContext,  final String initName) {
        super(bundleContext, new ImageIcon(PathObject.class.getClassLoader().getResource("icons/path.png")), true, true, false, false);
        this.name = initName;
        new BeanBinder(this, sheet, new PathBeanInfo());
        lineMouseAdapter = new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent mouseEvent) {
                // Only left clicks add a point, and only while armed; the point is the cursor's
                // position as a world vector.
                if (armed && SwingUtilities.isLeftMouseButton(mouseEvent)) {
                    addPosition(LocationHelper.getCursorPositionAsVector());
                    mouseEvent.consume();
                }
            }
        };
        // Arming clears the point list and registers the click listener, so a new path starts
        // empty and collecting clicks.
        setArmed(true);
    }

    public void export(final OutputWriter writer) {
        final List<Vec4> newPos = new ArrayList<Vec4>();

        for (int i = 0; i < pathProperties.getPositions().size(); i++) {
            newPos.add(pathProperties.getPositions().get(i).position);
        }

        writer.writeData(getName(), newPos);
    }

    /**
     * Draws the path relative to eyePosition. With picking true, the same geometry is drawn in
     * pick colours registered with BeltezaPickUtil instead of visible colours.
     */
    public void render(final GL2 gl, Vec4 eyePosition, final boolean picking) {
        preRender(gl);

        // Nothing of the path is drawn while playing or when it has no points; preRender and
        // postRender still run.
        if (!play && !pathProperties.getPositions().isEmpty()) {
            try {
                gl.glLineWidth(RenderSettings.getLineWidth(1));
                Vec4 offsetVector = RenderSettings.camera.getRotateUpVector().normalize3().multiply3(offset);

                if (glu == null) {
                    glu = new GLU();
                    quadric = glu.gluNewQuadric();
                }

                // Segments need two points, but a lone point still gets its node sphere and
                // annotation below.
                if (pathProperties.getPositions().size() > 1) {
                    Vec4 fixedAxis = Vec4.UNIT_Z;
                    gl.glMatrixMode(GL2.GL_MODELVIEW);
                    gl.glColor4ub((byte) colour.getRed(), (byte) colour.getGreen(), (byte) colour.getBlue(), (byte) (transparency * 2.5));
                    // When editable, the picking pass colours every segment with one pick colour
                    // mapped to this object, at full alpha, so clicking any segment picks the
                    // whole path. Outside picking, a path that is already picked is drawn orange.
                    if (isPositionEditable()) {
                        if (picking) {
                            final Color c = BeltezaPickUtil.getPickColour();
                            BeltezaPickUtil.addToPickList(c.getRGB(), this);
                            gl.glColor4ub((byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue(), (byte) 255);
                        } else if (BeltezaPickUtil.getPickedObject() == this) {
                            final Color c = Color.ORANGE;
                            gl.glColor4ub((byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue(), (byte) (transparency * 2.5));
                        }
                    }

                    // Each cylinder is moved forward and shortened at both ends by width /
                    // divider. With width 0.25, an editable 10-unit segment starts 0.192 in and is
                    // about 9.615 long, leaving room for the node spheres. With divider 1000, a
                    // non-editable segment stays almost full length.
                    double divider = 1.3;
                    if (!isPositionEditable()) {
                        divider = 1000;
                    }

                    for (int i = 1; i < pathProperties.getPositions().size(); i++) {
                        Vec4 v1 = pathProperties.getPositions().get(i - 1).position;
                        Vec4 v2 = pathProperties.getPositions().get(i).position;
                        v1 = v1.add3(offsetVector);
                        v2 = v2.add3(offsetVector);
                        v1 = v1.subtract3(eyePosition);
                        v2 = v2.subtract3(eyePosition);

                        final Vec4 direction = v2.subtract3(v1);
                        v1 = v1.add3(direction.normalize3().multiply3(width / divider));
                        // gluCylinder extends along +Z. Rotating about direction × Z by the angle
                        // between them turns direction onto Z, so the inverse quaternion turns the
                        // cylinder's Z axis onto the segment.
                        final Vec4 axis = direction.cross3(fixedAxis);
                        final Angle angle = fixedAxis.angleBetween3(direction);
                        final Quaternion q = Quaternion.fromAxisAngle(angle, axis).getInverse();
                        gl.glPushMatrix();
                        gl.glTranslated(v1.x, v1.y, v1.z);
                        gl.glRotated(q.getAngle().degrees, q.getAxis().x, q.getAxis().y, q.getAxis().z);
                        glu.gluCylinder(quadric, width / 2, width / 2, direction.getLength3() - (width / divider) * 2, 15, 1);
                        gl.glPopMatrix();
                    }

                }

                renderNodes(gl, eyePosition, picking);

                if (showAnnotation) {
                    // The label is the name plus the total length converted by SystemSettings,
                    // formatted to at most two decimals (12.3456 becomes 12.35). It is placed at
                    // the first point's projected, lifted position.
                    GLUtil.renderText(gl, this.name + " " + df.format(SystemSettings.convertMeasurement(diameter, true)), LocationHelper.project(this.getLocationAsVec4().add3(offsetVector)), this.colour.darker().darker(), this.colour, (float) diameter, getClipSafe());
                }
            } finally {
                // Colour and line width are reset even if drawing throws, so later rendering is
                // not tinted by this path.
                gl.glColor3f(1, 1, 1);
                gl.glLineWidth(1);
            }

        }
        postRender(gl);
    }

    /**
     * If the path itself is picked, inserts the lifted cursor point into the nearest segment.
     * Otherwise, if one of its nodes is picked and more than two points remain, that node is
     * deleted. Either edit snapshots history first and recomputes the length.
     */
    public void updatePoints() {
        if (BeltezaPickUtil.getPickedObject() == this) {
            Vec4 mousePosition = LocationHelper.getCursorPositionAsVector();
            Vec4 offsetVector = RenderSettings.camera.getRotateUpVector().normalize3().multiply3(offset);
            if (LocationHelper.isOnGlobe(mousePosition)) {
                offsetVector = mousePosition.normalize3().multiply3(offset);
            }
            mousePosition = mousePosition.add3(offsetVector);

            // posFind is the index of a segment's end point, so inserting there places the new
            // point between that segment's ends. With points A, B, C and the cursor nearest B–C,
            // posFind is 2 and the list becomes A, B, new, C. With fewer than two points, posFind
            // stays -1 and nothing is added.
            int posFind = -1;
            double distance = Double.MAX_VALUE;
            for (int i = 1; i < pathProperties.getPositions().size(); i++) {
                final NodePoint np1 = pathProperties.getPositions().get(i - 1);
                final NodePoint np2 = pathProperties.getPositions().get(i);
                double d = Line.distanceToSegment(np1.position, np2.position, mousePosition);
                if (d < distance) {
                    distance = d;
                    posFind = i;
                }
            }
            if (posFind != -1) {
                historySnapshot();
                pathProperties.getPositions().add(posFind, new NodePoint(mousePosition));
                calculateLength();
            }
        } else if (pathProperties.getPositions().size() > 2) {
            for (int i = 0; i < pathProperties.getPositions().size(); i++) {
                final NodePoint np = pathProperties.getPositions().get(i);
                if (BeltezaPickUtil.getPickedObject() == np) {
                    historySnapshot();
                    pathProperties.getPositions().remove(i);
                    calculateLength();
                    break;
                }
            }
        }
    }

    /**
     * Draws a sphere at each point and registers each node for picking when editable. During a
     * picking pass, it also moves the picked node while a drag is in progress.
     */
    private void renderNodes(final GL2 gl, Vec4 eyePosition, final boolean picking) {
        // Each picking pass re-derives dragging from whether one of this path's nodes is still
        // picked, so a drag ends once the pick moves elsewhere.
        if (dragging && picking) {
            dragging = false;
            for (int i = 0; i < pathProperties.getPositions().size(); i++) {
                if (BeltezaPickUtil.getPickedObject() == pathProperties.getPositions().get(i)) {
                    dragging = true;
                }
            }
        }

        Vec4 offsetVector = RenderSettings.camera.getRotateUpVector().normalize3().multiply3(offset);
        for (int i = 0; i < pathProperties.getPositions().size(); i++) {
            final NodePoint np = pathProperties.getPositions().get(i);
            Vec4 v2 = np.position;
            // Points on the globe are lifted outward from its centre instead of along the camera's
            // up vector.
            if (LocationHelper.isOnGlobe(v2)) {
                offsetVector = v2.normalize3().multiply3(offset);
            }
            v2 = v2.add3(offsetVector);
            v2 = v2.subtract3(eyePosition);
            Color c = this.getColour();
            // Editable nodes are drawn darker than the path. In the picking pass each node gets
            // its own pick colour mapped to that node; outside picking, the picked node is drawn
            // orange.
            if (isPositionEditable()) {
                c = this.getColour().darker().darker();
                if (picking) {
                    c = BeltezaPickUtil.getPickColour();
                    BeltezaPickUtil.addToPickList(c.getRGB(), np);
                } else {
                    if (BeltezaPickUtil.getPickedObject() == np) {
                        c = Color.ORANGE;
                    }
                }
            }
            gl.glColor4ub((byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue(), (byte) (transparency * 2.5));
            // Pick colours are drawn fully opaque so transparency does not alter them.
            if (picking) {
                gl.glColor4ub((byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue(), (byte) 255);
            }

            gl.glPushMatrix();
            gl.glTranslated(v2.x, v2.y, v2.z);
            if (isPositionEditable()) {
                glu.gluSphere(quadric, width, 25, 25);
            } else {
                glu.gluSphere(quadric, width / 2, 25, 25);
            }
            gl.glPopMatrix();

            // On the first dragged frame, history is snapshotted once. Every dragged frame then
            // moves the node under the cursor and recomputes the length.
            if (isPositionEditable() && picking && BeltezaPickUtil.getPickedObject() == np) {
                if (BeltezaPickUtil.isObjectDrag()) {
                    if (!dragging) {
                        dragging = true;
                        historySnapshot();
                    }
                    np.move(offset);
                    calculateLength();
                }
            }
        }
    }

    /**
     * Stores the sum of segment lengths in diameter: points (0,0,0), (3,4,0), (3,4,12) give 5 + 12
     * = 17. With fewer than two points, diameter is left as it was.
     */
    private void calculateLength() {
        if (pathProperties.getPositions().size() > 1) {
            diameter = 0;
            for (int i = 1; i < pathProperties.getPositions().size(); i++) {
                diameter += pathProperties.getPositions().get(i).position.distanceTo3(pathProperties.getPositions().get(i - 1).position);
            }
        }
    }

    public static String getXMLTag() {
        return "Path";
    }

    public boolean isArmed() {
        return armed;
    }

    @Override
    public void goTo() {
        // Only a path with non-zero length is navigated to.
        if (diameter > 0) {
            super.goTo();
        }
    }

    /**
     * The first point stands for the path's location; an empty path uses the cursor position
     * instead.
     */
    public Vec4 getLocationAsVec4() {
        if (!pathProperties.getPositions().isEmpty()) {
            return pathProperties.getPositions().get(0).position;
        }
        return LocationHelper.getCursorPositionAsVector();
    }

    public Position getLocationAsPosition() {
        return Api.getWorldWindow().getModel().getGlobe().computePositionFromPoint(getLocationAsVec4());
    }

    public boolean getShowAnnotation() {
        return showAnnotation;
    }

    /**
     * Snapshots history, then sets the value. When getNotifySelectedPeers is true, it repeats the
     * call on every other selected PathObject; setLoop, setWidth, setTransparency, setColour and
     * setSpeed follow the same pattern.
     */
    public void setShowAnnotation(boolean showAnnotation) {
        this.historySnapshot();
        this.showAnnotation = showAnnotation;
        if (getNotifySelectedPeers()) {
            for (final DataObject object : selectedObjects) {
                if (!object.equals(this)) {
                    if (object instanceof PathObject) {
                        ((PathObject) object).setShowAnnotation(showAnnotation);
                    }
                }
            }
        }
    }

    public boolean getLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.historySnapshot();
        this.loop = loop;
        if (getNotifySelectedPeers()) {
            for (final DataObject object : selectedObjects) {
                if (!object.equals(this)) {
                    if (object instanceof PathObject) {
                        ((PathObject) object).setLoop(loop);
                    }
                }
            }
        }
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.historySnapshot();
        this.width = width;
        if (getNotifySelectedPeers()) {
            for (final DataObject object : selectedObjects) {
                if (!object.equals(this)) {
                    if (object instanceof PathObject) {
                        ((PathObject) object).setWidth(width);
                    }
                }
            }
        }
    }

    public double getTransparency() {
        return transparency;
    }

    /**
     * Values are clamped to 0..100 before storing and before passing to peers, so 150 becomes 100
     * and -5 becomes 0.
     */
    public void setTransparency(double trans) {
        this.historySnapshot();
        if (trans < 0) {
            trans = 0;
        }
        if (trans > 100) {
            trans = 100;
        }
        transparency = trans;
        if (getNotifySelectedPeers()) {
            for (final DataObject object : selectedObjects) {
                if (!object.equals(this)) {
                    if (object instanceof PathObject) {
                        ((PathObject) object).setTransparency(trans);
                    }
                }
            }
        }
    }

    public PathProperties getPathProperties() {
        return pathProperties;
    }

    public void setPathProperties(final PathProperties properties) {
        this.historySnapshot();
        // The new holder replaces the point list wholesale; diameter is not recomputed here.
        this.pathProperties = properties;
    }

    public Color getColour() {
        return colour;
    }

    /**
     * A null colour is ignored, and the sheet is refreshed so its editor shows the colour still in
     * use.
     */
    public void setColour(final Color colour) {
        if (colour != null) {
            this.historySnapshot();
            this.colour = colour;
            if (getNotifySelectedPeers()) {
                for (final DataObject object : selectedObjects) {
                    if (!object.equals(this)) {
                        if (object instanceof PathObject) {
                            ((PathObject) object).setColour(colour);
                        }
                    }
                }
            }
        } else {
            this.updatePropertySheet();
        }
    }

    public boolean getPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        // Disarming first stops clicks from adding points during playback.
        setArmed(false);
        final boolean start = play && !this.play;
        this.play = play;
        if (start) {
            // Playback runs on its own thread through run(); a path already playing starts none.
            new Thread(this).start();
        }
        this.updatePropertySheet();
        sheet.revalidate();
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(final double speed) {
        this.historySnapshot();
        // Negative speeds are stored as their absolute value, so -3 becomes 3; each peer applies
        // the same rule.
        this.speed = Math.abs(speed);
        this.updatePropertySheet();
        sheet.revalidate();
        if (getNotifySelectedPeers()) {
            for (final DataObject object : selectedObjects) {
                if (!object.equals(this)) {
                    if (object instanceof PathObject) {
                        ((PathObject) object).setSpeed(speed);
                    }
                }
            }
        }
    }

    @Override
    public DBNode toDBNode() {
        // All values are stored as strings. Points are flattened into X_i, Y_i and Z_i keys plus
        // Count, so two points give X_0 through Z_1 and Count 2.
        final DBNode node = super.toDBNode();
        node.setTagID(getXMLTag());

        node.setProperty("Colour", colour.getRGB() + "");
        node.setProperty("Offset", offset + "");
        node.setProperty("Speed", speed + "");
        node.setProperty("Width", width + "");
        node.setProperty("Visible", showAnnotation + "");
        node.setProperty("Transparency", transparency + "");

        int count = 0;
        for (final NodePoint pos : pathProperties.getPositions()) {
            node.setProperty("X_" + count, pos.position.x + "");
            node.setProperty("Y_" + count, pos.position.y + "");
            // count is incremented only in the Z key, so all three coordinates of a point share
            // one index.
            node.setProperty("Z_" + count++, pos.position.z + "");
        }
        node.setProperty("Count", count + "");

        return node;
    }

    @Override
    public void fromDBNode(final DBNode node) {
        /**
         * Clear any existing points before loading the stored ones.
         */
        super.fromDBNode(node);
        pathProperties.getPositions().clear();

        // Count is required: Integer.parseInt throws NumberFormatException when it is absent.
        final int count = Integer.parseInt(node.getProperty("Count"));
        for (int i = 0; i < count; i++) {
            pathProperties.addPosition(new NodePoint(new Vec4(new Double(node.getProperty("X_" + i)), new Double(node.getProperty("Y_" + i)), new Double(node.getProperty("Z_" + i)))));
        }

        // Offset, Speed and Colour are required too. Width, Visible and Transparency are optional
        // and go through their setters, which snapshot history and may propagate to selected
        // peers.
        offset = new Double(node.getProperty("Offset"));
        speed = new Double(node.getProperty("Speed"));
        // new Color(int) ignores the stored alpha, so the loaded colour is opaque.
        colour = new Color(new Integer(node.getProperty("Colour")));

        if (node.getProperty("Width") != null) {
            setWidth(new Double(node.getProperty("Width")));
        }
        if (node.getProperty("Visible") != null) {
            setShowAnnotation(new Boolean(node.getProperty("Visible")));
        }
        if (node.getProperty("Transparency") != null) {
            setTransparency(new Double(node.getProperty("Transparency")));
        }

        // A loaded path is disarmed so clicks do not add points, and its length is recomputed from
        // the loaded points.
        this.setArmed(false);
        calculateLength();
    }

    @Override
    public void deactivate() {
        this.setPlay(false);
        super.deactivate();
    }
     /**
     * Thread support.
     */
    @Override
    public void run() {
        // The path plays once, then repeats while loop and play are set.
        playPositions();

        // loop and play are re-checked after each full pass, so clearing either one stops the
        // repeats.
        while (loop && play) {
            playPositions();
        }
    }

    /**
     * Switches to first-person view, then moves the camera along each segment in turn by linear
     * interpolation. It re-aligns the view about every 10 ms and forces a redraw. Any exception is
     * printed, and the play flag is updated afterwards.
     */
    private void playPositions() {
        try{
        if (!ViewTracker.isFPV()) {
            switchToFirstPersonView();
        }
        final ArrayList<NodePoint> positions = pathProperties.getPositions();
        if (positions.size() > 1) {
            for (int i = 0; i < positions.size() - 1; i++) {
                if (play) {
                    final Vec4 startVec = positions.get(i).position;
                    final Vec4 endVec = positions.get(i + 1).position;
                    final double distance = endVec.distanceTo3(startVec);
                    // Milliseconds for the segment: 10 units at speed 2 take 5000 ms, and at 2500
                    // ms percentage is 0.5, the midpoint. A speed of 0 makes this infinite, so the
                    // camera stays at the segment start until play is cleared.
                    final double timeToTravel = (distance / speed) * 1000;
                    double timeTaken = 0;
                    final long start = System.currentTimeMillis();
                    while (play && timeTaken < timeToTravel) {
                        Api.sleep(10);
                        timeTaken = System.currentTimeMillis() - start;
                        final double percentage = timeTaken / timeToTravel;
                        final Vec4 diff = endVec.subtract3(startVec).multiply3(percentage);
                        Vec4 theVec = new Vec4(startVec.x + diff.x, startVec.y + diff.y, startVec.z + diff.z);
                        theVec = theVec.add3(RenderSettings.camera.getRotateUpVector().normalize3().multiply3(offset));
                        // The look target is the point plus the current center − eye vector, so
                        // the eye moves along the path while keeping its viewing direction and up
                        // vector.
                        RenderSettings.alignView(theVec, theVec.add3(RenderSettings.camera.center.subtract3(RenderSettings.camera.eye)), RenderSettings.camera.up);
                        LayoutHelper.forceRedrawNow();
                    }
                }
            }
        }
    }catch(Exception ex){
        ex.printStackTrace();
    }

        /**
         * Once finished, play stays on only when looping, not cleared and there is a segment.
         */
        this.play = play && loop && pathProperties.getPositions().size() > 1;
        sheet.readFromObject(this);
        sheet.revalidate();
    }

    private void switchToFirstPersonView() {
        ViewTracker.setFPV(true);
    }

    /**
     * Declares the properties shown on the sheet: the entries added by populateBeanInfo, then the
     * path settings, each in the translated advanced category. play uses a toggle-button editor
     * and renderer.
     */
    public class PathBeanInfo extends BaseBeanInfo {

        public PathBeanInfo() {
            super(PathObject.class);
            PathObject.this.populateBeanInfo(this);
            
            addProperty("showAnnotation").setCategory(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "advanced"));
            addProperty("width").setCategory(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "advanced"));
            final ExtendedPropertyDescriptor epd = addProperty("colour");
            epd.setCategory(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "advanced"));
            epd.setPropertyEditorClass(BeltezaColourPropertyEditor.class);
            addProperty("transparency").setCategory(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "advanced"));
            addProperty("offset").setCategory(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "advanced"));
            
            final ExtendedPropertyDescriptor epd2 = addProperty("play").setCategory(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "advanced"));
            epd2.setPropertyEditorClass(BooleanAsToggleButton.class);
            epd2.setPropertyTableRendererClass(ToggleCellRenderer.class);

            addProperty("loop").setCategory(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "advanced"));
            addProperty("speed").setCategory(Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "advanced"));
        }
    }

    /**
     * Arming clears all existing points before registering the click listener, so re-arming
     * discards the current path; disarming only removes the listener.
     */
    public void setArmed(boolean armed) {
        this.armed = armed;
        if (armed) {
            pathProperties.clear();
            RenderSettings.addMouseListener(lineMouseAdapter);
        } else {
            RenderSettings.removeMouseListener(lineMouseAdapter);
        }
    }

    public boolean getArmed() {
        return armed;
    }

    public double getOffset() {
        return offset;
    }

    public void setOffset(double offset) {
        this.offset = offset;
        if (getNotifySelectedPeers()) {
            for (final DataObject object : selectedObjects) {
                if (!object.equals(this)) {
                    if (object instanceof PathObject) {
                        ((PathObject) object).setOffset(offset);
                    }
                }
            }
        }
    }

    /**
     * Appends the point, requests a redraw and recomputes the length, so the second click gives
     * diameter the first segment's length.
     */
    public void addPosition(Vec4 position) {
        pathProperties.addPosition(new NodePoint(position));
        LayoutHelper.forceRedraw();
        calculateLength();
    }
}
