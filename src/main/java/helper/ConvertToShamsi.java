/*
 * Converts today's Gregorian date to the Solar Hijri calendar and keeps the result in static
 * fields. getCurrentShamsidate() creates a throwaway instance whose inner SolarCalendar
 * constructor converts new Date(), then returns "year month day" read from those statics. The
 * instance getters read the same statics. They return zero or empty strings before any conversion,
 * and every conversion overwrites the values for all callers.
 */
package helper;

import java.util.Date;

public class ConvertToShamsi {
    public static String strWeekDay = "", strMonth = "";
    public static int date, year, month;

    private class SolarCalendar {

        public SolarCalendar() {
            calcSolarCalendar(new Date());
        }

        private void calcSolarCalendar(Date date) {

            int iYear, iMonth, iDay, iWeekDay;
            // Date counts getYear from 1900 and getMonth from 0, hence the adjustments. getDay
            // gives 0 for Sunday through 6 for Saturday.
            iYear = date.getYear() + 1900;
            iMonth = date.getMonth() + 1;
            iDay = date.getDate();
            iWeekDay = date.getDay();

            // These are the days in the Gregorian year before each month, for common years and, in
            // the _k table, for leap years. Adding the day of the month gives the day of the year.
            int[] g_d_m = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
            int[] g_d_m_k = {0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};
            int gy, gm, gd, mod4, gdm, y, offset, shift, days;
            gy = iYear;
            gm = iMonth;
            gd = iDay;
            mod4 = gy % 4;
            // Any year divisible by 4 is treated as leap. offset is the last day of the Gregorian
            // year before the solar year changes, and shift is the number of Dey days before 1
            // January.
            if (mod4 == 0) {
                gdm = g_d_m_k[gm - 1] + gd;
                if (gy < 1996)
                    offset = 80;
                else
                    offset = 79;
                shift = 10;
            } else {
                gdm = g_d_m[gm - 1] + gd;
                offset = 79;
                if (gy > 1996 && mod4 == 1)
                    shift = 11;
                else
                    shift = 10;
            }

            // Example: 1 January 2023 gives gdm 1, offset 79 and shift 10. That makes days 11,
            // year 1401, month 10 and day 11.
            if (gdm <= offset) {
                // before Nowruz: Dey to Esfand of the previous solar year
                days = gdm + shift;
                y = gy - 622;
                // These months are counted as 30 days each. An exact multiple of 30 lands on the
                // 30th of the earlier month rather than day 0 of the next.
                if (days % 30 != 0) {
                    month = days / 30 + 10;
                    ConvertToShamsi.date = days % 30;
                } else {
                    month = days / 30 + 9;
                    ConvertToShamsi.date = 30;
                }
            } else {
                // Example: 21 March 2024 is a leap year, so gdm is 60+21 = 81 and offset is 79.
                // That makes days 2, year 1403, month 1 and day 2.
                days = gdm - offset;
                y = gy - 621;
                if (days > 186) {
                    // second half of the year has 30-day months
                    days -= 186;
                    if (days % 30 != 0) {
                        month = days / 30 + 7;
                        ConvertToShamsi.date = days % 30;
                    } else {
                        month = days / 30 + 6;
                        ConvertToShamsi.date = 30;
                    }
                } else {
                    // first half of the year has 31-day months
                    if (days % 31 == 0) {
                        // Exactly 31 days gives 31/31 = 1, so the result is month 1, day 31, not
                        // month 2, day 0.
                        month = days / 31;
                        ConvertToShamsi.date = 31;
                    } else {
                        month = days / 31 + 1;
                        ConvertToShamsi.date = days % 31;
                    }
                }
            }

            year = y;
            switch (month) {

                case 1: //فروردین
                    strMonth = "فروردین";
                    break;
                case 2: //اردیبهشت
                    strMonth = "اردیبهشت";
                    break;
                case 3: //خرداد
                    strMonth = "خرداد";
                    break;
                case 4: //تیر
                    strMonth = "تیر";
                    break;
                case 5: //مرداد
                    strMonth = "مرداد";
                    break;
                case 6: //شهریور
                    strMonth = "شهریور";
                    break;
                case 7: //مهر
                    strMonth = "مهر";
                    break;
                case 8: //آبان
                    strMonth = "آبان";
                    break;
                case 9: //آذر
                    strMonth = "آذر";
                    break;
                case 10: //دی
                    strMonth = "دی";
                    break;
                case 11: //بهمن
                    strMonth = "بهمن";
                    break;
                case 12: //اسفند
                    strMonth = "اسفند";
            }
            //روز هفته
            switch (iWeekDay) {
                // Maps getDay's 0–6 to weekday names, with Saturday (6) handled first.
                case 6:
                    strWeekDay = "شنبه";
                    break;
                case 0:
                    strWeekDay = "یکشنبه";
                    break;
                case 1:
                    strWeekDay = "دوشنبه";
                    break;
                case 2:
                    strWeekDay = "سه شنبه";
                    break;
                case 3:
                    strWeekDay = "چهارشنبه";
                    break;
                case 4:
                    strWeekDay = "پنج شنبه";
                    break;
                case 5:
                    strWeekDay = "جمعه";
                    break;
            }

        }

    }

    public int Date() {
        return date;
    }

    public int Month() {
        return month;
    }

    public String StrMonth() {
        return strMonth;
    }

    public String StrWeekDay() {
        return strWeekDay;
    }

    public int Year() {
        return year;
    }

    public static String getCurrentShamsidate() {
        ConvertToShamsi con = new ConvertToShamsi();
        // SolarCalendar is a non-static inner class, so it must be created through an instance.
        // The object is discarded; only what it writes into the statics matters.
        con.new SolarCalendar();
        return year + " " + month + " " + date;

    }

}
