/*
 * Callback for network results; each method carries the caller's request id with the response,
 * error or URL.
 */
package com.brivodex.appsecurity.interfaces;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface IResult
{
    public void notifySuccess(int method_id, JSONObject response);
    public void notifyError(int method_id, VolleyError error);
    public void notifyUrlError(int method_id, String Url);
}
