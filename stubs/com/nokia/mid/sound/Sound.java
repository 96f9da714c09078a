/*
 * Stand-in for the Nokia UI API class that a Nokia phone provides; only the members the game uses.
 * The phone's tone player is a device: this stand-in plays nothing.
 */
package com.nokia.mid.sound;

public class Sound {
    public Sound(byte[] data, int type) {
    }

    public void play(int loop) {
    }

    public void stop() {
    }
}
