package com.belteza.api.data;

import gov.nasa.worldwind.geom.Vec4;

import java.util.List;

/**
 * Stands in for the host application's export target.
 */
public interface OutputWriter {

    /**
     * Writes the positions of one object under its name.
     */
    void writeData(String name, List<Vec4> positions);
}
