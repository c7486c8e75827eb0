/*
 * Builds a clothing record from a parameter table, reading id, kind and name from keys 0, 1 and 2.
 * A missing key is caught and printed, which leaves that field and the later ones at their
 * defaults.
 */
package Game;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ClothesItem {
    public ClothesItem(Hashtable params) {
        try {
            id = ((Integer) unnamed.Param.getValue(params, 0)).intValue();
            kind = ((Short) unnamed.Param.getValue(params, 1)).shortValue();
            name = (String) unnamed.Param.getValue(params, 2);
            unnamed.Param.getValue(params, 3);
        } catch (unnamed.MissingParamException e) {
            System.out.println("ClothesItem = " + e);
        }

    }

    int id;
    int kind;
    String name;
    Image icon;
}
