/*
 * Fetches an image from the connected device, decodes it, and hands the outcome to the UI thread
 * through a BitmapShowRunnable. On success the bitmap is left in ResultImageActivity.pendingImage
 * for the screen that opens next.
 */
package sk.nornelor.btinfo;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;

import sk.nornelor.btinfo.connector.AtResponse;
import sk.nornelor.btinfo.connector.AtResultCode;

final class BitmapLoadRunnable implements Runnable {
	final ListActivity activity;
	private final int width;
	private final int height;
	private final ProgressDialog progressDialog;
	private final String title;
	BitmapLoadRunnable(ListActivity owner, int w, int h, ProgressDialog dialog, String s) {
		activity = owner;
		width = w;
		height = h;
		progressDialog = dialog;
		title = s;
	}

	public final void run() {
		// The response to this first command is discarded; only the second command's status
		// decides success.
		ListActivity.connector.sendCommand("AT+CLCK=\"CS\",0");
		AtResponse atresponse = ListActivity.connector.sendCommand("AT*ZISI");
		// The error text is the status until parsing fails, and then the exception text replaces
		// it.
		String message = "" + atresponse.status;
		boolean failed=atresponse.status != AtResultCode.OK;
		if (!failed) try {
			String result = atresponse.getResult();
			int[] pixels = new int[width * height];
			int pos = 0;
			// each pixel is an "FF" marker followed by six hex digits of RGB
			for (int k = 0; k < pixels.length; k++) {
				// A pos that is not on a marker jumps to the next "FF" after it, so
				// "FF112233FFAABBCC" yields #112233 then #AABBCC; a missing marker makes substring
				// throw, and the load fails.
				if (result.charAt(pos) != 'F' || result.charAt(pos + 1) != 'F') pos = result.indexOf("FF", pos + 1);
				pixels[k] =  Color.parseColor("#" + result.substring(pos + 2, pos + 2 + 6));
				pos += 2 + 6;
			}
			Bitmap img = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			img.setPixels(pixels, 0, width, 0, 0, width, height);
			ResultImageActivity.pendingImage = img;
		}
		catch(Exception e) {
			message = e.toString();
			failed=true;
		}
		activity.runOnUiThread(new BitmapShowRunnable(this, progressDialog, failed, title, message));
	}
}
