// Stand-in for DBFlow 5's Property: one column of a model table, as the generated `_Table` classes
// expose it.
package com.dbflow5.query.property

import com.dbflow5.query.Operator
import com.dbflow5.query.OrderBy

class Property<T>(private val name: String) {
    fun eq(value: T): Operator<T> = Operator(name, value)

    fun desc(): OrderBy = OrderBy(name, false)
}
