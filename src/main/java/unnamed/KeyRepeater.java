package unnamed;

import javax.microedition.lcdui.Canvas;

 /**
 ***********************************************************
 *  Class makes keys repeatable
 *
 *  A held key is reported once when pressed, again after
 *  the hold delay and then after every repeat delay.
 *
 *  Key slots: 0 left, 1 right, 2 up, 3 down, 4 fire,
 *  5..13 digit keys 1..9, 14 digit key 0.
 ***********************************************************
 */

public final class KeyRepeater {

    private Canvas canvas = null;

    /**
     * Size 19 leaves slots 15..18 unused by the key mapping; zero start time means the key is not
     * held.
     */
    private long[] startTimes = new long[ 19 ];
    private boolean[] up = new boolean[ 19 ];
    private boolean[] down = new boolean[ 19 ];
    private boolean[] firstTime = new boolean[ 19 ];

    private long timeToHold = 800L;
    private long delayTime = 80L;

    /**
     * @param canvas canvas used to map key codes to game actions
     */
    public KeyRepeater( Canvas canvas ) {
        this.canvas = canvas;
        reset();
    }
    /**
     * @param holdTime The holdTime to set.
     */
    public final void setHoldDelay( final int holdTime ) {
        // Widens the int to long; negative or zero values make every check pass the hold threshold
        // at once.
        timeToHold = holdTime;
    }
    /**
     * @param delayTime The delayTime to set.
     */
    public final void setRepeatDelay( final int delayTime ) {
        this.delayTime = delayTime;
    }
    /**
     * Report when key was hit. Set up value for up/down and first_time buffers.
     *
     * @param key key slot
     */
    public final void press( final int key ) {
        // Ignores repeated press events while the key is held, so platform auto-repeat does not
        // restart the hold timer.
        if ( startTimes[key] == 0 ) {
            // If the clock ever read 0 the key would look released; the code relies on a nonzero
            // time.
            startTimes[key] = System.currentTimeMillis();
            up[key] = true;
            down[key] = true;
            firstTime[key] = false;
        }
    }
    /**
     * Report when key was released. Clear up/down and first_time buffers.
     *
     * @param key key slot
     */
    public final void release( final int key ) {
        startTimes[key] = 0;
        up[key] = false;
        down[key] = false;
        firstTime[key] = false;
    }

    /**
     * Use it just for internal needs.
     *
     * Deal with the repeat trick. This code add holding button_emulation.
     *
     * @param key
     * @return boolean
     */
    private boolean checkRepeat( final int key ) {
        boolean done = false;
        long time = 0;

        // The range test guards the arrays; press() and release() have no such check and throw on
        // a slot outside 0..18.
        if ( key >= 0 && key <= 18 ) {

            if ( startTimes[key] != 0 ) { // the button was pressed
                time = System.currentTimeMillis();

                // Phase one: report once, then wait timeToHold before switching to the repeat
                // phase. With 800 and 80, a held key fires at 0 ms, then at about 880, 960 and so
                // on, depending on how often it is polled.
                if ( up[key] ) { // life just started
                    if ( !firstTime[key] ) {
                        firstTime[key] = true;
                        done = true;
                    }
                    // Restarting the timer here makes the first repeat come delayTime after the
                    // hold expires, not at it.
                    if ( time - startTimes[key] >= timeToHold ) {
                        startTimes[key] = time;
                        up[key] = false;
                    }
                } else if ( time - startTimes[key] >= delayTime ) {
                    startTimes[key] = time;
                    down[key] = true;
                    done = true;
                }
            }
        }

        return done;
    }
    
    /**
     *    Dispatch standard keys directly
     */
    
