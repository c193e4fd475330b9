/*
 * Downloads one image over HTTP and hands the decoded Bitmap back to an imageDelegate with the
 * caller's integer id, or null on any failure. The constructor starts the task itself, so callers
 * only construct it. doInBackground connects and decodes the stream, and onPostExecute delivers
 * the result on the UI thread.
 */
package tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ajax_img extends AsyncTask<Object, Object, Object>
{
	private String url = null;
	private int path = 0;
	private imageDelegate imgDelegate;

	public ajax_img(String url,int path_id,imageDelegate imgDelegate)
	{
		this.url = url;
		path = path_id;
		this.imgDelegate = imgDelegate;
		// doInBackground ignores this argument.
		this.execute(5);
	}

	@Override
	protected Object doInBackground(Object... arg0)
	{
		Bitmap bm = null;
		HttpURLConnection conn = null;
		 try {
            URL aURL = new URL(url);
            conn = (HttpURLConnection)aURL.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
       bm = BitmapFactory.decodeStream(is);
       is.close();
		} catch (Exception e) {
			 System.out.println("img_error: " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bm;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Bitmap img = null;
		if(result!=null)
			img  = (Bitmap)result;
		imgDelegate.img_return(img, path);
	}

}
