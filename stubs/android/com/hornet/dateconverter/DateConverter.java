// A stand-in for the Nepali date converter (com.hornet.dateconverter), which no registry here serves:
// Bikram Sambat <-> Gregorian conversion by counting days through the table of BS month lengths.
package com.hornet.dateconverter;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * The month table covers only BS 2075 to 2090 (from AD 2018-04-14), unlike the library, which
 * spans many more years. An earlier AD date gives a day of zero or less in BS 2075's first month,
 * and a date past the table's end throws a NullPointerException on the missing year.
 */
public class DateConverter {
    private static final long DAY = 86_400_000L;
    private static final int[][] TABLE = {
            {0, 31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2075
            {0, 31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30},
            {0, 31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31},
            {0, 31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30},
            {0, 31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30},
            {0, 31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30}, // 2080
            {0, 31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31},
            {0, 31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30},
            {0, 31, 31, 32, 31, 31, 30, 30, 30, 29, 30, 30, 30},
            {0, 31, 31, 32, 31, 31, 30, 30, 30, 29, 30, 30, 30},
            {0, 31, 32, 31, 32, 30, 31, 30, 30, 29, 30, 30, 30}, // 2085
            {0, 30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30},
            {0, 31, 31, 32, 31, 31, 31, 30, 29, 30, 30, 30, 30},
            {0, 30, 31, 32, 32, 30, 31, 30, 30, 29, 30, 30, 30},
            {0, 30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30},
            {0, 30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30}, // 2090
    };
    /** Days of each BS month keyed by BS year; each array is indexed by month 1..12 (slot 0 unused). */
    public static final TreeMap<Integer, int[]> MONTH_LENGTHS = new TreeMap<>();
    /** BS 2075-01-01 = AD 2018-04-14. */
    private static final long EPOCH = epochDay(2018, 3, 14);

    static {
        for (int i = 0; i < TABLE.length; i++) MONTH_LENGTHS.put(2075 + i, TABLE[i]);
    }

    private static long epochDay(int year, int month0, int day) {
        Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month0, day);
        return c.getTimeInMillis() / DAY;
    }

    /** nepMM is 1..12; the result's month is 0-based. */
    public Model getEnglishDate(int nepYY, int nepMM, int nepDD) {
        long n = EPOCH + nepDD - 1;
        for (int y = MONTH_LENGTHS.firstKey(); y <= nepYY; y++)
            for (int m = 1; m <= 12 && (y < nepYY || m < nepMM); m++) n += MONTH_LENGTHS.get(y)[m];
        Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(n * DAY);
        return new Model(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    public Model getNepaliDate(Calendar date) {
        return getNepaliDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
    }

    /** engMM is 1..12; the result's month is 0-based. */
    public Model getNepaliDate(int engYY, int engMM, int engDD) {
        long n = epochDay(engYY, engMM - 1, engDD) - EPOCH;
        int y = MONTH_LENGTHS.firstKey(), m = 1;
        while (n >= MONTH_LENGTHS.get(y)[m]) {
            n -= MONTH_LENGTHS.get(y)[m];
            if (++m > 12) {
                m = 1;
                y++;
            }
        }
        return new Model(y, m - 1, (int) n + 1);
    }
}
