/*
 * Static helpers with no shared state. FileGet and FilePut read and replace UTF-8 text files in
 * one folder on external storage, dpiToPx scales by screen density, toRoundCorner masks a bitmap,
 * and sendPhoto turns an ImageView's picture into JPEG bytes written as hex. The file helpers
 * print their errors and never throw, so callers see only a null from FileGet, or nothing at all
 * from FilePut.
 */
package tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small static helpers: the app's text files, dp to px, round corners and the avatar as hex text.
 */
public class tool_2
{
	/**
	 * Folder of the app's text files (option.txt, option3.txt, "cid".txt). Worked out on every call,
	 * because the external storage folder is only known at run time.
	 */
	private static File dataDir()
	{
		return new File(Environment.getExternalStorageDirectory().getPath() + "/wuxianshunde/Data/");
	}

	/**
	 * Reads a text file of the app folder. Null when the file does not exist or cannot be read.
	 */
	public static String FileGet(String name)
	{
		File file = new File(dataDir(), name);
		if (!file.exists())
			return null;
		FileInputStream in = null;
		try
		{
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads in 4096-byte pieces until end of stream and decodes only after the loop, so a
			// multi-byte character split across two pieces stays intact.
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		}
		catch (IOException e)
		{
			System.out.println("FileGet " + name + ": " + e);
			return null;
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * Writes text to a file of the app folder, replacing what was there.
	 */
	public static void FilePut(String name, String text)
	{
		File dir = dataDir();
		// mkdirs also makes missing parent folders; its result is not checked, so a failure
		// surfaces as the exception from opening the file.
		if (!dir.exists())
			dir.mkdirs();
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(new File(dir, name));
			// FileOutputStream without the append flag truncates, so the old content is gone even
			// when the new text is shorter.
			out.write(text.getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			System.out.println("FilePut " + name + ": " + e);
		}
		finally
		{
			try
			{
				if (out != null)
					out.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	public static int dpiToPx(Context context, int dpi)
	{
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// which becomes 5.
		return (int) (dpi * density + 0.5f);
	}

	/**
	 * A copy of the bitmap with rounded corners; a radius of half the size or more gives a circle.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels)
	{
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// The output starts fully transparent and the round rectangle is drawn as an opaque mask.
		// SRC_IN then keeps the picture's pixels only where the mask is, so the corners stay
		// transparent.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * The ImageView's picture as JPEG, written as hex text (two lower-case digits a byte), for
	 * Username/set_photo. Empty when the view shows nothing.
	 */
	public static String sendPhoto(ImageView imageView)
	{
		Drawable drawable = imageView.getDrawable();
		if (drawable == null)
			return "";
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
		{
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}
		else
		{
			// A drawable with no size of its own (a plain colour reports -1) is drawn into at
			// least a 1 by 1 bitmap, since createBitmap needs positive sizes.
			int w = Math.max(drawable.getIntrinsicWidth(), 1);
			int h = Math.max(drawable.getIntrinsicHeight(), 1);
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG has no alpha channel, so transparent parts are not kept.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		byte[] bytes = out.toByteArray();
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
		{
			// The & 0xf undoes sign extension: byte 0xF3 is -13, -13 >> 4 is -1, and -1 & 0xf is
			// 15, so with the low digit 3 the byte is written as "f3".
			hex.append(Character.forDigit((b >> 4) & 0xf, 16));
			hex.append(Character.forDigit(b & 0xf, 16));
		}
		return hex.toString();
	}
}
