package com.belteza.path;

import java.util.ArrayList;

/**
 * The path properties.
 */
public class PathProperties {

    /**
     * A collection of path points.
     */
    private final ArrayList<NodePoint> positions = new ArrayList<NodePoint>();

    /**
     * Removes all the points from the collection.
     */
    public void clear() {
        positions.clear();
    }

    /**
     * Removes the point from the collection.
     * @param nodePoint NodePoint to remove
     */
    public void removePosition(final NodePoint nodePoint) {
        // NodePoint does not override equals, so this removes that exact instance.
        positions.remove(nodePoint);
    }

    /**
     * @return Collection of points from the current path.
     */
    public ArrayList<NodePoint> getPositions() {
        // Returns the live list, not a copy; PathObject inserts and removes nodes in it directly.
        return positions;
    }

    /**
     * Add a position to the end of the collection
     * @param nodePoint to add to collection
     */
    public void addPosition(final NodePoint nodePoint) {
        positions.add(nodePoint);
    }
}
