package com.belteza.api.data;

import com.belteza.api.Language;

import java.util.ListResourceBundle;

/**
 * Stands in for the host application's names of the base data object properties.
 */
public class DataObjectRB extends ListResourceBundle {

    @Override
    protected Object[][] getContents() {
        return new Object[][] {
            {"name", Language.getTranslatedText("Api", "name")},
            {"enabled", Language.getTranslatedText("Api", "enabled")},
            {"positionEditable", Language.getTranslatedText("Api", "position_editable")},
        };
    }
}
