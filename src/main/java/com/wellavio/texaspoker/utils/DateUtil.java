/*
 * Date and time helpers that parse and format date strings, work out the gap between two dates in
 * days, minutes or milliseconds, and turn second counts into short text. Parsing goes through
 * strToDateLong, which tries "yyyy-MM-dd HH:mm:ss", then "yyyy/MM/dd HH:mm:ss", then "yyyy-MM-dd".
 * timeFormat, getGapSeconds and getTimeFromString build on that parser. getGapTime, prettySeconds
 * and formatTime fetch localized string resources through the application context, so they need
 * the application to be running.
 */
package com.wellavio.texaspoker.utils;

import android.annotation.SuppressLint;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	public static String getCurrentDate(){
		Date nowtime=new Date();
		nowtime.getTime();
		// Date.getYear counts from 1900 and getMonth from 0, so both are shifted back; for example
		// 124 and 0 become 2024 and 1, printed as "2024-01-…".
		int year=nowtime.getYear()+1900;
		int month=nowtime.getMonth()+1;
		int day=nowtime.getDate();
		return year+"-"+(month<10 ? "0"+month : month)+"-"+(day<10 ? "0"+day : day);
	}

	public static int getGapDay(Date nowtime,Date enddate) {
        Calendar ca1 = Calendar.getInstance();
        ca1.setTime(nowtime); //设置开始时间
        // Both calendars are cut to local midnight so only the calendar dates count; 23:00 on one
        // day against 01:00 on the next gives 1, not 0.
        ca1.set(Calendar.HOUR_OF_DAY, 0);
        ca1.set(Calendar.MINUTE, 0);
        ca1.set(Calendar.SECOND, 0);
        ca1.set(Calendar.MILLISECOND, 0);

        Calendar ca2 = Calendar.getInstance();
        ca2.setTime(enddate); //设置结束时间
        ca2.set(Calendar.HOUR_OF_DAY, 0);
        ca2.set(Calendar.MINUTE, 0);
        ca2.set(Calendar.SECOND, 0);
        ca2.set(Calendar.MILLISECOND, 0);
        // One day is 1000*60*60*24 = 86,400,000 ms. Rounded to the nearest day so a daylight-saving hour does not change the count.
        int day=(int)Math.round((ca2.getTime().getTime()-ca1.getTime().getTime())/(1000.0*60*60*24));
        return day;
	}
	public static long getGapSeconds(String startTime,String endTime) {
        // Either string may fail to parse and come back null, so this needs both strings in one of
        // the three parser formats.
        Date nowtime=strToDateLong(startTime);
        Date enddate=strToDateLong(endTime);
        Calendar ca1 = Calendar.getInstance();
        ca1.setTime(nowtime); //设置开始时间

        long msc1=ca1.getTimeInMillis();

        Calendar ca2 = Calendar.getInstance();
        ca2.setTime(enddate); //设置结束时间

        long msc2=ca2.getTimeInMillis();

        // This is start minus end in milliseconds, so the result is negative when startTime is
        // earlier than endTime.
        long day=msc1 - msc2;
        return day;
	}
	public static Date strToDateLong(String strDate)
    {
		Date strtodate =null;
		if(strDate!=null && strDate!=""){
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        ParsePosition pos = new ParsePosition(0);
	        // When a parse fails, the ParsePosition index stays at 0, so the same pos can be
	        // reused by the fallback formats below.
	        strtodate = formatter.parse(strDate, pos);
	        if(strtodate==null){
	        	 formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	 	        strtodate = formatter.parse(strDate, pos);
	        }
	        if(strtodate==null){
	        	 formatter = new SimpleDateFormat("yyyy-MM-dd");
	 	        strtodate = formatter.parse(strDate, pos);
	        }
		}

        return strtodate;
    }
	/**
	 * Parses strDate with the caller's pattern and formats it back with the same pattern. The
	 * result is "" when the text does not match.
	 */
	public static String strToDateLong(String format,String strDate)
	{
		String strtodate ="";
		if(strDate!=null && strDate!=""){
			SimpleDateFormat formatter = new SimpleDateFormat(format);
	        ParsePosition pos = new ParsePosition(0);
	        Date starttime = formatter.parse(strDate, pos);
	       if(starttime != null){
	       strtodate = formatter.format(starttime);
	       }

		}
        return strtodate;
    }
	/**
	 * The input date must be in a format strToDateLong accepts. Otherwise the result is "".
	 */
	public static String timeFormat(String date,String format){
		SimpleDateFormat df = new SimpleDateFormat(format);
		String today = "";
		Date tpDate = DateUtil.strToDateLong(date);
		if(tpDate != null){
			today=df.format(tpDate);
		}
		return today;
	}
	/**
	 * Whole days sj1 minus sj2, rounded so a daylight-saving hour does not change the count.
	 * Returns 0 when either string fails to parse.
	 */
	@SuppressLint("SimpleDateFormat")
	public static int getTwoDay(String sj1, String sj2) {
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		int day=0;
		try {
			Date date = myFormatter.parse(sj1);
			Date mydate = myFormatter.parse(sj2);
			day = (int) Math.round((date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000.0));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day;
	}
	@SuppressLint("SimpleDateFormat")
	public static int getTwoTime(String sj1, String sj2) {
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		int day=0;
		try {
			Date date = myFormatter.parse(sj1);
			Date mydate = myFormatter.parse(sj2);
			// Gives whole minutes from sj2 to sj1, cut toward zero, so 90 seconds gives 1. It
			// returns 0 when either string does not parse.
			day = (int) ((date.getTime() - mydate.getTime()) / (60 * 1000));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day;
	}

	public static long getTimeFromString(String strDate) {
		// Gives epoch milliseconds, or 0 when the string does not parse.
		Date temDate = strToDateLong(strDate);
		long time_long = 0;
		if(temDate != null){
			time_long = temDate.getTime();
		}
		return time_long;
	}

	/**
	 * gapT is in seconds. Below 1 hour it shows minutes, below 1 day hours, below 2592000 (30
	 * days) days, and months of 30 days above that. Each unit is cut down, so 7199 gives 1 hour.
	 */
	public static String getGapTime(int gapT)
	{
		String time="";
		if(gapT<3600)
		{
			int min=gapT/60;
			time=TexaspokerApplication.getAppContext().getString(R.string.com_fun_record_text2, min);
		}
		else
		{
			if(gapT<86400)
			{
				int hour=gapT/3600;
				time=TexaspokerApplication.getAppContext().getString(R.string.com_fun_record_text3, hour);
			}
			else
			{
				if(gapT<2592000)
				{
					int day= gapT / 86400;
					time=TexaspokerApplication.getAppContext().getString(R.string.com_fun_record_text4, day);
				}
				else
				{
					int month=gapT/2592000;
					time=TexaspokerApplication.getAppContext().getString(R.string.com_fun_record_text5, month);
				}
			}
		}

		return time;
	}
	public static int getHourFromTime(long gapLost)
	{
		// Whole hours from a second count, cut down: 7199 gives 1.
		int temp = (int)(gapLost/3600);
		return temp;
	}


	public static String formatLongToTimeStr(int time) {
		int minute = 0;
		int hour = 0;
		int second = 0;
		// Hours are not wrapped at 24, so 3725 gives "01:02:05" and 90000 gives "25:00:00".
		hour = time/3600;
		minute = (int) (Math.floor(time / 60) % 60);
		second = (int) Math.floor(time % 60);
		return getTwoLength(hour) + ":" + getTwoLength(minute) + ":" + getTwoLength(second);
	}

	/**
	 * Pads only to two digits. Values of 100 or more keep all their digits.
	 */
	private static String getTwoLength(int data){
		return data < 10?"0"+data:""+data;
	}


	public static String getTime(){
	    SimpleDateFormat formatter    =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date   curDate    =   new Date(System.currentTimeMillis());//获取当前时间
	    return formatter.format(curDate);
	}

	//将时间戳转为字符串
	public  static String getFormatedDateTime(long dateTime) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sDateFormat.format(new Date(dateTime));
	}

	/**
	 * Splits seconds into days, hours, minutes and seconds, then shows only the two largest
	 * non-zero units. For example, 90061 is 1 day, 1 hour, 1 minute and 1 second, and shows only
	 * day and hour. The seconds text is left empty when espase is 0, so 0 is formatted with "".
	 */
	public static String prettySeconds(int espase) {
		/**	秒	*/
		int sec = espase % 60;

		String sSec = "";
		String sMin = "";
		String sHour = "";

		// 如果秒大于0
		if (espase > 0) {
			sSec = getTwoLength(sec);
		}

		/**	分	*/
		espase = espase / 60;
		int min = espase % 60;
		if (min > 0) {
			sMin = getTwoLength(min);
		}

		/** 小时 */
		espase = espase / 60;
		int hour = espase % 24;
		if (hour > 0) {
			sHour = getTwoLength(hour);
		}

		/**	天	*/
		String sDay = "";
		espase = espase / 24;
		int day = espase;
		if (day > 0) {
			sDay = TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text9, day);
		}

		String result = "";
		if(!sDay.equals("")){
			result = sDay;
			if(!sHour.equals("")){
				result = result + TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text10, sHour);
			}
		}else if(!sHour.equals("")){
			result = TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text10, sHour);
			if(!sMin.equals("")){
				result = result + TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text11, sMin);
			}
		} else if (!sMin.equals("")) {
			result = TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text11, sMin);
			if(sec > 0){
				result = result + TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text12, sSec);
			}
		}else{
			result = TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text12, sSec);
		}
		return result;
	}



    // The argument is counted in seconds
    public static String formatTime(long ms) {
        long mi = 60;
        long hh = mi * 60;
        long dd = hh * 24;

        // Same split as prettySeconds, but seconds are always padded, so 0 is formatted as "00",
        // and 3661 gives hour "01" plus minute "01".
        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = ms - day * dd - hour * hh - minute * mi;

        String strHour = hour < 10 ? "0" + hour : "" + hour;
        String strMinute = minute < 10 ? "0" + minute : "" + minute;
        String strSecond = second < 10 ? "0" + second : "" + second;
        String result = "";
		if(day > 0){
			result = "" + TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text9, day);
			if(hour > 0){
				result += TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text10, strHour);
			}
		}else if(hour > 0){
			result = "" + TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text10, strHour);
			if(minute > 0){
				result += TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text11, strMinute);
			}
		}else if(minute > 0){
			result = "" + TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text11, strMinute);
			if(second > 0){
				result += TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text12, strSecond);
			}
		}else{
			result = "" + TexaspokerApplication.getAppContext().getString(R.string.com_pop_mall_text12, strSecond);
		}

        return result;

    }
}
