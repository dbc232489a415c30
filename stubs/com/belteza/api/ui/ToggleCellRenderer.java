package com.belteza.api.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.table.TableCellRenderer;

/**
 * Stands in for the host application's table renderer that shows a boolean as a toggle button.
 */
public class ToggleCellRenderer extends JToggleButton implements TableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        setSelected(Boolean.TRUE.equals(value));
        return this;
    }
}
