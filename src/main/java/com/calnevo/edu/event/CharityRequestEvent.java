/*
 * Adds no members to BaseEvent, so only its type sets it apart.
 */
package com.calnevo.edu.event;

import com.calnevo.edu.base.BaseEvent;

public class CharityRequestEvent extends BaseEvent{
}
