/*
 * Builds a link from two string resources placed around a language-country tag such as "de-at".
 * The language always comes from the default locale. The country comes from the SIM, then the
 * network, then the default locale. The tag is looked up in a list read from an asset file named
 * by a string resource, and if it is absent the language part is replaced by "en". The asset file
 * is read again on every buildLdmUrl call.
 */
package com.welsafen.softwaresolutions.sketch.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.welsafen.softwaresolutions.ridgidsketch.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds an LDM URL with the user's locale data attached
 */

public class UserLocaleUtils
{
    private static String getDefaultCountry()
    {
        return Locale.getDefault().getCountry();
    }

    private static String getDefaultLanguage()
    {
        return Locale.getDefault().getLanguage();
    }

    public static String buildLdmUrl(Context context)
    {
        String country = getUserCountry(context);
        // A null here means neither the SIM nor the network gave a two-letter code.
        country = country == null ? getDefaultCountry() : country;

        // Example: default language "de" and SIM country "at" give "de-at".
        String locale = getDefaultLanguage() + "-" + country;

        // indexOf compares with equals, so only an identical whole line matches, with no trimming
        // and no case folding. For example, if "de-at" is not listed the link uses "en-at". That
        // fallback tag is not checked against the list.
        return loadLocaleList(context).indexOf(locale) != -1 ?
            context.getString(R.string.welsafen_link) + locale + context.getString(R.string.ldm_product_link_number)
            :
            context.getString(R.string.welsafen_link) + "en-" + country + context.getString(R.string.ldm_product_link_number);
    }

    private static List<String> loadLocaleList(Context context)
    {
        List<String> localeList = new ArrayList<>();
        // try-with-resources closes both the reader and the stream even when reading fails. After
        // an IOException the lines read so far are still returned, which may be an empty list, and
        // an empty list forces the "en" fallback.
        try (InputStream inputStream = context.getAssets()
                .open(context.getString(R.string.welsafen_locale_filename));
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream)))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                localeList.add(line);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return localeList;
    }

    public static String getUserCountry(Context context)
    {
        try
        {
            // Any exception in this block, including one from a null service, is swallowed and
            // leads to the null return below.
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM country wins when it is a two-letter code. The length check also rejects
            // empty or malformed values, and the result is lowercased with a fixed locale.
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2)
            { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA)
            { // device is not a CDMA phone
                // The network country is consulted only when the SIM gave nothing usable and the
                // phone type is not CDMA.
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2)
                { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        }
        catch (Exception e) { }
        return null;
    }
}
