/*
 * Shows a web page in a WebView and, in call log, phonebook and SMS modes, offers saving or
 * sharing it from the options menu. The starting code sets the static pending fields before
 * launch. loadContent copies the URL and client into the instance and clears every pending field,
 * so a later launch starts empty.
 */
package sk.nornelor.btinfo;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.File;

public class ResultWebActivity extends ResultView {
	static public String pendingUrl = null;
	static public WebViewClient pendingClient = null;
	static public Object pendingJsObject = null;
	static public String pendingJsName = null;
	
	public String url = null;
	public WebViewClient client=null;
	public WebView webView = null;
	
	@Override
	public final void loadContent() {
		url = pendingUrl;
		client=pendingClient;
		pendingUrl = null;
		pendingClient=null;
		webView = (WebView)findViewById(R.id.web);
		// Without a pending client the WebView keeps its default page handling.
		if (client!=null) webView.setWebViewClient(client);
		webView.setWebChromeClient(new SilentWebChromeClient(this));
		// The object is registered under pendingJsName only when one was set.
		if (pendingJsObject!=null) webView.addJavascriptInterface(pendingJsObject, pendingJsName);
		pendingJsObject = null;
		pendingJsName = null;
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		// An initial scale of 100 shows the page at 100 percent.
		webView.setInitialScale(100);
		// Loading comes last, so the client, JavaScript interface and settings all apply to the
		// first page.
		if (url!=null) webView.loadUrl(url);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.result_web;
	}
	/** Creates the menu items */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Menu.FIRST is Save and Menu.FIRST + 1 is Share; other modes add nothing.
    	if (mode.id == ListActivity.CALL_LOG.id || mode.id == ListActivity.PHONEBOOK.id || mode.id == ListActivity.SMS.id) {
    		menu.add(Menu.NONE, Menu.FIRST, Menu.FIRST, R.string.save).setIcon(R.drawable.ic_menu_save);
    		menu.add(Menu.NONE, Menu.FIRST + 1, Menu.FIRST + 1, R.string.share).setIcon(R.drawable.ic_menu_share);
    	}
        return true;
    }
    /** Handles item selections */
    public boolean onOptionsItemSelected(MenuItem item) {
    	try {
    		if (mode.id == ListActivity.CALL_LOG.id || mode.id == ListActivity.PHONEBOOK.id || mode.id == ListActivity.SMS.id) {
	    		int sid=0;
	    		// Save copies the exported page into a new export file titled after the mode.
	    		// Share shares the page's current URL as an HTML stream.
	    		if (item.getItemId() == Menu.FIRST) { //save
	    			String rname="";
	    			String ttl="";
	    			if (mode.id == ListActivity.CALL_LOG.id) {rname="calls.htm"; ttl="Calls"; sid=R.string.calls_ok;}
	    			else if (mode.id == ListActivity.PHONEBOOK.id) {rname="contacts.htm"; ttl="Contacts"; sid=R.string.contacts_ok;}
	    			else if (mode.id == ListActivity.SMS.id) {rname="sms.htm"; ttl="SMS"; sid=R.string.sms_ok;}
	    			// The source is built from the mode's file name, such as calls.htm for the
	    			// call log. The target comes from the device name and a title such as Calls.
	    			File f = BtInfoUtils.buildExportFile(rname, "", "~");
	    			File ex = BtInfoUtils.createExportFile(connection.deviceName, ttl);
	    			BtInfoUtils.copyFile(f.getCanonicalPath(), ex.getCanonicalPath());
	    			// sid holds the success message chosen for the current mode.
	    			Toast.makeText(getApplicationContext(), sid, Toast.LENGTH_LONG).show();
	    		}
	    		else {
	    			if (mode.id == ListActivity.CALL_LOG.id) sid=R.string.calls_share;
	    			else if (mode.id == ListActivity.PHONEBOOK.id) sid=R.string.contacts_share;
	    			else if (mode.id == ListActivity.SMS.id) sid=R.string.sms_share;
	    			Intent sendIntent = new Intent();
	                sendIntent.setAction(Intent.ACTION_SEND);
	                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse((webView.getUrl())));
	                sendIntent.setType("text/html");
	                startActivity(Intent.createChooser(sendIntent, loadString(sid)));
	    		}
    		}
    	}
    	catch(Exception e) {
    		// A failure in saving or sharing, such as a failed copy, is reported in an error
    		// dialog under the screen title.
    		Navigation.showErrorDialog(this, this.getTitle().toString(), e);
    	}
    	return super.onContextItemSelected(item);
    }

}
