package com.calnevo.edu.event;

/**
 * Carries the index of the home page to show.
 */
public class HomeEvent {

    private int id;

    public HomeEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
