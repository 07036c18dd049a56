/*
 * Adapts a Kotlin lambda to View.OnClickListener, passing the clicked view through.
 */
package com.calnevo.edu.ui.live

import android.view.View

internal class OnClickListenerAdapter(private val function: (view: View) -> Unit) :
    View.OnClickListener {
    override fun onClick(view: View) {
        function.invoke(view)
    }
}
