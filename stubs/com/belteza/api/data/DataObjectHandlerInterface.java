package com.belteza.api.data;

import com.belteza.api.data.management.DBNode;

import javax.swing.ImageIcon;

/**
 * Stands in for the host application's view of a data object handler, as a service.
 */
public interface DataObjectHandlerInterface {

    String getName();

    ImageIcon getIcon();

    /**
     * The host's create action for this handler.
     */
    void createDataObject();

    boolean supports(DataObject object);

    DataObject createObjectDBNode(DBNode node);

    void cancelAddingDataObject();

    void unload(DataObject object);
}
