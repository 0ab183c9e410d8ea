package garmevo.infogeonlib.WebServices;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

/**
 * The Class WebServiceClient.
 */
public class WebServiceClient {
    /**
     * Enum Request Method to specify the request type.
     */
    public enum RequestMethod {

        /**
         * The GET.
         */
        GET,
        /**
         * The POST.
         */
        POST, DELETE, POST_FILE;

    }

    /**
     * The response code.
     */
    private int responseCode = 0;
    /**
     * The message.
     */
    private String message = "";
    /**
     * The response.
     */
    private String response = "";

    /**
     * Calls the web service.
     *
     * @param requestMethod the request method
     * @param url           the url
     * @param header        the headers
     * @param postParam     post parameters
     */
    public void CallWebservice(

            final RequestMethod requestMethod, String url,
            ArrayList<NameValuePair> header, ArrayList<NameValuePair> postParam) {

        try {
            switch (requestMethod) {
                case POST:

                    HttpPost request = new HttpPost(url);

                    if (header != null) {
                        header = addCommonHeaderField(header);
                        for (NameValuePair h : header) {
                            request.addHeader(h.getName(), h.getValue());
                        }
                    }

                    if (postParam != null) {
                        request.setEntity(new UrlEncodedFormEntity(postParam, "UTF-8"));
                    }

                    executeRequest(request, url);

                    break;

                case POST_FILE:

                    HttpPost request1 = new HttpPost(url);

                    if (header != null) {
                        header = addCommonHeaderField(header);
                        for (NameValuePair h : header) {
                            request1.addHeader(h.getName(), h.getValue());
                        }
                    }

                    if (postParam != null) {
                        JSONObject jsonPostParams = new JSONObject();
                        for (NameValuePair nv : postParam) {
                            jsonPostParams.put(nv.getName(), nv.getValue());
                        }


                        StringEntity postEntity = new StringEntity(jsonPostParams.toString(), "UTF-8");

                        postEntity.setContentType(new BasicHeader("Content-Type", "application/json"));

                        request1.setHeader("Content-type", "application/json");
                        request1.setHeader("Accept", "application/json");

                        request1.setEntity(postEntity);
                    }
                    executeRequest(request1, url);

                    break;

                case DELETE:
                    HttpDelete request2 = new HttpDelete(url);


                    if (header != null) {
                        header = addCommonHeaderField(header);
                        for (NameValuePair h : header) {
                            request2.addHeader(h.getName(), h.getValue());
                        }
                    }

                    executeRequest(request2, url);

                    break;
                default:

                    HttpGet request3 = new HttpGet(url);

                    if (header != null) {
                        header = addCommonHeaderField(header);
                        for (NameValuePair h : header) {
                            request3.addHeader(h.getName(), h.getValue());
                        }
                    }

                    executeRequest(request3, url);
                    break;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            responseCode = 0;
            message = String.valueOf(ex.getMessage());
            response = "";
            Log.v("Error Calling services", String.valueOf(ex.getMessage()));
        }
    }

    /**
     * Adds the common header field.
     *
     * @param header the header
     * @return the array list
     */
    private ArrayList<NameValuePair> addCommonHeaderField(
            ArrayList<NameValuePair> header) {
        ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>(header);
        headers.add(new BasicNameValuePair("Content-type",
                "application/x-www-form-urlencoded"));
        return headers;
    }

    /**
     * @param request request
     * @param url     url
     */
    private void executeRequest(HttpUriRequest request, String url) {
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                30000);

        HttpClient client2 = new DefaultHttpClient(httpParameters);
        HttpResponse httpResponse = null;
        try {
            httpResponse = client2.execute(request);
            responseCode = httpResponse.getStatusLine().getStatusCode();
            message = httpResponse.getStatusLine().getReasonPhrase();

            HttpEntity entity = httpResponse.getEntity();

            if (entity != null) {

                InputStream instream = entity.getContent();
                response = convertStreamToString(instream);

                // Closing the input stream will trigger connection release
                instream.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            responseCode = 0;
            message = String.valueOf(e.getMessage());
            response = "";
        } finally {
            client2.getConnectionManager().shutdown();
        }

    }

    /**
     * Convert stream to string.
     *
     * @param is the is
     * @return the string
     */
    private static String convertStreamToString(InputStream is) {
    /*
     * To convert the InputStream to String we use the
     * BufferedReader.readLine() method. We iterate until the BufferedReader
     * return null which means there's no more data to read. Each line will
     * appended to a StringBuilder and returned as String.
     */
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return sb.toString();
    }


    /**
     * Gets the message.
     *
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Gets the response.
     *
     * @return the response
     */
    public String getResponse() {
        return response;
    }

    /**
     * Gets the response code.
     *
     * @return the response code
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Sets the message.
     *
     * @param message the new message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Sets the response.
     *
     * @param response the new response
     */
    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * Sets the response code.
     *
     * @param responseCode the new response code
     */
    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

}
