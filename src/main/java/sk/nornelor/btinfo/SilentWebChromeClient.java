/*
 * Chrome client whose onJsAlert returns false, which leaves each JavaScript alert to the WebView's
 * default handling.
 */
package sk.nornelor.btinfo;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class SilentWebChromeClient extends WebChromeClient
{
  final ResultWebActivity activity;

  SilentWebChromeClient(ResultWebActivity activity)
  {
    this.activity = activity;
  }

  public final boolean onJsAlert(WebView view, String url, String message, JsResult result)
  {
    return false;
  }
}
