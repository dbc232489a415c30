package com.belteza.api.ui;

import javax.swing.JFileChooser;

/**
 * Stands in for the host application's file chooser.
 */
public class BeltezaFileChooser extends JFileChooser {

    /**
     * @param owner the class whose files are chosen, which the stand-in does not use
     */
    public BeltezaFileChooser(final String directory, final Class<?> owner) {
        super(directory);
    }
}
