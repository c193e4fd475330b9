/*
 * Callback contract for passing a boolean mode flag and an integer type.
 */
package jun;

public interface FragmentDelegate
{
    void setModel(Boolean model, int type);
}
