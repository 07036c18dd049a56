package com.calnevo.edu.db

import com.dbflow5.annotation.Column
import com.dbflow5.annotation.PrimaryKey
import com.dbflow5.annotation.Table
import com.dbflow5.structure.BaseModel

/**
 * Keyed by an autoincrement id: saving a new model (id 0) adds a row.
 */
@Table(database = DZXWDataBase::class)
class HistoryTeacherModel(
    @PrimaryKey(autoincrement = true)
    var id:Long = 0,
    @Column
    var name:String? = null,
    @Column
    var time:Long = 0
): BaseModel()