    public final void onKeyPressed( final int key ) {
        int action = 0;
        
        // Key codes 48..57 are the digit characters '0'..'9', mapped to slots 14 and 5..13.
        if ( key == 49 ) {
            press( 5 );
        } else if ( key == 50 ) {
            press( 6 );
        } else if ( key == 51 ) {
            press( 7 );
        } else if ( key == 52 ) {
            press( 8 );
        } else if ( key == 53 ) {
            press( 9 );
        } else if ( key == 54 ) {
            press( 10 );
        } else if ( key == 55 ) {
            press( 11 );
        } else if ( key == 56 ) {
            press( 12 );
        } else if ( key == 57 ) {
            press( 13 );
        } else if ( key == 48 ) {
            press( 14 );
        } else {
            
            // getGameAction may throw for codes the device does not map; such keys are ignored.
            try {
                if ( ( action = canvas.getGameAction( key ) ) == Canvas.UP ) {
                    press( 2 );
                } else if ( action == Canvas.FIRE ) {
                    press( 4 );
                } else if ( action == Canvas.DOWN ) {
                    press( 3 );
                } else if ( action == Canvas.LEFT ) {
                    press( 0 );
                } else if ( action == Canvas.RIGHT ) {
                    press( 1 );
                }
            } catch ( Exception exc ) {
            }
        }
    }
    
    /**
     * The mapping must mirror onKeyPressed, or a slot stays held with no way to release it.
     */
    public final void onKeyReleased( final int key ) {
        int action = 0;
        if ( key == 49 ) {
            release( 5 );
        } else if ( key == 50 ) {
            release( 6 );
        } else if ( key == 51 ) {
            release( 7 );
        } else if ( key == 52 ) {
            release( 8 );
        } else if ( key == 53 ) {
            release( 9 );
        } else if ( key == 54 ) {
            release( 10 );
        } else if ( key == 55 ) {
            release( 11 );
        } else if ( key == 56 ) {
            release( 12 );
        } else if ( key == 57 ) {
            release( 13 );
        } else if ( key == 48 ) {
            release( 14 );
        } else {            
            try {
                if ( ( action = canvas.getGameAction( key ) ) == Canvas.UP ) {
                    release( 2 );
                } else if ( action == Canvas.FIRE ) {
                    release( 4 );
                } else if ( action == Canvas.DOWN ) {
                    release( 3 );
                } else if ( action == Canvas.LEFT ) {
                    release( 0 );
                } else if ( action == Canvas.RIGHT ) {
                    release( 1 );
                }
            } catch ( Exception exc ) {
            }
        }
    }

    /**
     * Reset all timers
     */
    public final void reset() {
        for ( int i = 0; i < startTimes.length; i++ ) {
            startTimes[i] = 0;
            up[i] = false;
            down[i] = false;
            firstTime[i] = false;
        }
    }

    /**
     * Return the pressed state of the specified key and update the key at the same time.
     *
     * @param key int
     * @return boolean
     */
    public final boolean isPressed( final int key ) {
        boolean done = false;

        // Sets firstTime, so a later checkRepeat on the same key skips its initial report and
        // waits for the hold delay.
        if ( key >= 0 && key <= 18 ) {
            if ( startTimes[key] != 0 ) {
                if ( !firstTime[key] ) {
                    firstTime[key] = true;
                }
                done = true;
            }
        }
        return done;
    }

    /**
     * Return true if an up key fires (digit 2 or up).
     *
     * @return boolean
     */
    public final boolean isUpHeld() {
        // Short-circuit evaluation: when slot 6 fires, slot 2 is not polled this call and keeps
        // its timer.
        if ( checkRepeat( 6 ) || checkRepeat( 2 ) ) {
            return true;
        }
        return false;
    }

    /**
     * @return boolean
     */
    public final boolean isDownHeld() {
        if ( checkRepeat( 12 ) || checkRepeat( 3 ) ) {
            return true;
        }
        return false;
    }

    /**
     * @return boolean
     */
    public final boolean isLeftHeld() {
        if ( checkRepeat( 8 ) || checkRepeat( 0 ) ) {
            return true;
        }
        return false;
    }

    /**
     * @return boolean
     */
    public final boolean isRightHeld() {
        if ( checkRepeat( 10 ) || checkRepeat( 1 ) ) {
            return true;
        }
        return false;
    }
}
