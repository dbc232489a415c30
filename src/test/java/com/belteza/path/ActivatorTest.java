/*
 * Starts a fresh embedded OSGi framework for each test, runs the plug-in's Activator start and
 * stop against it, and checks the bundle context for registered services. A standard install is
 * expected to register no data object handler. A professional install registers a handler, and
 * objects it creates are themselves DataObject services. Stop withdraws those services and
 * disables the objects.
 */
package com.belteza.path;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.belteza.api.HostWindow;
import com.belteza.api.SystemSettings;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.api.data.management.DBNode;

import org.junit.Test;
import org.osgi.framework.BundleContext;

/**
 * The bundle's start and stop.
 */
public class ActivatorTest {

    @Test
    public void standardInstallRegistersNothing() throws Exception {
        // The install kind is set before the framework and start, because the assertion expects
        // start to register nothing when the install is not professional.
        SystemSettings.setProfessional(false);
        final BundleContext context = HostWindow.startFramework();
        final Activator activator = new Activator();
        activator.start(context);
        assertNull(context.getServiceReference(DataObjectHandlerInterface.class));
        activator.stop(context);
    }

    @Test
    public void professionalInstallRegistersTheHandlerAndStopClosesIt() throws Exception {
        SystemSettings.setProfessional(true);
        final BundleContext context = HostWindow.startFramework();
        final Activator activator = new Activator();
        activator.start(context);
        final DataObjectHandlerInterface handler = context.getService(context.getServiceReference(DataObjectHandlerInterface.class));
        final DBNode node = new DBNode("Path");
        node.setProperty("Count", "0");
        node.setProperty("Offset", "0");
        node.setProperty("Speed", "1");
        node.setProperty("Colour", "0");
        node.setProperty("Enabled", "true");
        final DataObject path = handler.createObjectDBNode(node);
        // Creating through the handler registers the path as a DataObject service, which stop is
        // then expected to withdraw.
        assertNotNull(context.getServiceReference(DataObject.class));

        activator.stop(context);
        assertNull(context.getServiceReference(DataObject.class));
        assertFalse(path.isEnabled());
    }
}
