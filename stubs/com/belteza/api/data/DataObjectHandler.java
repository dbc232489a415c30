package com.belteza.api.data;

import com.belteza.api.ui.helpers.LocationHelper;

import gov.nasa.worldwind.geom.Vec4;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Stands in for the host application's base of a data object handler.
 */
public abstract class DataObjectHandler implements DataObjectHandlerInterface {

    protected final BundleContext context;
    protected String name;
    protected String englishName;
    protected ImageIcon icon;
    /**
     * The handler's objects, each with its service registration.
     */
    protected final Map<DataObject, ServiceRegistration<?>> objects = new ConcurrentHashMap<>();

    protected DataObjectHandler(final BundleContext context) {
        this.context = context;
    }

    /**
     * The stand-in has nothing to prepare when a handler opens.
     */
    public void open() {
    }

    /**
     * Unloads every object of the handler.
     */
    public void close() {
        for (final DataObject object : new ArrayList<>(objects.keySet())) {
            unload(object);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ImageIcon getIcon() {
        return icon;
    }

    @Override
    public void createDataObject() {
        loadData(null, LocationHelper.getCursorPositionAsVector());
    }

    /**
     * Creates the handler's objects, from files or at the picked position.
     */
    protected abstract void loadData(File[] files, Vec4 pickedPosition);

    /**
     * Unregisters the object's service, forgets it and deactivates it.
     */
    @Override
    public void unload(final DataObject object) {
        final ServiceRegistration<?> registration = objects.remove(object);
        if (registration != null) {
            registration.unregister();
            object.deactivate();
        }
    }
}
