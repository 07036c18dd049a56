package com.calnevo.edu.db;

import java.util.Arrays;
import java.util.List;

/**
 * Hand-written in place of the DBFlow annotation processor's generated database class for
 * DZXWDataBase: FlowManager creates it, and it lists the tables whose @Table names DZXWDataBase.
 */
public final class DZXWDataBase_Database extends DZXWDataBase {
    @Override
    public List<Class<?>> getTables() {
        return Arrays.asList(HistoryLiveModel.class, HistoryTeacherModel.class);
    }
}
