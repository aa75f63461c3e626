/*
 * Builds, for the locale given to the constructor, the list of Java time-zone IDs and a map from
 * each ID to a display label made of a whole-hour UTC offset, the ID and the zone's localized
 * name.
 */
package com.jallavex.dashboard.model.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class TimeZoneHelper {

    private Locale locale;

    private List<String> values;
    private Map<String, String> displayValues;

    public List<String> getValues() {
        return values;
    }

    public Map<String, String> getDisplayValues() {
        return displayValues;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Only replaces the stored locale; values and displayValues were built in the constructor and
     * stay as they are.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    private String getUTCformat(TimeZone tz) {
        // Uses the raw offset, so daylight saving is ignored, and integer division truncates
        // toward zero, dropping minutes: +5:30 gives "UTC+05:00", -3:30 gives "UTC-03:00", -10 h
        // gives "UTC-10:00".
        int offset = tz.getRawOffset() / 3600000;
        String sOffset = offset + "";
        if (offset < 10 && offset >= 0) {
            sOffset = "0" + sOffset;
        }
        if (offset < 0 && offset > -10) {
            int mOffset = -1 * offset;
            sOffset = "-0" + mOffset;
        }
        if (offset >= 0) {
            sOffset = "+" + sOffset;
        }
        return "UTC" + sOffset + ":00";
    }

    public TimeZoneHelper(Locale locale) {
        this.locale = locale;

        String timezoneIds[] = TimeZone.getAvailableIDs();

        values = new ArrayList<String>(timezoneIds.length);
        displayValues = new HashMap<String, String>();

        // values keeps the order of the available IDs, while the HashMap has no order, so labels
        // are looked up by ID.
        for (int i = 0; i < timezoneIds.length; i++) {
            TimeZone tz = TimeZone.getTimeZone(timezoneIds[i]);
            String utc = getUTCformat(tz);

            values.add(timezoneIds[i]);
            displayValues.put(timezoneIds[i], utc + " - " + timezoneIds[i] + " - " + tz.getDisplayName(locale));
        }
    }
}
