package com.calnevo.edu.db;

import com.dbflow5.query.property.Property;

/**
 * Hand-written in place of the DBFlow annotation processor's generated HistoryTeacherModel_Table:
 * the columns the queries name.
 */
public final class HistoryTeacherModel_Table {
    public static final Property<String> name = new Property<>("name");
    public static final Property<Long> time = new Property<>("time");
}
