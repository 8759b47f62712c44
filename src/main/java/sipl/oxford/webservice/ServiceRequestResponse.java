/*
 * Sends one stored-procedure call as a URL-encoded form POST to the configured service address and
 * returns the reply body as text. The form carries the access token, then the procedure name, then
 * each parameter name with its value, in array order. Any I/O failure, including a timeout or an
 * error status, is caught and becomes an empty string.
 */
package sipl.oxford.webservice;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import sipl.oxford.configuration.ApplicationConfiguration;

/**
 * Calls a stored procedure through the service address. Blocking: call it off the UI thread.
 */
public class ServiceRequestResponse {

    /**
     * Applied to both the connect and the read, so one call can block for about a minute before it
     * fails.
     */
    private static final int TIMEOUT_MS = 30000;

    public ServiceRequestResponse(Context context) {
    }

    // outNames, outTypes, dbName, requestType, tableName and extra are not used by the service.
    public String getJSONString(String procedureName, String[] paramNames, String[] paramValues,
                                String[] outNames, String[] outTypes, String dbName,
                                String requestType, String tableName, String extra) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            appendField(form, "Token", ApplicationConfiguration.AccessKey);
            appendField(form, "ProcedureName", procedureName);
            // paramValues must be at least as long as paramNames. For example, procedure P with
            // {"A"} and {"x y"} gives Token=…&ProcedureName=P&A=x+y.
            for (int i = 0; i < paramNames.length; i++) {
                appendField(form, paramNames[i], paramValues[i]);
            }
            byte[] body = form.toString().getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(ApplicationConfiguration.ServiceURL).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The declared length must equal the bytes written, which is why the body is encoded
            // before the connection opens.
            connection.setFixedLengthStreamingMode(body.length);

            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }

            // HttpURLConnection throws here on a 4xx or 5xx status, and the catch below turns that
            // into an empty reply.
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int read;
                while ((read = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }
                return buffer.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Callers get the same empty string for a failure as for an empty reply.
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void appendField(StringBuilder form, String name, String value) throws IOException {
        if (form.length() > 0) {
            form.append('&');
        }
        form.append(URLEncoder.encode(name, "UTF-8"));
        form.append('=');
        // A null value is sent as an empty field rather than left out.
        form.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
    }
}
