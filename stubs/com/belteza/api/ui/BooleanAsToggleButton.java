package com.belteza.api.ui;

import com.l2fprod.common.beans.editor.AbstractPropertyEditor;

import javax.swing.JToggleButton;

/**
 * Stands in for the host application's property editor that shows a boolean as a toggle button.
 */
public class BooleanAsToggleButton extends AbstractPropertyEditor {

    private final JToggleButton button = new JToggleButton();

    public BooleanAsToggleButton() {
        editor = button;
        button.addActionListener(e -> firePropertyChange(!button.isSelected(), button.isSelected()));
    }

    @Override
    public Object getValue() {
        return button.isSelected();
    }

    @Override
    public void setValue(final Object value) {
        button.setSelected(Boolean.TRUE.equals(value));
    }
}
