/*
 * Declares an empty class, so an instance carries nothing beyond its type.
 */
package com.calnevo.edu.event;

public class ShortVideoEvent {
}
