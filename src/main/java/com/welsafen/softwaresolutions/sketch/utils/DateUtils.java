package com.welsafen.softwaresolutions.sketch.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils
{
    /**
     * Day and short month in the default locale and time zone, as on the sketchbook cards, e.g.
     * "05 Mar".
     */
    public static String getDateFromMillisCardFormat(long millis)
    {
        return new SimpleDateFormat("dd MMM").format(new Date(millis));
    }
}
