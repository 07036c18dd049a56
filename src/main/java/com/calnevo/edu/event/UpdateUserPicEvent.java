/*
 * Extends BaseEvent with a public photo string and a CUT_PHOTO constant equal to 1.
 */
package com.calnevo.edu.event;

import com.calnevo.edu.base.BaseEvent;

public class UpdateUserPicEvent extends BaseEvent {

    public static final int CUT_PHOTO = 1;

    public String photo;
}
