package com.calnevo.edu.event;

/**
 * Posted when the main screen is destroyed, so the classroom screens close too.
 */
public class AppKillEvent {
}
