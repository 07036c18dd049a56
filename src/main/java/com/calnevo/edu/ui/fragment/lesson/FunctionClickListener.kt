/*
 * Adapts a Kotlin function to View.OnClickListener and passes each clicked view to it unchanged.
 */
package com.calnevo.edu.ui.fragment.lesson

import android.view.View

class FunctionClickListener constructor(private val function: (view : View?) -> Unit) : View.OnClickListener {
    override fun onClick(view: View?) {
        function(view)
    }
}
