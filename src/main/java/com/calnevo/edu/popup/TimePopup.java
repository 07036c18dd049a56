/*
 * Lets the user pick a day, an hour and a ten-minute slot from three linked wheels, and returns
 * the choice as labels plus epoch milliseconds. The mode flag decides which days and hours are
 * offered, always measured against the device clock read through DateTimeUtil. Changing the day
 * rebuilds the hour wheel and then the minute wheel through setHour. Changing the hour rebuilds
 * only the minutes through setMinute. OK converts the current entries with getTime and passes them
 * to the subclass's selectTime, while Cancel just closes the popup.
 */
package com.calnevo.edu.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnevo.edu.R;
import com.cncoderx.wheelview.OnWheelChangedListener;
import com.cncoderx.wheelview.WheelView;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public abstract class TimePopup {

    private PopupWindow window;
    private WheelView wheelViewDay,wheelViewHour,wheelViewMinute;
    private List<String> listDay = new ArrayList<>();
    private List<String> listHour = new ArrayList<>();
    private List<String> listMinute = new ArrayList<>();
    /**
     * Mode flag fixed by the constructor. 0 offers today onward with hours from 9. Any other value
     * starts at tomorrow, with hours from 12, or from the current hour if that is later.
     */
    private int mType=0;

    public TimePopup(Context context, int type) {
        mType=type;
        View view = LayoutInflater.from(context).inflate(R.layout.dhm_popup,null);
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置可触
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setOutsideTouchable(true);
        window.setTouchable(true);

        TextView tvCancel = view.findViewById(R.id.tvCancel);
        TextView tvOk = view.findViewById(R.id.tvOk);
        tvCancel.setOnClickListener(v -> window.dismiss());
        wheelViewDay = (WheelView) view.findViewById(R.id.wheelD);
        wheelViewHour = (WheelView) view.findViewById(R.id.wheelH);
        wheelViewMinute = (WheelView)view.findViewById(R.id.wheelM);
        // This must run before any wheel is filled, because setMinute hands the shared listMinute
        // to the minute wheel.
        initData();
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK does not close the popup, so the subclass can call dissmiss from selectTime.
                // The hour and minute passed along are zero-padded, e.g. "09" and "00".
                long time = getTime();
                selectTime(wheelViewDay.getCurrentItem().toString(),getCurrentHour(),getCurrentMinute(),time);
            }
        });

        List<String> days = getDays();
        wheelViewDay.setEntries(days);
        // This first hour list is replaced by setHour at the end of the constructor.
        wheelViewHour.setEntries(getHours());
        wheelViewDay.setOnWheelChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheelView, int i, int i1) {
                setHour();

            }
        });

        wheelViewHour.setOnWheelChangedListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheelView, int i, int i1) {
                setMinute();
            }
        });

        wheelViewDay.setCurrentIndex(0);
        wheelViewHour.setCurrentIndex(0);
        // Called directly so the hour and minute wheels match the first day entry before the user
        // touches anything.
        setHour();

    }

    /**
     * Picks the hour list for the selected day label, then always refreshes the minutes, because
     * the old minute list may not fit the new hour entries. The day wheel only ever holds labels
     * from getDays, so one branch always matches.
     */
    private void setHour(){
        String s = wheelViewDay.getCurrentItem().toString();
        if(s.equals("今天")){
            List<String> todayHour = getTodayHour();
            wheelViewHour.setEntries(todayHour);
        }else if(s.equals("明天")){
            List<String> nextDayHour = getNextDayHour();
            wheelViewHour.setEntries(nextDayHour);
        }else if(s.equals("后天")){
            List<String> lastDayHour = getLastDayHour();
            wheelViewHour.setEntries(lastDayHour);
        }
        setMinute();
    }

    /**
     * Only today's first hour entry is limited by the clock, through getListNew; later hours of
     * today get all six slots. In mode 1, tomorrow may be limited by getNextDayMinute.
     */
    private void setMinute(){
        String s = wheelViewDay.getCurrentItem().toString();
        if(s.equals("今天")){
            if(wheelViewHour.getCurrentIndex()==0){
                wheelViewMinute.setEntries(getListNew());
            }else{
                wheelViewMinute.setEntries(listMinute);
            }
        }else if(s.equals("明天")){
            wheelViewMinute.setEntries(getNextDayMinute());
        }else if(s.equals("后天")){
            wheelViewMinute.setEntries(getLastDayMinute());
        }
    }


    /**
     * In mode 1, once it is 12:00 or later, tomorrow's first hour equals the current hour, so only
     * the slots after the current ten-minute block remain. For example, at 15:23 tomorrow's hour
     * 15 offers 30, 40 and 50.
     */
    private List<String> getNextDayMinute(){
        if(mType==0){
            return listMinute;
        }else{
            if(wheelViewHour.getCurrentIndex()==0 && Integer.parseInt(DateTimeUtil.getCurrentHour())>=12){
                return getListMinute();
            }else{
                return listMinute;
            }

        }
    }

    private List<String> getLastDayMinute(){
        return listMinute;
    }

    private List<String> getTodayHour(){
        List<String> list = new ArrayList<>();
        String currentHour = DateTimeUtil.getCurrentHour();
        int timeInt = Integer.parseInt(currentHour);
        // Before 9 the start is forced to 9. Otherwise the list starts one hour after now: 15 at
        // 14:20, or 16 at 14:52 through the step below. It always ends at 21, so from 20:50 on,
        // and from 21:00, it is empty.
        if(timeInt<9){
            timeInt=8;
        }
        int preTime = 1;
        int start=timeInt+preTime;

        String minute = DateTimeUtil.getCurrentMinute();
        int minuteInt = Integer.parseInt(minute);
        // From minute 50 on the next hour has no slot left, so one more hour is skipped (from 9 on).
        int singular=minuteInt/10;
        if(singular==5 && Integer.parseInt(currentHour)>=9){
            start++;
        }

        for(int i=start;i<22;i++){
            list.add(i+"");
        }
        return list;
    }

    /**
     * Mode 0 offers 9 to 21 for tomorrow. Mode 1 starts at the current hour raised to at least 12,
     * e.g. 12 to 21 at 08:00 and 15 to 21 at 15:10.
     */
    private List<String> getNextDayHour(){
        List<String> list = new ArrayList<>();
        String time = DateTimeUtil.getCurrentHour();
        int timeInt = Integer.parseInt(time);
        if(mType==0){
            for(int i=9;i<22;i++){
                list.add(i+"");
            }
        }else{
            if(timeInt<12){
                timeInt=12;
            }
            for(int i=timeInt;i<22;i++){
                list.add(i+"");
            }
        }
        return list;
    }

    /**
     * The day after ignores the clock: 9 to 21 in mode 0, 12 to 21 otherwise.
     */
    private List<String> getLastDayHour(){
        List<String> list = new ArrayList<>();
        if(mType==0){
            for(int i=9;i<22;i++){
                list.add(i+"");
            }
        }else{
            for(int i=12;i<22;i++){
                list.add(i+"");
            }
        }
        return list;
    }


    /**
     * Minute slots for today's first hour entry. At 14:23 that hour is 15, and this yields 30, 40
     * and 50 through getListMinute.
     */
    private List<String> getListNew(){
        List<String> list = new ArrayList<>();
        String currentHour = DateTimeUtil.getCurrentHour();
        int timeInt = Integer.parseInt(currentHour);
        // Before 9, the first hour offered is 9, and from minute 50 on getTodayHour skips an extra
        // hour, so every ten-minute slot from 0 to 50 is valid.
        if(timeInt<9 || Integer.parseInt(DateTimeUtil.getCurrentMinute())>=50){
            for(int i=0;i<6;i++){
                list.add(i*10+"");
            }
            return list;
        }else{
            return getListMinute();
        }

    }


    /**
     * Keeps only the slots after the current ten-minute block. Minute 23 gives block 2 and slots
     * 30, 40 and 50, while minute 55 gives block 5 and an empty list.
     */
    private List<String> getListMinute(){
        List<String> list = new ArrayList<>();
        String currentMinute = DateTimeUtil.getCurrentMinute();
        int time = Integer.parseInt(currentMinute);
        int singular=time/10;
        int start=singular+1;
        for(int i=start;i<6;i++){
            list.add(i*10+"");
        }
        return list;
    }

    /**
     * From 21:00 the earliest day is dropped, so mode 0 loses today and mode 1 loses tomorrow.
     * Mode 1 never offers today.
     */
    private List<String> getDays(){
        List<String> list = new ArrayList<>();
        String currentHour = DateTimeUtil.getCurrentHour();
        int timeInt = Integer.parseInt(currentHour);

        if(mType==0){
            if(timeInt>=21){
                list.add("明天");
                list.add("后天");
            }else{
                list.add("今天");
                list.add("明天");
                list.add("后天");
            }
        }else{
            if(timeInt>=21){
                list.add("后天");
            }else{
                list.add("明天");
                list.add("后天");
            }
        }

        return list;
    }

    /**
     * Mode 0: from 9:00 to 20:59 the list starts one hour after now (15 to 21 at 14:30), otherwise
     * it runs 9 to 21. Mode 1: 12 to 21 from 21:00, otherwise the current hour to 21.
     */
    private List<String> getHours(){
        List<String> list = new ArrayList<>();
        String currentHour = DateTimeUtil.getCurrentHour();
        int timeInt = Integer.parseInt(currentHour);
        int startTime = timeInt;

        if(mType==0){
            if(timeInt<21 && timeInt>=9){
                //time<21 && time>=9
                startTime = startTime + 1;
                for(int i=startTime;i<22;i++){
                    list.add(i+"");
                }
            }else{
                for(int i=9;i<22;i++){
                    list.add(i+"");
                }
            }
        }else{
            if(timeInt>=21){
                for(int i=12;i<22;i++){
                    list.add(i+"");
                }
            }else{
                for(int i=startTime;i<22;i++){
                    list.add(i+"");
                }
            }
        }
        return list;
    }

    private List<String> getListHourUpdate(String type){
        List<String> list = new ArrayList<>();
        if(type.equals("今天")){
            list = getTodayHour();
        }else if(type.equals("明天")){
            list = getNextHour();
        }else if(type.equals("后天")){
            list = getLastHour();
        }
        return list;
    }

    private List<String> getLastHour(){
        List<String> list = new ArrayList<>();
        String currentHour = DateTimeUtil.getCurrentHour();
        if(mType==0){
            for(int i=9;i<22;i++){
                list.add(i+"");
            }
        }else{
            for(int i=12;i<22;i++){
                list.add(i+"");
            }
        }
        return list;
    }

    private List<String> getNextHour(){
        List<String> list = new ArrayList<>();
        String currentHour = DateTimeUtil.getCurrentHour();
        int timeInt = Integer.parseInt(currentHour);
        int startTime = timeInt;

        if(mType==0){
            for(int i=9;i<22;i++){
                list.add(i+"");
            }
        }else{
            if(timeInt>=21){
                for(int i=12;i<22;i++){
                    list.add(i+"");
                }
            }else{
                for(int i=startTime;i<22;i++){
                    list.add(i+"");
                }
            }
        }

        return list;
    }






    public abstract void selectTime(String day,String hour,String minute,long time);

    public void show(View view){
        if(!window.isShowing()){
            window.showAtLocation(view, Gravity.BOTTOM,0,0);
        }
    }

    public void dissmiss(){
        window.dismiss();
    }


    /**
     * Builds a "yyyy-MM-dd HH:mm:00" string from the selected wheels and parses it back to epoch
     * milliseconds. Tomorrow and the day after are found by adding 86,400,000 or 172,800,000 ms to
     * today's midnight and formatting the date again. A parse failure yields 0.
     */
    private long getTime(){
        try{
            String todayDate = DateTimeUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd");
            long todayDateLong = DateTimeUtil.stringToLong(todayDate+" 00:00:00", "yyyy-MM-dd HH:mm:ss");
            String hour = getCurrentHour();
            String minute = getCurrentMinute();

            String day = "";
            if(wheelViewDay.getCurrentItem().toString().equals("今天")){
                day = todayDate;
            }else{
                if(wheelViewDay.getCurrentItem().toString().equals("明天")){
                    long nextDayDate = todayDateLong + 1*24*60*60*1000;
                    day = DateTimeUtil.longToString(nextDayDate,"yyyy-MM-dd");
                }else{
                    long oftenDayDate = todayDateLong + 2*24*60*60*1000;
                    day = DateTimeUtil.longToString(oftenDayDate,"yyyy-MM-dd");
                }
            }


            String time = day+" "+ hour+":"+minute+":00";
            long timeLong = DateTimeUtil.stringToLong(time, "yyyy-MM-dd HH:mm:ss");
            return timeLong;
        }catch (ParseException e){
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Slots are multiples of ten, so only "0" needs widening to "00" for the HH:mm pattern.
     */
    private String getCurrentMinute(){
        String minute = "";
        if(wheelViewMinute.getCurrentItem().toString().equals("0")){
            minute = wheelViewMinute.getCurrentItem().toString()+"0";
        }else{
            minute = wheelViewMinute.getCurrentItem().toString();
        }
        return minute;
    }

    /**
     * Single-digit hours such as 9 become "09" so the string matches the HH pattern.
     */
    private String getCurrentHour(){
        String hour = "";
        if(wheelViewHour.getCurrentItem().toString().length()==1){
            hour = "0"+wheelViewHour.getCurrentItem().toString();
        }else{
            hour = wheelViewHour.getCurrentItem().toString();
        }
        return hour;
    }

    /**
     * listMinute is the full set of six slots, 0 to 50, and is handed over unchanged wherever the
     * clock does not restrict the minutes.
     */
    private void initData(){
        listDay.add("今天");
        listDay.add("明天");
        listDay.add("后天");

        for(int i=0;i<24;i++){
            listHour.add(i+"");
        }

        for(int i=0;i<6;i++){
            listMinute.add(i*10+"");
        }
    }
}
