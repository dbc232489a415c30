package com.belteza.api.ui.view;

/**
 * Stands in for the host application's view tracker: whether the view is first-person.
 */
public final class ViewTracker {

    private static volatile boolean fpv;

    private ViewTracker() {
    }

    public static boolean isFPV() {
        return fpv;
    }

    public static void setFPV(final boolean firstPerson) {
        fpv = firstPerson;
    }
}
