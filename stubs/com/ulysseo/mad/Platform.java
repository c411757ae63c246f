// Stand-in for the maker's library com.ulysseo.mad, which is not available: only the members
// that the game calls, written from its callers.
package com.ulysseo.mad;

public final class Platform {
    /** The game calls init(0) once at start; MicroEmulator needs no set-up, so there is nothing to do. */
    public static void init(int value) {
    }
}
