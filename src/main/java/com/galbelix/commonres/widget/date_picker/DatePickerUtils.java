package com.galbelix.commonres.widget.date_picker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers for the pickers.
 */
public final class DatePickerUtils {
    private DatePickerUtils() {
    }

    /**
     * @return the hour of the day, 0..23, of the date in the device's time zone
     */
    public static int getHourOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
}
