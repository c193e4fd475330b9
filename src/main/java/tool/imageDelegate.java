/*
 * Receives a downloaded Bitmap, possibly null, with its request id.
 */
package tool;

import android.graphics.Bitmap;

public interface imageDelegate
{
	public void img_return(Bitmap img, int img_path);
}
