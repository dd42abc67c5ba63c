/*
 * Reacts to taps on an SMS row. A short tap plays a sound. A long tap opens a context menu with
 * copy, share and details entries, and the chosen entry goes to a MenuActionHandler that holds the
 * selected message and this menu's caption.
 */
package sk.nornelor.btinfo.connector;

import android.app.Activity;

import java.util.List;

import sk.nornelor.btinfo.ContextMenu;
import sk.nornelor.btinfo.ListItem;
import sk.nornelor.btinfo.Navigation;
import sk.nornelor.btinfo.R;
import sk.nornelor.btinfo.command.SmsMessage;

final class ContextMenuListener extends ATInterface
{
	private final Activity activity;
	private final List smsList;// <SmsMessage>
	private final String caption;

	
	ContextMenuListener(List items, String title, Activity parent)
	{
		smsList = items;
		caption = title;
		activity = parent;
	}

	@Override
	public final void Click(String smsId)
	{
		Navigation.playSound(activity);
	}

	@Override
	public final void LongClick(String smsId)
	{
		try {
			// The id counts back from the end of the list: with five messages, id 0 picks index 4.
			// A non-numeric or out-of-range id throws, and the error dialog is shown.
			int rowNumber = smsList.size() - 1 - Integer.parseInt(smsId, 10);
			SmsMessage e = (SmsMessage) smsList.get(rowNumber);
			ContextMenu contextMenu = new ContextMenu(caption);
			ListItem itemCopy = ListItem.createImageAction(Navigation.getStringRes(activity, R.string.copy_message_text), "ic_menu_14", false);
			// MenuActionHandler dispatches on these index values 1 to 3.
			itemCopy.index = 1;
			contextMenu.items.add(itemCopy);
			
			ListItem itemShare = ListItem.createImageAction(Navigation.getStringRes(activity, R.string.share), "ic_menu_share", false);
			itemShare.index = 2;
			contextMenu.items.add(itemShare);
			
			ListItem itemDetails = ListItem.createImageAction(Navigation.getStringRes(activity, R.string.show_details), "ic_menu_about", false);
			itemDetails.index = 3;
			contextMenu.items.add(itemDetails);
			
			contextMenu.callback = new MenuActionHandler(this, activity, e, caption);
			contextMenu.show(activity, true);
		} catch (Exception err) {
			Navigation.showErrorDialog(activity, caption, err); 
		}
	}
}
