/*
 * Quote record plus static helpers that label the current date and time and check whether a date
 * has a row in the Favourite table. The database check goes through the shared
 * Application.database and closes its cursor before returning.
 */
package com.pelneto.sample.model;

import android.database.Cursor;

import com.pelneto.sample.Application;

import java.util.Calendar;

public class Quote {
    public int id;
    public String text;
    public String author;
    public String date;
    public boolean favourite;
    public String time;

    public Quote(int id, String text, String author, String date, boolean favourite, String time, boolean show) {
        this(id, text, author, date, favourite, time);
    }

    public Quote(int id, String text, String author, String date, boolean favourite, String time) {
        this.id = id;
        this.text = text;
        this.author = author;
        this.date = date;
        this.favourite = favourite;
        this.time = time;
    }

    public Quote(String text, String author) {
        this.text = text;
        this.author = author;
    }

    public Quote(String text, String author, String date, String time) {
        this.text = text;
        this.author = author;
        this.date = date;
        this.time = time;
    }

    public Quote() {
    }

    /**
     * Expects a Calendar.DAY_OF_WEEK constant (SUNDAY through SATURDAY). Any other int falls
     * through the switch and returns an empty string.
     */
    public static String getDayOfWeek(int day) {
        String dateOfWeek = "";
        switch (day) {
            case Calendar.SUNDAY:
                dateOfWeek = "CN";
                break;
            case Calendar.MONDAY:
                dateOfWeek = "T2";
                break;
            case Calendar.TUESDAY:
                dateOfWeek = "T3";
                break;
            case Calendar.WEDNESDAY:
                dateOfWeek = "T4";
                break;
            case Calendar.THURSDAY:
                dateOfWeek = "T5";
                break;
            case Calendar.FRIDAY:
                dateOfWeek = "T6";
                break;
            case Calendar.SATURDAY:
                dateOfWeek = "T7";
        }
        return dateOfWeek;
    }

    /**
     * Uses the row count only to test for existence: true when at least one Favourite row has this
     * exact date string.
     */
    public static boolean isFavourite(String date) {
        String sql = "select * from Favourite where date = ?";
        Cursor cursor = Application.database.rawQuery(sql, new String[]{String.valueOf(date)});
        boolean favourite = cursor.getCount() > 0;
        cursor.close();
        return favourite;
    }

    /**
     * Builds "<day label> - day/month/year" with no zero padding. Calendar months are zero-based,
     * so month index 2 prints as 3. Each field reads a fresh Calendar instance.
     */
    public static String getCurrentDay() {
        return getDayOfWeek(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) + " - " + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "/" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "/" + Calendar.getInstance().get(Calendar.YEAR);
    }


    /**
     * Joins the 24-hour hour, minute and second without padding, so 9 h 5 min 3 s prints as 9:5:3.
     */
    public static String getCurrentTime() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":" + Calendar.getInstance().get(Calendar.MINUTE) + ":" + Calendar.getInstance().get(Calendar.SECOND);
    }
}
