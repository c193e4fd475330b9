/*
 * Wraps one lazily created ProgressDialog with show and hide, and tracks visibility in isShow.
 */
package tool;

import android.app.ProgressDialog;
import android.content.Context;

public class load_alert
{
	private ProgressDialog progressDialog = null;
	public Boolean isShow  = false;
	Context context = null;
	public load_alert(Context context)
	{
		this.context = context;
	}

	public void show(String str)
	{
		isShow = true;
		// The message is fixed on the first show; later calls ignore str.
		if(progressDialog ==null)
		{
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle("请稍候");
			if(str == null)
				str = "正在加载。。。";
			progressDialog.setMessage(str);
		}

		progressDialog.show();

	}

	public void hide()
	{
		isShow = false;
		if(progressDialog!=null)
		progressDialog.cancel();
	}

}
