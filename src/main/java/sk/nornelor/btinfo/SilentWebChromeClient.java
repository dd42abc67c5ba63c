package sk.nornelor.btinfo;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class SilentWebChromeClient extends WebChromeClient
{
  final ResultWebActivity activity;

  SilentWebChromeClient(ResultWebActivity paramResultWebActivity)
  {
    this.activity = paramResultWebActivity;
  }

  /**
   * Returning false leaves the alert to the WebView's default handling.
   */
  public final boolean onJsAlert(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult)
  {
    return false;
  }
}
