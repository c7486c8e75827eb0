/*
 * Extends InventoryItem with the boolean at key 12. When the key is present, active takes its
 * value and inactive the opposite; when it is absent, both stay false.
 */
package Game;

import java.util.Hashtable;

public final class EffectItem
        extends InventoryItem {
    public EffectItem(Hashtable params) {
        super(params);
        active = false;
        inactive = false;

        try {
            if (unnamed.Param.hasKey(params, 12)) {
                active = unnamed.Param.getBoolean(params, 12);
                inactive = !active;
            }
        } catch (unnamed.MissingParamException e) {
            System.out.println("EffectItem = " + e);
        }

    }

    public boolean active;
    public boolean inactive;
}
