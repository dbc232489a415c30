/*
 * Holds one point of a path as a vector. While the point is the object being dragged, it moves to
 * follow the cursor at its current screen depth.
 */
package com.belteza.path;

import com.belteza.api.rendering.BeltezaPickUtil;
import com.belteza.api.ui.helpers.LocationHelper;

import gov.nasa.worldwind.geom.Vec4;

public class NodePoint {

    public Vec4 position;

    public NodePoint(final double x, final double y, final double z) {
        position = new Vec4(x, y, z);
    }

    public NodePoint(final Vec4 v) {
        position = new Vec4(v.x, v.y, v.z);
    }

    /**
     * If this is being dragged, then move node about.
     */
    public void move(double offset) {
        if (BeltezaPickUtil.isObjectDrag() && BeltezaPickUtil.getPickedObject() == this) {
            Vec4 offsetVector = Vec4.UNIT_Z.multiply3(offset);
            if (LocationHelper.isOnGlobe(this.position)) {
                offsetVector = this.position.normalize3().multiply3(offset);
            }
            // The point is lifted by offset (along Z, or outward from the globe centre when on the
            // globe) to find its screen depth. It is then unprojected under the cursor at that
            // depth and lowered again, so the stored position stays unlifted.
            final Vec4 objPos = LocationHelper.project(this.position.add3(offsetVector));
            final Vec4 screenPos = LocationHelper.project(LocationHelper.getCursorPositionAsVector());
            this.position = LocationHelper.unProject(new Vec4(screenPos.x, screenPos.y, objPos.z)).subtract3(offsetVector);
        }
    }
}
