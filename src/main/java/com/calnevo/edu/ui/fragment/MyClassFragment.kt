/*
 * Shows a calendar with a course list for the chosen day, and reloads both whenever the date
 * changes or the fragment is shown again. A calendar change stores the date in mCurrentDay, then
 * calls loadOrderClass and loadDate. loadOrderClass rebuilds data with a type-0 section and then
 * chains loadAllClass, which replaces the type-1 section. requestSeq lets only the newest chain
 * touch data, and loading stays true until that chain ends. loadDate separately fetches course
 * dates and hands them to myInnerPainter to mark the calendar.
 */
package com.calnevo.edu.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.calnevo.edu.R
import com.calnevo.edu.adapter.MyClassAdapter
import com.calnevo.edu.api.ApiListener
import com.calnevo.edu.api.ApiService
import com.calnevo.edu.api.resp.ClassBeanDto
import com.calnevo.edu.api.resp.MyClassType
import com.calnevo.edu.api.resp.SelectDateDTO
import com.calnevo.edu.base.BasicFragment
import com.calnevo.edu.utils.DateUtils
import com.calnevo.edu.utils.MyInnerPainter
import com.calnevo.edu.utils.PageHelper
import com.calnevo.edu.utils.WrapContentLinearLayoutManager
import com.necer.enumeration.CalendarState
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil

import kotlinx.android.synthetic.main.fragment_my_class.*

