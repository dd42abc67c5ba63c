/*
 * Shows a bitmap handed over through the static pendingImage field and, in screenshot mode, lets
 * the user save it as a PNG or share it. ResultView.onCreate fills mode and connection first, then
 * calls loadContent, which takes the pending bitmap. Both the options menu and the long-click
 * action menu use item ids Menu.FIRST for save and Menu.FIRST + 1 for share, the ids
 * saveOrShareScreenshot checks. Outside screenshot mode no menu entries are added and saving does
 * nothing.
 */
package sk.nornelor.btinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class ResultImageActivity extends ResultView {
	Bitmap image;
	public static Bitmap pendingImage;

	/**
	 * Writes the image to an export file, then shows a toast for Menu.FIRST or opens a share
	 * chooser for any other id. Saving names the file after the connected device; sharing uses "~"
	 * as the name. If writing fails, an error dialog appears and nothing is shared; a failure to
	 * start the chooser is only logged.
	 */
	void saveOrShareScreenshot(int itemId) {
		if (mode.id == ListActivity.SCREENSHOT.id) {
			String name = "~";
			if (itemId == Menu.FIRST)
				name = connection.deviceName;
			File file = BtInfoUtils.createExportFile(name, "Screenshots");
			try {
				FileOutputStream fos = new FileOutputStream(file);
				try {
					// PNG is lossless, so the quality argument of 100 has no effect on the output.
					image.compress(Bitmap.CompressFormat.PNG, 100, fos);
				} finally {
					// Closing in finally releases the file even when compress throws.
					fos.close();
				}
			} catch (Exception e) {
				Navigation.showErrorDialog(this, loadString(R.string.screenshot), e);
				return;
			}
			if (itemId == Menu.FIRST) {
				Toast.makeText(getApplicationContext(), R.string.screenshot_ok, Toast.LENGTH_LONG).show();
			} else {
				Intent sharingIntent = new Intent();
				sharingIntent.setAction(Intent.ACTION_SEND);
				sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				sharingIntent.setType("image/png");

				try {
					startActivity(Intent.createChooser(sharingIntent, loadString(R.string.screenshot_share)));
				} catch (Exception ee) {
					BtInfoUtils.logDebug(Log.getStackTraceString(ee));
				}
			}
		}
	}

	@Override
	public final void loadContent() {
		// The static is cleared after it is taken, so a later screen cannot show the same bitmap.
		image = pendingImage;
		pendingImage = null;
		// With no pending bitmap, the view stays empty and has no long-click listener.
		if (image != null) {
			ImageView imageView = (ImageView) findViewById(R.id.imageView1);
			imageView.setImageBitmap(image);
			imageView.setOnLongClickListener(new ResultImageLongClickListener(this));
		}
	}

	@Override
	public final int getLayoutId() {
		return R.layout.img_view;
	}

	/**
	 * Builds the same save and share entries as the options menu, with matching ids, for display
	 * in a context menu.
	 */
	final void showActionMenu() {
		if (mode.id == ListActivity.SCREENSHOT.id) {
			ContextMenu menu = new ContextMenu(loadString(R.string.screenshot));

			ListItem saveAction = ListItem.createImageAction(loadString(R.string.save), "ic_menu_save", false);
			saveAction.index = Menu.FIRST;
			menu.items.add(saveAction);
			ListItem shareAction = ListItem.createImageAction(loadString(R.string.share), "ic_menu_share", false);
			shareAction.index = Menu.FIRST + 1;
			menu.items.add(shareAction);

			menu.callback = new ResultImageCallback(this);
			menu.show(this, true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (mode.id == ListActivity.SCREENSHOT.id) {
			menu.add(Menu.NONE, Menu.FIRST, Menu.FIRST, R.string.save).setIcon(R.drawable.ic_menu_save);
			menu.add(Menu.NONE, Menu.FIRST + 1, Menu.FIRST + 1, R.string.share).setIcon(R.drawable.ic_menu_share);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The click sound plays for every options item, even when the mode makes
		// saveOrShareScreenshot do nothing.
		playClickSound();
		saveOrShareScreenshot(item.getItemId());
		return super.onContextItemSelected(item);
	}
}
