package com.calnevo.edu.event;

/**
 * Asks the sign-in screen to reload its record.
 */
public class RecodeEvent {
}
