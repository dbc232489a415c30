/*
 * Supplies the labels the property sheet shows for path properties. The table holds the inherited
 * key–label rows, then eight path rows whose labels are translated from the path language file; it
 * is built once and cached.
 */
package com.belteza.path;

import com.belteza.api.Language;
import com.belteza.api.data.DataObjectRB;

/**
 * The path object resource bundle.
 */
public class PathObjectRB extends DataObjectRB {

    /**
     * Static, so one table is built on the first call and returned by every later call from any
     * instance.
     */
    private static Object[][] results = null;

    @Override
    protected Object[][] getContents() {
        if (results == null) {
            //Gets the contents
            final Object[][] dataArray = super.getContents();
            //Set the size
            results = new Object[dataArray.length + 8][2];

            //populate the array
            for (int i = 0; i < dataArray.length; i++) {
                // Inherited rows are copied cell by cell into the same positions.
                for (int t = 0; t < dataArray[i].length; t++) {
                    results[i][t] = dataArray[i][t];
                }
            }

            // Keys match the property names declared in PathBeanInfo.
            results[dataArray.length][0] = "showAnnotation";
            results[dataArray.length][1] = Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "show_annotation");
            results[dataArray.length + 1][0] = "width";
            results[dataArray.length + 1][1] = Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "width");
            results[dataArray.length + 2][0] = "colour";
            results[dataArray.length + 2][1] = Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "colour");
            results[dataArray.length + 3][0] = "transparency";
            results[dataArray.length + 3][1] = Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "transparency");
            results[dataArray.length + 4][0] = "offset";
            results[dataArray.length + 4][1] = Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "offset");
            results[dataArray.length + 5][0] = "play";
            results[dataArray.length + 5][1] = Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "play");
            results[dataArray.length + 6][0] = "loop";
            results[dataArray.length + 6][1] = Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "loop");
            results[dataArray.length + 7][0] = "speed";
            results[dataArray.length + 7][1] = Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "speed");
        }
        return results;
    }
}
