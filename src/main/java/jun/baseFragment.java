/*
 * Fragment base holding public mode, Version and cid fields; init and setModel do nothing unless a
 * subclass overrides them.
 */
package jun;

import android.support.v4.app.Fragment;

public class baseFragment extends Fragment
{
    public Boolean model = true;
    public int Version;
    public int cid;

    public baseFragment()
    {

    }

    public void init()
    {

    }

    public void setModel(Boolean model, int type)
    {
    }


}
