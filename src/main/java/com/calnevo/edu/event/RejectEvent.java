package com.calnevo.edu.event;

/**
 * A teacher rejected the order; carries the teacher level and the teacher type (id) to rematch
 * with.
 */
public class RejectEvent {

    private int level;

    private int id;

    public RejectEvent(int level, int id) {
        this.level = level;
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public int getId() {
        return id;
    }
}
