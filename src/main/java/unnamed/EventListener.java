/*
 * Listeners implement tick(), which takes no arguments, and handleEvent(), which gets an int type
 * and a Hashtable of parameters.
 */
package unnamed;

import java.util.Hashtable;

/**
 **************************************************
 *  Event listener interface
 **************************************************
 */

public interface EventListener {
    
    public void tick();
    
    public void handleEvent( final int type, final Hashtable param );
    
}
