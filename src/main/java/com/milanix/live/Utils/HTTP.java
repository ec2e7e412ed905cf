/*
 * Makes blocking GET and POST requests with HttpURLConnection and returns the whole response body
 * as one string. The result is null on a malformed URL, on an I/O failure or on any status other
 * than 200. Both verbs go through getConnection, which applies the caller's headers, or the shared
 * s_headers map when none are given, plus the static connect and read timeouts. These timeouts are
 * public statics, so changing them affects every later request in the process.
 */
package com.milanix.live.Utils;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HTTP
{
    private static final String TAG = "HTTP";
    /**
     * Default headers, used only when a caller passes null; it starts empty.
     */
    private static final Map<String, String> s_headers = new HashMap<String, String>();
    /**
     * Milliseconds, read by getConnection each time a connection is opened.
     */
    public static int mConnectTimeout = 30 * 1000; // 缺省连接超时
    public static int mReadTimeout = 30 * 1000; // 缺省读取（响应）超时

    public static String GET(String URL)
    {
        return GET(URL, null);
    }

    public static String GET(String URL, Map<String, String> headers)
    {
        String Rsp = null;
        HttpURLConnection http = null;
        try
        {
            http = getConnection(URL, headers);
            http.connect();
        }
        catch (MalformedURLException e)
        {
            Log.e(TAG, "GET(" + URL + "): " + e.toString());
            return Rsp;
        }
        catch (IOException e)
        {
            Log.e(TAG, "GET(" + URL + "): " + e.toString());
            return Rsp;
        }

        try
        {
            // getInputStream runs before the status check, and it throws for statuses of 400 and
            // above, so those responses are logged by the IOException catch below rather than by
            // the code branch.
            BufferedReader reader = new BufferedReader(new InputStreamReader(http.getInputStream()));
            if (HttpURLConnection.HTTP_OK != http.getResponseCode())
            {
                Log.e(TAG, "GET(" + URL + ") code: " + http.getResponseCode());
                http.disconnect();
                return Rsp;
            }
            // Only a 200 response gives a non-null result, even when the body is empty.
            Rsp = new String();
            String s;
            while ((s = reader.readLine()) != null)
            {
                // readLine strips line terminators, so a multi-line body comes back as one joined
                // line.
                Rsp += s;
            }
        }
        catch (IOException e)
        {
            Log.e(TAG, "GET(" + URL + "): " + e.toString());
        }
        finally
        {
            http.disconnect();
        }
        return Rsp;
    }

    public static String POST(String URL, String post)
    {
        return POST(URL, post, null);
    }

    public static String POST(String URL, String post, Map<String, String> headers)
    {
        String Rsp = null;
        HttpURLConnection http = null;
        try
        {
            http = getConnection(URL, headers);
        }
        catch (MalformedURLException e)
        {
            Log.e(TAG, "POST(" + URL + "): " + e.toString());
            return Rsp;
        }
        catch (IOException e)
        {
            Log.e(TAG, "POST(" + URL + "): " + e.toString());
            return Rsp;
        }
        try
        {
            // The method and doOutput must be set before connect; HttpURLConnection rejects these
            // changes once connected.
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.connect();

            OutputStream out = new BufferedOutputStream(http.getOutputStream());
            // The body is always sent as UTF-8 bytes, whatever the platform default charset is.
            out.write(post.getBytes("UTF-8"));
            // Closing flushes the buffered body to the connection, which must happen before the
            // response is read.
            out.close();

            BufferedReader reader = new BufferedReader(new InputStreamReader(http.getInputStream()));
            if (HttpURLConnection.HTTP_OK != http.getResponseCode())
            {
                Log.e(TAG, "POST(" + URL + ") code: " + http.getResponseCode());
                http.disconnect();
                return Rsp;
            }
            Rsp = new String();
            String s;
            while ((s = reader.readLine()) != null)
            {
                Rsp += s;
            }
        }
        catch (UnsupportedEncodingException e)
        {
            Log.e(TAG, "POST(" + URL + "): " + e.toString());
        }
        catch (IOException e)
        {
            Log.e(TAG, "POST(" + URL + "): " + e.toString());
        }
        finally
        {
            http.disconnect();
        }
        return Rsp;
    }

    private static HttpURLConnection getConnection(String URL, Map<String, String> headers)
            throws MalformedURLException, IOException
    {
        URL uri = new URL(URL);
        HttpURLConnection http = (HttpURLConnection) uri.openConnection();

        // Caller headers replace the defaults entirely; the two maps are not merged.
        for (Map.Entry<String, String> item : (null==headers ? s_headers : headers).entrySet())
        {
            http.setRequestProperty(item.getKey(), item.getValue());
        }

        http.setConnectTimeout(mConnectTimeout);
        http.setReadTimeout(mReadTimeout);
        return http;
    }
}
