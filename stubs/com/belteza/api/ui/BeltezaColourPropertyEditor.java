package com.belteza.api.ui;

import com.l2fprod.common.beans.editor.ColorPropertyEditor;

/**
 * Stands in for the host application's colour editor in the property sheet.
 */
public class BeltezaColourPropertyEditor extends ColorPropertyEditor {
}
