/*
 * Static helpers that send form POST and query-string GET requests through one shared Volley queue
 * and hand the raw response text to a BackJSON callback. The variants that take an Activity send
 * nothing when it is null. Otherwise they show a DownLoadNoticeDialog before queueing and dismiss
 * it in both the success and error listeners. Every request gets the same tag and the same retry
 * policy, so cancleAll() cancels all of them at once. Failures go to a MyErrorListener in the
 * variants that take one.
 */
package com.zenravik.car.smart.http;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenravik.car.smart.tools.DownLoadNoticeDialog;
import com.zenravik.car.smart.tools.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class HttpUtils_volley {

    /**
     * Shared by every method here; the queue is fetched once, when the class is first loaded.
     */
    public static RequestQueue mQueue = VolleyUtil.getRequestQueue();

    /**
     * Form POST whose failures are only shown as a toast; the caller gets no error callback, so
     * backjson runs on success only.
     */
    public static void postRequest(final Activity activity, String url, final Map<String, String> map, final BackJSON backjson) {
        if (activity != null) {
            final DownLoadNoticeDialog dialog = new DownLoadNoticeDialog(activity);
            if (dialog != null) dialog.showDialog();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    if (dialog != null) {
                        // Exceptions from dismiss are swallowed so that backjson below still runs
                        // if the dialog can no longer be dismissed.
                        try { dialog.dismiss(); } catch (Exception e) {}
                    }
                    backjson.backjson(s);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (dialog != null) dialog.dismiss();
                    if (volleyError != null) ToastUtils.TextToast(activity, "网络异常");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    StringBuffer sb = new StringBuffer();
                    for (Map.Entry<String, String> t : map.entrySet()) {
                        sb.append(t.getKey() + "[" + t.getValue() + "]");
                    }
                    return map;
                }
            };
            // The shared tag lets cancleAll() cancel this request together with every other
            // request made by this class.
            stringRequest.setTag("cancleAll");
            // The first attempt times out after 6000 ms and at most two retries follow. Volley
            // grows the timeout by the 1.0 multiplier on each retry, giving 6000, 12000 and 24000
            // ms.
            stringRequest.setRetryPolicy(
                    new DefaultRetryPolicy(6000, 2, 1.0f));
            mQueue.add(stringRequest);
        }
    }

    /**
     * Same as the first POST variant, except that failures go to errorListener instead of a toast,
     * so the caller decides how to report them.
     */
    public static void postRequest(final Activity activity, String url, final Map<String, String> map, final BackJSON backjson, final MyErrorListener errorListener) {
        if (activity != null) {
            final DownLoadNoticeDialog dialog = new DownLoadNoticeDialog(activity);
            if (dialog != null) dialog.showDialog();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    if (dialog != null) {
                        try { dialog.dismiss(); } catch (Exception e) {}
                    }
                    backjson.backjson(s);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (dialog != null) dialog.dismiss();
                    errorListener.myerrorlistener(volleyError);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    StringBuffer sb = new StringBuffer();
                    for (Map.Entry<String, String> t : map.entrySet()) {
                        sb.append(t.getKey() + "[" + t.getValue() + "]");
                    }
                    return map;
                }
            };
            stringRequest.setTag("cancleAll");
            stringRequest.setRetryPolicy(
                    new DefaultRetryPolicy(6000, 2, 1.0f));
            mQueue.add(stringRequest);
        }
    }

    /**
     * Sends without a dialog and ignores failures: on error no callback runs, so a caller waiting
     * on backjson hears nothing.
     */
    public static void postRequest(String url, final Map<String, String> map, final BackJSON backjson) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                backjson.backjson(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                StringBuffer sb = new StringBuffer();
                for (Map.Entry<String, String> t : map.entrySet()) {
                    sb.append(t.getKey() + "[" + t.getValue() + "]");
                }
                return map;
            }
        };
        stringRequest.setTag("cancleAll");
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(6000, 2, 1.0f));
        mQueue.add(stringRequest);
    }

    /**
     * GET without a dialog. The parameters are appended to the URL as key=value pairs joined by
     * '&', in the map's iteration order.
     */
    public static void getRequest(String url, final Map<String, String> map, final BackJSON backJSON, final MyErrorListener errorListener) {
        StringBuffer urlstr = new StringBuffer();
        urlstr.append(url + "?");
        for (Map.Entry<String, String> t : map.entrySet()) {
            urlstr.append(t.getKey() + "=" + t.getValue() + "&");
        }
        // Removes the trailing '&' after the last pair, so url?a=1&b=2& becomes url?a=1&b=2. With
        // an empty map it removes the '?' instead, leaving the bare url.
        urlstr.deleteCharAt(urlstr.length()-1);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlstr.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                backJSON.backjson(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorListener.myerrorlistener(volleyError);
            }
        });
        stringRequest.setTag("cancleAll");
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(6000, 2, 1.0f));
        mQueue.add(stringRequest);
    }

    /**
     * GET with the progress dialog and fixed extra headers; the URL is built the same way as in
     * the variant above.
     */
    public static void getRequest(final Activity activity, String url, final Map<String, String> map, final BackJSON backJSON, final MyErrorListener errorListener) {
        if (activity != null) {
            final DownLoadNoticeDialog dialog = new DownLoadNoticeDialog(activity);
            if (dialog != null) dialog.showDialog();
            StringBuffer urlstr = new StringBuffer();
            urlstr.append(url + "?");
            for (Map.Entry<String, String> t : map.entrySet()) {
                urlstr.append(t.getKey() + "=" + t.getValue() + "&");
            }
            urlstr.deleteCharAt(urlstr.length() - 1);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, urlstr.toString(), new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    if (dialog != null) dialog.dismiss();
                    backJSON.backjson(s);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (dialog != null) dialog.dismiss();
                    errorListener.myerrorlistener(volleyError);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String,String> headers = new HashMap<String,String>();
                    headers.put("Charset", "UTF-8");
                    headers.put("Content-Type", "application/x-javascript");
                    headers.put("Accept-Encoding", "gzip,deflate");
                    return headers;
                }
            };
            stringRequest.setTag("cancleAll");
            stringRequest.setRetryPolicy(
                    new DefaultRetryPolicy(6000, 2, 1.0f));
            mQueue.add(stringRequest);
        }
    }

    /**
     * Cancels every request queued by this class, since each one carries this tag. Volley delivers
     * neither callback for a cancelled request.
     */
    public static void cancleAll() {
        mQueue.cancelAll("cancleAll");
    }

    /**
     * Requests made by this class all carry the tag "cancleAll", so only that tag matches them
     * here.
     */
    public static void cancleRequestByTag(Object tag) {
        mQueue.cancelAll(tag);
    }

    /**
     * Receives the raw response body as a string; each caller parses it itself.
     */
    public interface BackJSON {
        void backjson(String s);
    }

    /**
     * Receives the Volley error for a failed request, once its retries are used up.
     */
    public interface MyErrorListener {
        void myerrorlistener(VolleyError volleyError);
    }

}
