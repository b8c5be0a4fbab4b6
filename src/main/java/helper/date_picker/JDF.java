package helper.date_picker;

import java.util.Calendar;

/**
 * One date held in both calendars: Gregorian and Iranian (Jalali, solar hijri). Setting it in one
 * calendar works it out in the other. Both go through the Julian day number; the Jalali leap
 * years follow the 33-year cycles between the listed break years (valid for Jalali years -61 to
 * 3177). A new instance holds today.
 */
public class JDF {
    /**
     * Jalali years at which the leap-year cycle changes.
     */
    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210,
            1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};

    private int gregorianYear, gregorianMonth, gregorianDay;
    private int iranianYear, iranianMonth, iranianDay;

    public JDF() {
        Calendar today = Calendar.getInstance();
        setGregorianDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Month 1 is January.
     */
    public void setGregorianDate(int year, int month, int day) {
        gregorianYear = year;
        gregorianMonth = month;
        gregorianDay = day;
        int[] jalali = julianDayToJalali(gregorianToJulianDay(year, month, day));
        iranianYear = jalali[0];
        iranianMonth = jalali[1];
        iranianDay = jalali[2];
    }

    /**
     * Month 1 is Farvardin.
     */
    public void setIranianDate(int year, int month, int day) {
        iranianYear = year;
        iranianMonth = month;
        iranianDay = day;
        int[] gregorian = julianDayToGregorian(jalaliToJulianDay(year, month, day));
        gregorianYear = gregorian[0];
        gregorianMonth = gregorian[1];
        gregorianDay = gregorian[2];
    }

    public int getGregorianYear() {
        return gregorianYear;
    }

    public int getGregorianMonth() {
        return gregorianMonth;
    }

    public int getGregorianDay() {
        return gregorianDay;
    }

    public int getIranianYear() {
        return iranianYear;
    }

    public int getIranianMonth() {
        return iranianMonth;
    }

    public int getIranianDay() {
        return iranianDay;
    }

    /**
     * The Iranian date as year/month/day without zero padding, e.g. "1373/12/16", the form the
     * settings page writes for a picked date.
     */
    public String getIranianDate() {
        return iranianYear + "/" + iranianMonth + "/" + iranianDay;
    }

    /**
     * For a Jalali year: the Gregorian year its Farvardin 1 falls in, the March day of that
     * Farvardin 1, and the year's place in its leap cycle (0 means a leap year).
     */
    private static int[] jalaliCalendar(int jy) {
        if (jy < BREAKS[0] || jy >= BREAKS[BREAKS.length - 1])
            throw new IllegalArgumentException("Jalali year out of range: " + jy);
        int gy = jy + 621;
        int leapJ = -14;
        int jp = BREAKS[0];
        int jump = 0;
        for (int i = 1; i < BREAKS.length; i++) {
            int jm = BREAKS[i];
            jump = jm - jp;
            if (jy < jm)
                break;
            leapJ += div(jump, 33) * 8 + div(mod(jump, 33), 4);
            jp = jm;
        }
        int n = jy - jp;
        // Leap Jalali years since the start of the cycle, up to this one.
        leapJ += div(n, 33) * 8 + div(mod(n, 33) + 3, 4);
        if (mod(jump, 33) == 4 && jump - n == 4)
            leapJ++;
        // Leap Gregorian years up to gy, less the 150 before the era.
        int leapG = div(gy, 4) - div((div(gy, 100) + 1) * 3, 4) - 150;
        int march = 20 + leapJ - leapG;
        if (jump - n < 6)
            n = n - jump + div(jump + 4, 33) * 33;
        int leap = mod(mod(n + 1, 33) - 1, 4);
        if (leap == -1)
            leap = 4;
        return new int[]{leap, gy, march};
    }

    private static int jalaliToJulianDay(int jy, int jm, int jd) {
        int[] r = jalaliCalendar(jy);
        // The first six months have 31 days, the next five 30.
        return gregorianToJulianDay(r[1], 3, r[2]) + (jm - 1) * 31 - div(jm, 7) * (jm - 7) + jd - 1;
    }

    private static int[] julianDayToJalali(int jdn) {
        int gy = julianDayToGregorian(jdn)[0];
        int jy = gy - 621;
        int[] r = jalaliCalendar(jy);
        int firstDay = gregorianToJulianDay(gy, 3, r[2]);
        int k = jdn - firstDay;
        if (k >= 0) {
            if (k <= 185) {
                // Farvardin to Shahrivar: 31 days each.
                return new int[]{jy, 1 + div(k, 31), mod(k, 31) + 1};
            }
            k -= 186;
        } else {
            // Before Farvardin 1: the last months of the previous year.
            jy--;
            k += 179;
            if (r[0] == 1)
                k++;
        }
        return new int[]{jy, 7 + div(k, 30), mod(k, 30) + 1};
    }

    private static int gregorianToJulianDay(int gy, int gm, int gd) {
        int d = div((gy + div(gm - 8, 6) + 100100) * 1461, 4)
                + div(153 * mod(gm + 9, 12) + 2, 5)
                + gd - 34840408;
        return d - div(div(gy + 100100 + div(gm - 8, 6), 100) * 3, 4) + 752;
    }

    private static int[] julianDayToGregorian(int jdn) {
        int j = 4 * jdn + 139361631;
        j = j + div(div(4 * jdn + 183187720, 146097) * 3, 4) * 4 - 3908;
        int i = div(mod(j, 1461), 4) * 5 + 308;
        int gd = div(mod(i, 153), 5) + 1;
        int gm = mod(div(i, 153), 12) + 1;
        int gy = div(j, 1461) - 100100 + div(8 - gm, 6);
        return new int[]{gy, gm, gd};
    }

    /**
     * Division and remainder rounding toward zero, as the formulas above expect.
     */
    private static int div(int a, int b) {
        return a / b;
    }

    private static int mod(int a, int b) {
        return a - (a / b) * b;
    }
}
