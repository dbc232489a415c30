/*
 * Starts the path tool when the bundle starts, but only under a professional system setting, and
 * closes it again when the bundle stops.
 */
package com.belteza.path;

import com.belteza.api.SystemSettings;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Path tool Activator class.
 */
public class Activator implements BundleActivator {

    /**
     * The language file name.
     */
    public static final String LANGUAGE_FILE_NAME = "Path";
    private PathTool pathTool;

    /**
     * {@inheritDoc}
     */
    @Override
    public void start(final BundleContext bundleContext) throws Exception {
        if (SystemSettings.isProfessional()) {
            pathTool = new PathTool(bundleContext);
            pathTool.open();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stop(final BundleContext bundleContext) throws Exception {
        // pathTool stays null when start skipped creating it, so stop closes only a tool that
        // start opened.
        if (pathTool != null) {
            pathTool.close();
        }
    }
}
