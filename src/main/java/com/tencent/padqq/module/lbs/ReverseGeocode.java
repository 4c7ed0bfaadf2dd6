/*
 * Reverse-geocodes a latitude and longitude by sending an HTTP GET to the map service's geo
 * endpoint and turning the JSON reply into an Address. Before the request, setProxy picks a proxy
 * for mobile networks. getProxyStr tries the context's proxy first, then the default proxy, then
 * getProxyByApn, which reads the preferred APN row and falls back to fixed carrier gateways. parse
 * flattens the first placemark's nested objects into one key/value map, and getFromLocation copies
 * the known address fields from that map.
 */
package com.tencent.padqq.module.lbs;

import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReverseGeocode
{
    /**
     * getProxyByApn matches these names as prefixes of the APN's lowercased apn column; it
     * compares the ctwap, cmwap and uniwap names.
     */
    public static String APN_TYPE_CTNET = "ctnet";
    public static String APN_TYPE_CTWAP = "ctwap";
    public static String APN_TYPE_CMNET = "cmnet";
    public static String APN_TYPE_CMWAP = "cmwap";
    public static String APN_TYPE_UNINET = "uninet";
    public static String APN_TYPE_UNIWAP = "uniwap";
    public static String APN_TYPE_3GWAP = "3gwap";
    /**
     * Telephony provider URI for the preferred APN row.
     */
    private static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * Requests a URL such as <maps base>/maps/geo?q=lat,lng&output=json&sensor=false and returns a
     * list holding at most one Address. An IO failure leaves the body empty, so JSON parsing fails
     * and an empty list is returned; a reply without a Placemark array also gives an empty list.
     */
    public static List getFromLocation(Context context, double latitude, double longitude, int maxResults)
    {
        String url = (new StringBuilder()).append(LBSController.getMapsUrl()).append("/maps/geo?q=").append(latitude).append(",").append(longitude).append("&output=json&sensor=false").toString();
        HttpClient httpClient = new DefaultHttpClient();
        setProxy(context, httpClient);
        String jsondata = "";
        try
        {
            HttpGet request = new HttpGet(url);
            HttpResponse response = httpClient.execute(request);
            HttpEntity entity = response.getEntity();
            // Lines are joined without their line breaks, which JSON parsing does not need.
            BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
            jsondata = "";
            String line;
            while ((line = reader.readLine()) != null)
            {
                jsondata += line;
            }
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
        List addressList = new ArrayList();
        JSONArray jsonArray = null;
        try
        {
            JSONObject o = new JSONObject(jsondata.toString());
            jsonArray = o.getJSONArray("Placemark");
        }
        catch (JSONException e)
        {
            return addressList;
        }
        // Placemarks are ordered from precise to coarse, so only the first placemark object is
        // flattened into the map and the address does not mix fields from several placemarks.
        HashMap<String, String> hash = new HashMap<String, String>();
        for (int j = 0; j < jsonArray.length(); j++)
        {
            JSONObject data = jsonArray.optJSONObject(j);
            if (data != null)
            {
                parse(data, hash);
                break;
            }
        }
        // An Address is added even when no field was found, so a placemark without these keys
        // gives one empty Address.
        Address address = new Address(Locale.getDefault());
        if (hash.containsKey("CountryName"))
        {
            address.setCountryName(hash.get("CountryName"));
        }

        if (hash.containsKey("AdministrativeAreaName"))
        {
            address.setAdminArea(hash.get("AdministrativeAreaName"));
        }

        if (hash.containsKey("LocalityName"))
        {
            address.setLocality(hash.get("LocalityName"));
        }

        if (hash.containsKey("DependentLocalityName"))
        {
            address.setSubLocality(hash.get("DependentLocalityName"));
        }

        if (hash.containsKey("ThoroughfareName"))
        {
            address.setThoroughfare(hash.get("ThoroughfareName"));
        }

        // parse stores array values as their JSON text, so the line arrives as ["Main St 1"];
        // removing the bracket-quote pairs leaves Main St 1.
        if (hash.containsKey("AddressLine"))
        {
            String addressline = hash.get("AddressLine");
            address.setAddressLine(0, addressline.replace("[\"", "").replace("\"]", ""));
        }

        addressList.add(address);
        return addressList;
    }

    /**
     * Reads the preferred APN's proxy, port and apn columns. An explicit proxy is used when its
     * host is non-empty and its port parses above zero; otherwise ctwap, cmwap and uniwap names
     * map to fixed gateways on port 80. Any exception, for example from a missing row or a port
     * that is not a number, ends the lookup and returns the ProxyInfo as filled so far.
     */
    private static ProxyInfo getProxyByApn(Context context)
    {
        ProxyInfo info = new ProxyInfo();
        String proxyHost = null;
        String proxyPort = null;
        try
        {
            Cursor apn = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
            apn.moveToFirst();
            proxyHost = apn.getString(apn.getColumnIndex("proxy"));
            if (proxyHost != null)
            {
                proxyHost = proxyHost.toLowerCase();
            }
            proxyPort = apn.getString(apn.getColumnIndex("port"));
            String apnType = apn.getString(apn.getColumnIndex("apn"));
            if (apnType != null)
            {
                apnType = apnType.toLowerCase();
            }
            // The cursor is closed once all three values have been copied out, before any branch
            // uses them.
            apn.close();
            if (proxyHost != null && proxyHost.length() > 0 && Integer.valueOf(proxyPort).intValue() > 0)
            {
                info.host = proxyHost;
                info.port = Integer.valueOf(proxyPort);
            }
            // fall back to the carriers' WAP gateways
            else if (apnType != null && apnType.startsWith(APN_TYPE_CTWAP))
            {
                info.host = "10.0.0.200";
                info.port = 80;
            }
            else if (apnType != null && apnType.startsWith(APN_TYPE_CMWAP))
            {
                info.host = "10.0.0.172";
                info.port = 80;
            }
            else if (apnType != null && apnType.startsWith(APN_TYPE_UNIWAP))
            {
                info.host = "10.0.0.172";
                info.port = 80;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (Throwable throwable)
        {
            // errors are ignored, no proxy is used then
        }

        return info;
    }

    /**
     * Returns null when the active network is not mobile, which means a direct connection.
     * Otherwise returns "host:port" from the first source with a non-blank host and a positive
     * port, in the order context proxy, default proxy, APN lookup, and returns "" when none gives
     * a host. With a null context only the default proxy is checked; with no active network the
     * result is "".
     */
    private static String getProxyStr(Context context)
    {
        String proxyHost = null;
        int proxyPort = 0;

        String proxyStr = "";
        if (context == null)
        {
            proxyHost = Proxy.getDefaultHost();
            proxyPort = Proxy.getDefaultPort();
        }
        else
        {
            NetworkInfo activeNetInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetInfo != null)
            {
                if (activeNetInfo.getType() != ConnectivityManager.TYPE_MOBILE)
                {
                    return null;
                }
                proxyHost = Proxy.getHost(context);
                proxyPort = Proxy.getPort(context);
                if (proxyHost == null || proxyHost.trim().length() == 0 || proxyPort <= 0)
                {
                    proxyHost = Proxy.getDefaultHost();
                    proxyPort = Proxy.getDefaultPort();
                }
                if (proxyHost == null || proxyHost.trim().length() == 0 || proxyPort <= 0)
                {
                    ProxyInfo proxyInfo = getProxyByApn(context);
                    proxyHost = proxyInfo.host;
                    proxyPort = proxyInfo.port;
                }
            }
        }
        if (proxyHost != null && proxyHost.trim().length() > 0)
        {
            proxyStr = proxyHost + ":" + proxyPort;
        }
        return proxyStr;
    }

    /**
     * Visits every key. Values whose string form starts with '{' are parsed again and flattened
     * into the same map, so nested keys land at the top level and a later duplicate key overwrites
     * an earlier one. Arrays and scalars are stored as their string form, and a key that fails to
     * read is skipped.
     */
    private static void parse(JSONObject jsonObject, HashMap<String, String> hashMap)
    {
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            try
            {
                String value = jsonObject.getString(key);
                if (value.startsWith("{"))
                {
                    parse(new JSONObject(value), hashMap);
                }
                else
                {
                    hashMap.put(key, jsonObject.getString(key));
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * Clears any earlier default proxy first, then sets one only when the proxy string splits into
     * exactly host and port; null or "" leaves the client connecting directly.
     */
    private static void setProxy(Context context, HttpClient httpClient)
    {
        httpClient.getParams().removeParameter("http.route.default-proxy");
        String proxyStr = getProxyStr(context);
        if (proxyStr != null && proxyStr.length() > 0)
        {
            String proxyInfo[] = proxyStr.split(":");
            if (proxyInfo != null && proxyInfo.length == 2)
            {
                HttpHost httpHost = new HttpHost(proxyInfo[0], Integer.valueOf(proxyInfo[1]).intValue());
                HttpParams params = httpClient.getParams();
                params.setParameter("http.route.default-proxy", httpHost);
            }
        }
    }

}
