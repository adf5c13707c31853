/*
 * Sends a form-encoded POST to a URL on a background thread and hands the response body to an
 * ICallBacks listener, tagged with Action. Callers must set context, listener, Action and any
 * PostParameter entries before execute(). doInBackground uses context and PostParameter, and
 * onPostExecute calls the listener. If a call fails, it is repeated against other servers from
 * Utilities until it succeeds or the attempts run out. Any failure reaches the listener as an
 * empty string.
 */
package com.velvovia.advenzutils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DownloadProvider extends AsyncTask<String, Void, String>{
	
	private static final String TAG = "DownloadProvider";

	/**
	 * Written in doInBackground and read in onPostExecute; it carries the result between the two
	 * threads.
	 */
	private String jsonStringResponse;

	public ICallBacks listener;
	public String Action;
	public Context context;
	
	/**
	 * Copied into a new map on every attempt, together with the Accept and Content-Type pairs,
	 * which are sent as form fields in the body rather than as request headers.
	 */
	public HashMap<String, String> PostParameter = new HashMap<>();

	@Override
	protected String doInBackground(String... Urls) {
		try {
            jsonStringResponse = "";
            // Only the first URL passed to execute() is used.
            jsonStringResponse = performPostCall(Urls[0], new HashMap<String, String>() {{
                for (Map.Entry<String, String> entry : PostParameter.entrySet())
                    put(entry.getKey(), entry.getValue());

                put("Accept", "application/json");
                put("Content-Type", "application/json");
            }});

            // Retry the call against other servers while it keeps failing
            int attempts = 0;
            // "retry" is the value performPostCall returns on a non-200 status or an exception. Up
            // to 9 more attempts follow, so at most 10 calls are made in total.
            while (jsonStringResponse.equals("retry") && attempts < 9) {
                // The server part is everything up to and including ".com". If ".com" is absent,
                // indexOf gives -1 and the substring is just the first three characters.
                String oldServer = Urls[0].substring(0, Urls[0].indexOf(".com") + 4);
                String newServer = Utilities.getInstance(context).getNewServerOtherThan(oldServer,"api");

                jsonStringResponse = performPostCall(Urls[0].replace(oldServer, newServer), new HashMap<String, String>() {{
                    for (Map.Entry<String, String> entry : PostParameter.entrySet())
                        put(entry.getKey(), entry.getValue());

                    put("Accept", "application/json");
                    put("Content-Type", "application/json");
                }});
                attempts += 1;
            }

            // After the last failed attempt, the sentinel becomes "", so the listener never
            // receives "retry".
            if(jsonStringResponse.equals("retry"))
                jsonStringResponse = "";

        } catch (Exception ex) {
            Log.e(TAG,"Error consulting data on server..." + ex.getMessage());
			FirebaseCrashlytics.getInstance().setCustomKey("DownloadProviderBackground", ex.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);

            jsonStringResponse = "";
        }

		return jsonStringResponse;
	}
	
	@Override
	protected void onPostExecute(String Result) {
        // Runs on the UI thread. The field holds the same value as Result, because doInBackground
        // returns it.
        listener.OnJsonDownloadCompleted(jsonStringResponse,Action);
        super.onPostExecute(Result);

        Log.d(TAG,"EResult was:" + Result);
	}

	/**
	 * Returns the body of a 200 response, or "retry" for any other status or an exception. The
	 * integer resource is used for both the connect and read timeouts, in milliseconds.
	 */
	public String performPostCall(String requestURL, HashMap<String, String> postDataParams) {
		URL url;
		
		String response = "retry";
        HttpURLConnection conn = null;
        try {
            url = new URL(requestURL);

            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(context.getResources().getInteger(R.integer.maximum_timeout_to_server));
            conn.setConnectTimeout(context.getResources().getInteger(R.integer.maximum_timeout_to_server));
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(postDataParams));

            writer.flush();
            writer.close();
            os.close();
            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                // readLine drops line breaks, so a multi-line body comes back joined into one
                // line. The stream is decoded with the platform default charset.
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                String body = "";
                while ((line = br.readLine()) != null) {
                    body += line;
                }
                br.close();
                response = body;
            }
        } catch (Exception e) {
            // Failures on the ad endpoints are not reported to Crashlytics.
            if(!requestURL.contains("getNextAd") && !requestURL.contains("getBannerAds")) {
                e.printStackTrace();

                FirebaseCrashlytics.getInstance().setCustomKey("performPostCall", e.getLocalizedMessage());
                FirebaseCrashlytics.getInstance().setCustomKey("calledURL", requestURL);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } finally {
            if (conn != null) {
                // The connection is closed whether the call succeeded or failed.
                conn.disconnect();
            }
        }

        return response;
	}

    /**
     * Joins the map as key=value pairs separated by "&", with both sides URL-encoded as UTF-8:
     * {a=1, b="x y"} becomes "a=1&b=x+y". The pair order follows HashMap iteration, not insertion
     * order.
     */
    public String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }
}
