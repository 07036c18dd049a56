/*
 * Shows one network image by passing url to ImageLoad for the layout's ImageView.
 */
package com.calnevo.edu.ui.fragment.lesson

import android.os.Bundle
import android.widget.ImageView
import com.calnevo.edu.R
import com.calnevo.edu.base.BasicFragment
import com.calnevo.edu.utils.ImageLoad

class ImageFragment : BasicFragment() {

    /**
     * Read only once in setView, so set it before the view is created.
     */
    var url = ""

    override fun layoutId(): Int {
        return R.layout.fragment_image
    }

    override fun setView(savedInstanceState: Bundle?) {
        ImageLoad.loadNet(requireContext(), url, requireView().findViewById<ImageView>(R.id.iv))
    }

    override fun loadData() {
    }

}