class MyClassFragment : BasicFragment() {
  private lateinit var myInnerPainter: MyInnerPainter
  private lateinit var myClassAdapter: MyClassAdapter
  // After a finished chain this holds the type-0 entry, which is absent if that request failed,
  // followed by one type-1 entry. The adapter is always handed this same list.
  private lateinit var data: MutableList<MyClassType>
  private lateinit var listPassClass: List<String?>
  private lateinit var listNextClass: List<String?>
  private lateinit var mCurrentDay: String
  private lateinit var pageHelper: PageHelper
  // Set at the start of loadOrderClass and cleared when the newest chain's second request returns.
  // onResume and setUserVisibleHint skip reloading while it is true.
  private var loading = false
  // Each loadOrderClass increments this, and callbacks compare it with their captured copy. For
  // example, if day A is tapped and then day B, the seq values are 1 and 2; A's late response
  // carries 1, which is not 2, so it is ignored.
  private var requestSeq = 0
  override fun layoutId() = R.layout.fragment_my_class
  override fun setView(savedInstanceState: Bundle?) {
    tvBack.visibility = View.GONE
    fl_bar.setBackgroundResource(R.color.activity_bg)
    pageHelper = PageHelper()
    data = arrayListOf()
    myClassAdapter = MyClassAdapter(data)
    tvTitle.text = "我的课程"
    listPassClass = arrayListOf()
    listNextClass = arrayListOf()
    //日历绘制
    myInnerPainter = MyInnerPainter(activity, miui9Calendar)
    miui9Calendar.calendarPainter = myInnerPainter
    //日历变化监听
    miui9Calendar.setOnCalendarChangedListener { baseCalendar, year, month, localDate, dateChangeBehavior ->
      if (tv_current_day != null) {
        tv_current_day.text = "$year 年 $month" + "月"
      }
      // The selected LocalDate as text becomes the day sent to getAllCoursesDay.
      mCurrentDay = localDate.toString()
      loadOrderClass(mCurrentDay)
      loadDate()
    }
    // Gives onResume a day to load before any calendar change has set one.
    mCurrentDay = DateTimeUtil.getCurrentDay()
    miui9Calendar.setOnCalendarStateChangedListener { state ->
      if (CalendarState.WEEK == state) {
        iv_to_left.visibility = View.GONE
        iv_to_right.visibility = View.GONE
        iv_open.setImageResource(R.mipmap.open_month)
      } else {
        iv_to_left.visibility = View.VISIBLE
        iv_to_right.visibility = View.VISIBLE
        iv_open.setImageResource(R.mipmap.close_month)
      }
    }
    iv_open.setOnClickListener {
      // The state listener sets the icon too, so both paths show the same image for each state.
      if (CalendarState.WEEK == miui9Calendar.calendarState) {
        miui9Calendar.toMonth()
        iv_open.setImageResource(R.mipmap.open_month)
      } else {
        iv_open.setImageResource(R.mipmap.close_month)
        miui9Calendar.toWeek()
      }
    }
    iv_to_right.setOnClickListener { miui9Calendar.toNextPager() }
    iv_to_left.setOnClickListener { miui9Calendar.toLastPager() }
    rv.layoutManager = LinearLayoutManager(activity)
    // This replaces the LinearLayoutManager from the previous line, so
    // WrapContentLinearLayoutManager is the one in use.
    rv.layoutManager = WrapContentLinearLayoutManager(activity)
    rv.adapter = myClassAdapter

  }

  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    // The isInitialized check covers calls that arrive before setView has assigned mCurrentDay.
    if (isVisibleToUser && !loading && ::mCurrentDay.isInitialized) {
      loadDate()
      loadOrderClass(mCurrentDay)
    }
  }

  override fun loadData() {}

  override fun onResume() {
    super.onResume()
    if (!loading) {
      loadDate()
      loadOrderClass(mCurrentDay)
    }
  }

  /***
   *1	直播
   *2	回放
   *7	已预约
   *12	快速问答
   *13	面熟提问
   *18	试听课
   */
  private fun loadOrderClass(day: String) {
    loading = true
    val seq = ++requestSeq
    ApiService.apiService(application).getAllCoursesDay(day, "1,2,7,12,13,18", object : ApiListener<ClassBeanDto> {
      override fun onSuccess(t: ClassBeanDto?) {
        if (seq != requestSeq) return
        // The adapter gets the emptied list first, so stale rows vanish while the rebuild runs.
        data.clear()
        myClassAdapter.setNewData(data)

        if (t != null) {
          val myClassType = MyClassType()
          myClassType.type = 0
          myClassType.list = t.data
          data.add(myClassType)
        } else {
          val myClassType = MyClassType()
          myClassType.type = 0
          myClassType.list = arrayListOf()
          data.add(myClassType)
        }
        myClassAdapter.setNewData(data)
        // This is chained after both success and failure, so the type-1 section is always
        // refreshed after the day section.
        loadAllClass()
      }

      override fun onFailure(t: ClassBeanDto?, errMsg: String?) {
        if (seq != requestSeq) return
        data.clear()
        myClassAdapter.setNewData(data)
        loadAllClass()
      }

    })
  }

  private fun loadAllClass() {
    // Reads the seq without incrementing it, so this request belongs to the chain that called it.
    val seq = requestSeq
    // Uses today's date rather than the selected day, so this section does not follow the
    // calendar.
    ApiService.apiService(application).getAllCoursesDay(DateTimeUtil.getCurrentDay(), "3", object : ApiListener<ClassBeanDto> {
      override fun onSuccess(t: ClassBeanDto?) {
        if (seq != requestSeq) return
        // The calendar's first change and onResume both start a chain; each keeps one replay entry.
        data.removeAll { it.type == 1 }
        if (t != null) {
          Log.d("devuser", "loadAllClass =" + t.data?.size)
          val myClassType = MyClassType()
          myClassType.type = 1
          myClassType.list = t.data
          data.add(myClassType)
        } else {
          val myClassType = MyClassType()
          myClassType.type = 1
          myClassType.list = arrayListOf()
          data.add(myClassType)
        }
        myClassAdapter.setNewData(data)
        myClassAdapter.notifyDataSetChanged()
        // Stale callbacks return before reaching this, so only the newest chain clears loading.
        loading = false
      }

      override fun onFailure(t: ClassBeanDto?, errMsg: String?) {
        if (seq != requestSeq) return
        loading = false
        data.removeAll { it.type == 1 }
        val myClassType = MyClassType()
        myClassType.type = 1
        myClassType.list = arrayListOf()
        data.add(myClassType)
        myClassAdapter.setNewData(data)
        myClassAdapter.notifyDataSetChanged()
      }
    })
  }

  fun loadDate() {
    // Carries no requestSeq check, so overlapping responses apply in whatever order they arrive.
    ApiService.apiService(application).selectAllClassNums(object : ApiListener<SelectDateDTO> {
      override fun onSuccess(t: SelectDateDTO) {
        // Both mark lists come from the same response data.
        listPassClass = DateUtils.getPassClassDate(t.data)
        listNextClass = DateUtils.getNextClassDate(t.data)
        myInnerPainter.addPointList(listPassClass)
        myInnerPainter.checkedDates = listNextClass //在日历上添加圆点
        // The ?. skips the redraw when the calendar view is gone, and postInvalidate redraws it
        // with the new marks.
        miui9Calendar?.postInvalidate()
      }

      // On failure the marks from earlier loads stay as they are.
      override fun onFailure(t: SelectDateDTO?, errMsg: String?) {
      }
    })
  }

  companion object {

    fun newInstance(): MyClassFragment {
      // The fragment gets an empty arguments bundle.
      val args = Bundle()
      val fragment = MyClassFragment()
      fragment.arguments = args
      return fragment
    }

  }
}
