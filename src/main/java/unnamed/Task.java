/*
 * Runnable holding an integer id and a Hashtable of parameters set by the constructor; run has an
 * empty body here.
 */
package unnamed;

import java.util.Hashtable;

public class Task implements Runnable {
    public int id = 0;
    
    public Hashtable params = null;

    public Task( int id, Hashtable params ) {
        super();
        
        this.id = id;
        
        this.params = params;
    }

    public void run() {

    }
}
