package com.calnevo.edu.db;

import com.dbflow5.query.property.Property;

/**
 * Hand-written in place of the DBFlow annotation processor's generated HistoryLiveModel_Table:
 * the columns the queries name.
 */
public final class HistoryLiveModel_Table {
    public static final Property<String> liveName = new Property<>("liveName");
    public static final Property<Long> time = new Property<>("time");
}
