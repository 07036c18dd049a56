/*
 * Extends BaseEvent with a single constant, EXIT_LOGIN, equal to 1, and no instance fields.
 */
package com.calnevo.edu.event;

import com.calnevo.edu.base.BaseEvent;

public class MainEvent extends BaseEvent {

    public static final int EXIT_LOGIN = 1;
}
