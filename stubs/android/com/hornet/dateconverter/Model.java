// A stand-in for the Nepali date converter (com.hornet.dateconverter), which no registry here serves.
package com.hornet.dateconverter;

/** A date; month is 0-based, as in java.util.Calendar. */
public class Model {
    private final int year, month, day;

    public Model(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
