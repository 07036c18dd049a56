/*
 * Carries no data; its type alone marks the event.
 */
package com.calnevo.edu.event

class ActiveSuccessEvent
