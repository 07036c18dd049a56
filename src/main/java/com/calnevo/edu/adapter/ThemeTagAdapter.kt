/*
 * Shows theme names as tags with one highlighted position, currentSelect, whose background and
 * text colour differ from the rest. Tapping a tag stores its adapter position and redraws all
 * tags, so the old tag loses its highlight and the new one gains it.
 */
package com.calnevo.edu.adapter

import android.view.View
import android.widget.TextView
import com.calnevo.edu.R
import com.calnevo.edu.api.resp.ThemeBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ThemeTagAdapter : BaseQuickAdapter<ThemeBean, BaseViewHolder>(R.layout.item_order_spoke_practice_tag) {
    /**
     * Position of the highlighted tag; it starts at 0, so the first tag is highlighted before any
     * tap.
     */
    var currentSelect = 0

    override fun convert(helper: BaseViewHolder, item: ThemeBean) {
        helper.setText(R.id.tv_theme,item.themeName)

        if(currentSelect == helper.adapterPosition){
            helper.setBackgroundRes(R.id.tv_theme,R.drawable.shape_select_tag)
            helper.setTextColor(R.id.tv_theme,mContext.resources.getColor(R.color.color_FD873D))
        }else{
            helper.setBackgroundRes(R.id.tv_theme,R.drawable.shape_unselect_tag)
            helper.setTextColor(R.id.tv_theme,mContext.resources.getColor(R.color.color_707070))
        }

        helper.getView<TextView>(R.id.tv_theme).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                 // The position is read when the click happens rather than when the row is bound,
                 // so it follows the row if rows move.
                 currentSelect = helper.adapterPosition
                notifyDataSetChanged()
            }
        })
    }
}
