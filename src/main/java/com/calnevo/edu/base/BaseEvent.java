package com.calnevo.edu.base;

/**
 * Event with a type code whose meaning each subclass defines.
 */
public class BaseEvent {

    public int type;
}
