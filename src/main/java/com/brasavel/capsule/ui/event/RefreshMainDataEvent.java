package com.brasavel.capsule.ui.event;

/**
 * Asks the main screen to reload its data: 0 the album, 1 the positions.
 */
public class RefreshMainDataEvent {
    private final int type;

    public RefreshMainDataEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
