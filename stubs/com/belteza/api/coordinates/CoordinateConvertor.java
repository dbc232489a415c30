package com.belteza.api.coordinates;

/**
 * Stands in for the host application's coordinate convertor; the plug-in only creates one.
 */
public class CoordinateConvertor {
}
