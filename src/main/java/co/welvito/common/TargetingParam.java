package co.welvito.common;

import android.location.Location;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts targeting values, which are kept as text.
 */
public class TargetingParam {

    /**
     * @param birthday "yyyy-MM-dd"
     * @return the date, or null if the text is not in that form
     */
    public static Date birthdayToDate(String birthday) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * @return the location, or null when either coordinate is missing
     */
    public static Location getLocation(String latitude, String longitude) {
        if (latitude == null || longitude == null) {
            return null;
        }
        Location location = new Location("");
        location.setLatitude(Double.parseDouble(latitude));
        location.setLongitude(Double.parseDouble(longitude));
        return location;
    }
}
