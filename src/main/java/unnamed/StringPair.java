/*
 * Holds two public strings and can build them from one delimited line through parse().
 */
package unnamed;

/**
 *  Container for two string objects
 */

public final class StringPair {
    public String first;
    public String second;
    
    public StringPair( String string1, String string2 ) {
        this.first = string1;
        this.second = string2;
    }
    
    public static StringPair parse( String line, String sep ) {
        StringPair pair = null;

        String[] split;
        // A pair is made only from one or two pieces; a null split or three or more pieces return
        // null, and one piece leaves second null.
        if ( ( split = Game.StringUtil.split(line, sep, true) ) != null ) {
            if ( split.length == 2 ) {
                pair = new StringPair( split[0], split[1] );
            } else if ( split.length == 1 ) {
                pair = new StringPair( split[0], null );
            }
        }

        return pair;
    }

}
