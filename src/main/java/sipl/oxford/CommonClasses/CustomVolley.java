/*
 * Sends form-encoded POST requests and reports the text body or the error to an IRequestCallbacks.
 * Each call copies the parameters into its own form, builds a StringRequest that returns that form
 * from getParams, tags it and adds it to a queue. One Volley queue is kept and reused for as long
 * as the application context stays the same.
 */
package sipl.oxford.CommonClasses;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends form-encoded POST requests through one shared Volley queue.
 */
public class CustomVolley {

    private static CustomVolley instance;
    /**
     * Created on first use by getRequestQueue; guarded by that method's lock.
     */
    private RequestQueue requestQueue;
    /**
     * Application context the queue was built with, kept so a different application context can be
     * detected.
     */
    private Context queueContext;

    /**
     * Exactly one of the two methods is called per request: the body on success, the VolleyError
     * on failure or timeout.
     */
    public interface IRequestCallbacks {
        void onStringResponse(String response);

        void onErrorResponse(VolleyError error);
    }

    private CustomVolley() {
    }

    public static synchronized CustomVolley getInstance() {
        if (instance == null) {
            instance = new CustomVolley();
        }
        return instance;
    }

    private synchronized RequestQueue getRequestQueue(Context context) {
        // The queue belongs to the running application; a new one gets a new queue.
        if (requestQueue == null || queueContext != context.getApplicationContext()) {
            // The application context is used, not the caller's, so the queue never holds on to an
            // Activity.
            queueContext = context.getApplicationContext();
            requestQueue = Volley.newRequestQueue(queueContext);
        }
        return requestQueue;
    }

    public void postVolley(Context context, String url, HashMap<String, String> params, String tag,
                           final IRequestCallbacks callbacks) {
        // Volley throws on null values, so they are sent as "".
        final Map<String, String> form = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The copy is made at call time, so later changes to params do not change a
                // request already queued.
                form.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callbacks.onStringResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callbacks.onErrorResponse(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }
        };
        // The tag lets a caller cancel its requests as a group through the queue's cancelAll(tag).
        request.setTag(tag);
        // No retries: a POST that records a delivery must not be sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        // The request is sent off the caller's thread, so postVolley returns before any callback
        // runs.
        getRequestQueue(context).add(request);
    }
}
