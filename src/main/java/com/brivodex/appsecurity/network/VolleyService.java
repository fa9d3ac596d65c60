package com.brivodex.appsecurity.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brivodex.appsecurity.interfaces.IResult;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import org.json.JSONObject;

/**
 * Posts a JSON object with Volley and reports the outcome to the IResult given at construction.
 */
public class VolleyService extends Volley
{
    IResult mResultCallback;
    Context mContext;
    public VolleyService(IResult resultCallback, Context context){
        mResultCallback = resultCallback;
        mContext = context;
    }
   public void vollyparser(String url, JSONObject sendObj, final int method_id){
       Log.v("9566vol", url);
       // sendObj must not be null; toString here runs outside the try block.
       Log.v("9566vol", sendObj.toString());
       // Sets a process-wide cookie handler that accepts all cookies, once and then keeps it, so
       // cookies set by one response are sent on later requests.
       if (CookieHandler.getDefault() == null)
           CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
       try {
           // A new request queue is created for each call and stopped once its answer is in.
           final RequestQueue queue = Volley.newRequestQueue(mContext);
           // Each call has its own dialog, so an answer closes the dialog of its own request.
           final ProgressDialog progressDialog = new ProgressDialog(mContext);
           progressDialog.setMessage("Please wait...");
           // The dialog cannot be dismissed by the user; it stays until the response or error
           // listener closes it.
           progressDialog.setCancelable(false);
           progressDialog.show();
           JsonObjectRequest jsonObj = new JsonObjectRequest(Request.Method.POST, url, sendObj, new Response.Listener<JSONObject>() {
               @Override
               public void onResponse(JSONObject response) {
                   // The callback runs before the dialog is dismissed, so it still shows while the
                   // result is handled.
                   mResultCallback.notifySuccess(method_id,response);
                   progressDialog.dismiss();
                   queue.stop();
               }
           }, new Response.ErrorListener() {
               @Override
               public void onErrorResponse(VolleyError error) {
                   mResultCallback.notifyError(method_id,error);
                   progressDialog.dismiss();
                   queue.stop();
                   Log.v("9566vol", error.toString());
               }
           });
           queue.add(jsonObj);
       } catch (Exception e) {
           e.printStackTrace();
       }
   }
}
