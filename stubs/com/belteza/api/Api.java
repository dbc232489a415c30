package com.belteza.api;

import gov.nasa.worldwind.BasicModel;
import gov.nasa.worldwind.Model;
import gov.nasa.worldwind.globes.Earth;
import gov.nasa.worldwind.globes.EllipsoidalGlobe;
import gov.nasa.worldwind.layers.LayerList;
import gov.nasa.worldwind.terrain.ZeroElevationModel;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Stands in for the host application's API entry point.
 */
public final class Api {

    private static final WorldWindow WORLD_WINDOW = new WorldWindow();

    private Api() {
    }

    public static WorldWindow getWorldWindow() {
        return WORLD_WINDOW;
    }

    public static ImageIcon resizeIcon(final ImageIcon icon, final int size) {
        return new ImageIcon(icon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
    }

    public static void sleep(final long millis) {
        try {
            Thread.sleep(millis);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The host's world window: a WGS84 globe with no terrain.
     */
    public static final class WorldWindow {

        private final Model model = new BasicModel(new EllipsoidalGlobe(Earth.WGS84_EQUATORIAL_RADIUS,
                Earth.WGS84_POLAR_RADIUS, Earth.WGS84_ES, new ZeroElevationModel()), new LayerList());

        public Model getModel() {
            return model;
        }
    }
}
