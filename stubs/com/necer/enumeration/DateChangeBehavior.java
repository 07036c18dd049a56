/* Stand-in for NCalendar 5.x (com.necer): enumeration.DateChangeBehavior, what made the selected date change. */
package com.necer.enumeration;

public enum DateChangeBehavior {
    INITIALIZE, PAGE, CLICK
}
