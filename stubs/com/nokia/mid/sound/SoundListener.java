/*
 * Stand-in for the Nokia UI API interface that a Nokia phone provides; only the members the game uses.
 */
package com.nokia.mid.sound;

public interface SoundListener {
    void soundStateChanged(Sound sound, int event);
}
