/*
 * Posts URL-encoded form data to a URL on a background thread and reports the outcome to an
 * ajaxDelegate. doInBackground calls requestByPost, which sets the succeeded flag and returns the
 * body only for HTTP 200. onPostExecute then reads that flag on the UI thread and calls either
 * http_error or http_Success, followed by http_complete. The tag given to the constructor comes
 * back with every callback, so one delegate can tell several requests apart. Callers start the
 * request with AsyncTask's execute.
 */
package tool;

import android.os.AsyncTask;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ajax extends AsyncTask<Object, Object, Object>
{
    /**
     * Written by requestByPost on the worker thread and read in onPostExecute; it stays false if
     * an exception occurs before a 200 status is seen.
     */
    boolean succeeded = false;
    /**
     * Connection timeout in milliseconds; no socket read timeout is set, so a slow response is not
     * cut off.
     */
    public int over_time = 1500;
    private ajaxDelegate delegate;
    int tag = 0;
    private String url;
    private List<NameValuePair> post_data = null;
    public ajax(ajaxDelegate delegate, String url, List<NameValuePair> post_data, int tag)
    {
        this.delegate = delegate;
        this.url = url;
        this.post_data = post_data;
        this.tag = tag;
        System.out.println("url: " + url + "  tag: " + tag);
        System.out.println(post_data);
    }

    @Override
    protected Object doInBackground(Object... arg0)
    {
        String str = null;
        try
        {
            // Any Throwable leaves str null, which onPostExecute reports as an error.
            str = requestByPost();
        }
        catch (Throwable e)
        {
            System.out.println("error" + url);
        }
        return str;
    }

    @Override
    protected void onPostExecute(Object result)
    {
        // Both checks are needed: succeeded is set before the body is read, so a failure in
        // EntityUtils.toString leaves it true with a null result.
        if (!succeeded || result == null)
        {
            delegate.http_error("error", tag);
        }
        else
        {
            delegate.http_Success(result.toString(), tag);
        }
        // Runs after either callback.
        delegate.http_complete(tag);
        super.onPostExecute(result);
    }

    public String requestByPost()
    {
        String result = null;
        HttpClient httpclient = null;
        try
        {
            HttpPost httpRequest = new HttpPost(url);
            // Without post_data the POST is sent with no body.
            if (post_data != null)
            {
                HttpEntity httpentity = new UrlEncodedFormEntity(post_data, "UTF-8");
                httpRequest.setEntity(httpentity);
            }
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, over_time);
            httpclient = new DefaultHttpClient(httpParameters);
            HttpResponse response = httpclient.execute(httpRequest);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
                succeeded = true;
                result = EntityUtils.toString(response.getEntity());
            }
            else
            {
                succeeded = false;
                System.out.println("error Code:" + response.getStatusLine().getStatusCode());
            }
        }
        catch (Exception e)
        {
            System.out.println("tool.ajax : " + e);
        }
        finally
        {
            // Each request has its own client: closing it releases the connection, read or not.
            if (httpclient != null)
            {
                httpclient.getConnectionManager().shutdown();
            }
        }
        return result;
    }
}
