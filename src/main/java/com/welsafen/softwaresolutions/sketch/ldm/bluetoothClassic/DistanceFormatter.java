package com.welsafen.softwaresolutions.sketch.ldm.bluetoothClassic;

import android.os.Build;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats a distance given in millimeters by unit code 1 to 5. Any other code gives an empty
 * string.
 */
class DistanceFormatter {
	
    private static final double INCHES_PER_METER = 39.370078740157474;
    private static final DecimalFormat ONE_DECIMAL_FORMAT = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
    private static final DecimalFormat THREE_DECIMAL_FORMAT = new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.US));
    static {
        // setRoundingMode exists only from API 9. Older releases keep DecimalFormat's default
        // HALF_EVEN rounding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            ONE_DECIMAL_FORMAT.setRoundingMode(RoundingMode.HALF_DOWN);
            THREE_DECIMAL_FORMAT.setRoundingMode(RoundingMode.HALF_DOWN);
        }
    }
    
	
    public static String formatDistance(byte unit, int distance) {
    	 
    	  float meters;  // 0.001 meters = 1 millimeter
    	  
    	  // Example: distance 2251 gives 2.251 m.
    	  meters = distance * 0.001f; 
    	  
      switch(unit)  {
          case 1: // meters
            return meters != 0 
                ? String.format(Locale.US, "%.3f m", meters) 
                : "0.000 m";

          case 2: // inches, one decimal
            return meters != 0 
                ? String.format(Locale.US, "%s in", ONE_DECIMAL_FORMAT.format(meters * INCHES_PER_METER)) 
                : "0.0 in";

          case 3: // whole inches and a sixteenth fraction
            if (meters != 0) {
                double inches = meters * INCHES_PER_METER;
                // Example: 2.251 m is about 88.622 in. That gives 88 whole inches and 0.622 left
                // over, which formatFraction turns into "9/16", so the result is "88 9/16 in". A
                // whole number of inches has no fraction and gives "88 in".
                int fullInches = (int) inches;
                double inchesLeftOver = inches - fullInches;
                String fraction = formatFraction(inches - fullInches);
                String finalFraction = "Left over: " + inchesLeftOver;
                return String.format(Locale.US, fraction.isEmpty() ? "%d in" : "%d %s in", fullInches, fraction);
            }
            return "0 in";

          case 5: { // feet, inches and a sixteenth fraction
                // This case has no zero check. Example: 88.62 in gives 7 feet (88.62 / 12) and 04
                // inches (88.62 % 12, truncated). A whole number of inches gives "0/16", since
                // convertLDMValueToCurrentUnit reads a fraction after the feet and inches.
                double inches = meters * INCHES_PER_METER;
                String fraction = formatFraction(inches - (int) inches);
                if (fraction.isEmpty()) fraction = "0/16";
                return String.format(Locale.US, "%d'%02d\" %s in", (int) (inches / 12), (int) (inches % 12), fraction);
          }

          case 4: // feet, three decimals
            return meters != 0 
                ? String.format(Locale.US, "%s ft", THREE_DECIMAL_FORMAT.format((meters * INCHES_PER_METER / 12))) 
                : "0.000 ft";
          default:
        	return "";
      }
    }
    
	
    /**
     * Rounds down to the sixteenth below. Expects 0 <= fraction < 1. Anything under 1/16 gives an
     * empty string, so whole inches print with no fraction.
     */
    public static String formatFraction(double fraction) {
        if (fraction < 1.0 / 16.0) {
            return "";
        }
        if (fraction < 2.0 / 16.0) {
            return "1/16";
        }
        if (fraction < 3.0 / 16.0) {
            return "1/8";
        }
        if (fraction < 4.0 / 16.0) {
            return "3/16";
        }
        if (fraction < 5.0 / 16.0) {
            return "1/4";
        }
        if (fraction < 6.0 / 16.0) {
            return "5/16";
        }
        if (fraction < 7.0 / 16.0) {
            return "3/8";
        }
        if (fraction < 8.0 / 16.0) {
            return "7/16";
        }
        if (fraction < 9.0 / 16.0) {
            return "1/2";
        }
        if (fraction < 10.0 / 16.0) {
            return "9/16";
        }
        if (fraction < 11.0 / 16.0) {
            return "5/8";
        }
        if (fraction < 12.0 / 16.0) {
            return "11/16";
        }
        if (fraction < 13.0 / 16.0) {
            return "3/4";
        }
        if (fraction < 14.0 / 16.0) {
            return "13/16";
        }
        if (fraction < 15.0 / 16.0) {
            return "7/8";
        }
        
        return "15/16";
    }
	
}
