package com.calnevo.edu.db

import com.dbflow5.annotation.Column
import com.dbflow5.annotation.PrimaryKey
import com.dbflow5.annotation.Table
import com.dbflow5.structure.BaseModel

/**
 * Keyed by id, so saving an existing id replaces that row instead of adding a duplicate.
 */
@Table(database = DZXWDataBase::class)
class HistoryLiveModel(
    @PrimaryKey
    var id:Long = 0,
    @Column
    var liveName:String? = null,
    @Column
    var time:Long = 0
): BaseModel()
