/*
 * Serves list images from a cache directory on external storage and downloads missing ones in the
 * background with ajax_img. getimg returns a cached Bitmap at once, or null, and does not start a
 * second download for a position while one is pending; it records the target file in map.
 * img_return writes successful downloads to that file and marks failed positions in mapFalse so
 * they are not fetched again. The outer delegate hears only when the last pending download
 * finishes, so the caller can refresh every view and call getimg again to read the images from
 * disk.
 */
package tool;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class pts_HttpImage implements imageDelegate
{
    String path = Environment.getExternalStorageDirectory().getPath() +
            "/wuxianshunde/Images/";
    public Map<Integer, String> map = new HashMap<Integer, String>();
    /**
     * Nothing here removes entries, so a position whose download failed is never retried by this
     * instance.
     */
    public Map<Integer, Integer> mapFalse = new HashMap<Integer, Integer>();
    private imageDelegate delegate = null;

    public pts_HttpImage(imageDelegate d)
    {
        delegate = d;
        File img_file = new File(path);
        if (!img_file.exists())
        {
            img_file.mkdirs();
        }
    }

    public Bitmap getimg(String url, int position)
    {
        if (url == null)
        {
            return null;
        }
        try
        {
            String img_name = getImagesName(url);
            img_name = path + img_name;
            File img = new File(img_name);
            if (img.exists() == true)
            {
                Bitmap bitmap = BitmapFactory
                        .decodeFile(img_name);
                // A file that exists but does not decode returns null without starting a new
                // download.
                if (bitmap == null)
                {
                    return null;
                }
                return bitmap;
            }
            else if (map.get(position) != null || mapFalse.get(position) != null)
            {
                // already downloading or previously failed
            }
            else
            {
                map.put(position, img_name);
                new ajax_img(url, position, this);
            }
        }
        catch (Exception e)
        {
            System.out.println("getImg " + e);
        }
        return null;
    }

    private String getImagesName(String url)
    {
        String[] strs = url.split("/");
        String result = strs[strs.length - 1];
        result = result.replace(".", "");
        return result;
    }

    @Override
    public void img_return(Bitmap img, int img_path)
    {
        if (img == null)
        {
            mapFalse.put(img_path, 1);
            map.remove(img_path);
        }
        else
        {
            // Relies on map still holding the path that getimg stored for this position.
            String name = map.get(img_path);
            try
            {
                File img_file = new File(name);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(img_file));
                img.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                if (bos != null)
                    bos.close();
            }
            catch (Exception e)
            {
                // Not cached, but the picture is still handed on.
                e.printStackTrace();
            }
            map.remove(img_path);
            if (delegate != null)
            {
                if (map.size() == 0)
                {
                    /**
                     * 当map.size()等于0的时候将最后一张图的位置给主线程，使其将所有的view全部刷新
                     */
                    delegate.img_return(img, img_path);
                }
            }
        }
    }

    // 清除缓存
    public void delete()
    {
        // Deletes only the direct children of the cache directory; the directory itself is kept.
        File img_file = new File(path);
        File[] child = img_file.listFiles();
        if (child == null)
        {
            return;
        }
        for (File f : child)
        {
            f.delete();
        }
    }

}
