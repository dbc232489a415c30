package com.belteza.api;

/**
 * Stands in for the host application's system settings.
 */
public final class SystemSettings {

    private static boolean professional = false;

    private SystemSettings() {
    }

    /**
     * @return whether this is a professional install; this install is not, unless a test says so.
     */
    public static boolean isProfessional() {
        return professional;
    }

    /**
     * Only a test's own call sets this.
     */
    public static void setProfessional(final boolean value) {
        professional = value;
    }

    /**
     * The stand-in measures in metres, so a length stays as it is.
     */
    public static double convertMeasurement(final double metres, final boolean length) {
        return metres;
    }
}
