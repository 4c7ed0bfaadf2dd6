/*
 * Wraps a location service and offers static helpers that turn a position into address text and
 * read values out of map link strings. getInstance lazily creates one shared controller on the
 * application context, and every call to it replaces that controller's handler. refreshPosition
 * starts a location request at most once per TIMEOUT window and returns the stored position field
 * straight away, without waiting for the request. getAddress runs a blocking reverse-geocode
 * lookup through ReverseGeocode and formats the first result with getAddressString.
 */
package com.tencent.padqq.module.lbs;

import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.lbsapi.QLBSNotification;
import com.tencent.lbsapi.QLBSService;
import com.tencent.qphone.base.util.BaseApplication;

import java.net.URLEncoder;
import java.util.List;

public class LBSController
{
    public static final int LBS_HANDLER_LOCATED_SUCCESS = 11;
    public static final int LBS_HANDLER_LOCATED_ERROR = 12;
    public static final int LBS_REQUEST_GET_CURRENT_POSITION = 101;

    /**
     * Shared controller, created on the first getInstance call and reused after that.
     */
    private static LBSController mInstance;

    // minimum interval between two location requests, in seconds
    private static final int TIMEOUT = 10;
    private final String logTag = "LBSController";

    Handler handler;
    QLBSService service;
    private QLBSNotification notifier;

    boolean locating;
    private Context context;
    LBSPosition position;

    String appId = "YOUR_APP_ID";

    /**
     * Time in milliseconds of the last startLocation call; starting at 0 makes the first
     * refreshPosition call always start a request.
     */
    long lastLocateTime = 0;

    public LBSController(Context context)
    {
        this.context = context;
        notifier = new LocationNotifier(LBSController.this);
        service = new QLBSService(this.context, notifier, "YOUR_LBS_APP_ID", "YOUR_LBS_KEY", "QQHD_mini");
        service.setGpsEnabled(true);
    }

    /**
     * Asks ReverseGeocode for addresses over the network on the calling thread and formats only
     * the first one; returns null when the lookup gives an empty list.
     */
    public static String getAddress(Context context, LBSPosition position)
    {
        List geoList = ReverseGeocode.getFromLocation(context, position.latitude, position.longitude, 3);
        if (geoList != null && geoList.size() > 0)
        {
            Address address = (Address) geoList.get(0);
            return getAddressString(address);
        }
        return null;
    }

    /**
     * The single-argument URLEncoder.encode encodes with the platform default charset.
     */
    public static String encodeUrl(String url)
    {
        return URLEncoder.encode(url);
    }

    /**
     * Returns the text between the first '(' and the first ')', but only if '(' comes after the
     * map link prefix; for example "...maps?q=1,2(Home)" gives "Home". A missing prefix, missing
     * brackets or brackets in the wrong order give null.
     */
    public static String getAddressFromLink(String address)
    {
        if (TextUtils.isEmpty(address) || !address.contains("http://maps.google.com/maps?q="))
        {
            return null;
        }
        int offset = address.indexOf("http://maps.google.com/maps?q=");
        int start = address.indexOf("(");
        int end = address.indexOf(")");
        if (start > offset && end > start)
        {
            return address.substring(start + 1, end);
        }
        return null;
    }

    /**
     * Base address of the map services (reverse geocoding, static maps). The system property
     * "lbs.maps.url" points them elsewhere, such as a local stand-in.
     */
    public static String getMapsUrl()
    {
        return System.getProperty("lbs.maps.url", "http://maps.google.com");
    }

    /**
     * Joins country, admin area, locality and sub-locality with no separators, then adds either
     * thoroughfare plus sub-thoroughfare or, when the thoroughfare is empty, the first address
     * line if one exists. Missing parts and the literal "null" add nothing, and a null address
     * gives "".
     */
    public static String getAddressString(Address address)
    {
        if (address != null)
        {
            StringBuilder sb = new StringBuilder();
            sb.append(replaceNullString(address.getCountryName()));
            sb.append(replaceNullString(address.getAdminArea()));
            sb.append(replaceNullString(address.getLocality()));
            sb.append(replaceNullString(address.getSubLocality()));
            String str = replaceNullString(address.getThoroughfare());
            if (str.length() > 0)
            {
                sb.append(str);
                sb.append(replaceNullString(address.getSubThoroughfare()));
            } else
            if (address.getMaxAddressLineIndex() > -1)
            {
                sb.append(replaceNullString(address.getAddressLine(0)));
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * The handler passed by the most recent caller replaces any earlier one on the shared
     * controller.
     */
    public static LBSController getInstance(Handler handler)
    {
        if (mInstance == null)
        {
            mInstance = new LBSController(BaseApplication.getContext());
        }
        mInstance.setHandler(handler);
        return mInstance;
    }

    /**
     * Splits the q parameter on commas; for example "...?q=22.5,114.0&size=..." gives
     * ["22.5","114.0"]. An empty link or a missing q gives null.
     */
    public static String[] getLatlng(String latLngAddressUrl)
    {
         String[] results = null;
         if (!TextUtils.isEmpty(latLngAddressUrl))
         {
             String latlng = getLocationLatlng(latLngAddressUrl);
             if (!TextUtils.isEmpty(latlng))
             {
                 results = latlng.split(",");
             }
         }
         return results;
    }

    public static String getLocationAddress(String latLngAddressUrl)
    {
        return getUrlParamValue(latLngAddressUrl, "Qaddress");
    }

    public static String getLocationLatlng(String latLngAddressUrl)
    {
        return getUrlParamValue(latLngAddressUrl, "q");
    }

    public static String getMapSize(String latLngAddressUrl)
    {
        return getUrlParamValue(latLngAddressUrl, "size");
    }

    /**
     * Uses the text after the first '?' (the whole string if '?' is missing or at index 0), splits
     * it on '&' and then on '=', and matches names ignoring case. A pair with an empty value, or
     * with a value that holds another '=', is skipped because the split does not give two parts.
     * If a name repeats, the last match wins.
     */
    public static String getUrlParamValue(String url, String name)
    {
        String result = null;
        int offset = url.indexOf("?");
        if (offset > 0)
        {
            url = url.substring(offset + 1);
        }
        String[] params = url.split("&");
        if (params != null && params.length > 0)
        {
            for (String param : params)
            {
                String[] keyValue = param.split("=");
                if (keyValue[0].equalsIgnoreCase(name) && keyValue.length == 2)
                {
                    result = keyValue[1];
                }
            }

        }
        return result;
    }

    /**
     * Maps null and "null" in any case to "", so address parts can be appended directly.
     */
    public static String replaceNullString(String str)
    {
        if (str == null || str.equalsIgnoreCase("null"))
        {
            return "";
        } else
        {
            return str;
        }
    }

    /**
     * Calls at 0 s and 4 s start one request, and a call at 11 s starts another. In every case the
     * stored position is returned at once, so it may be null or from an earlier fix.
     */
    public LBSPosition refreshPosition()
    {
        long now = System.currentTimeMillis();
        if (now - lastLocateTime > TIMEOUT * 1000L)
        {
            service.startLocation();
            lastLocateTime = now;
        }
        return position;
    }

    public void setHandler(Handler value)
    {
        handler = value;
    }
}
