/*
 * Declares a class whose only member is a private int id, with no constructor or accessors.
 */
package com.calnevo.edu.event;

public class complanintEvent {
    private int id;
}
