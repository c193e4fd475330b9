/*
 * Callbacks that ajax invokes on the UI thread, each carrying the request's tag.
 */
package tool;

public interface ajaxDelegate
{
	void http_Success(String str, int tag);
	void http_error(String str, int tag);
	void http_complete(int tag);
}
