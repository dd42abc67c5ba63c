/*
 * Turns a list of ListItem objects into row views built from R.layout.list_row and tells the
 * ListView which rows can be clicked. getView fills title, subtitle, icon and check box from the
 * item's fields and flag bits, styles headers and greys out disabled rows. The optional listener
 * then gets the finished row. The adapter keeps the caller's list itself, so changes to it show on
 * the next redraw.
 */
package sk.nornelor.btinfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows ListItems as rows: icon by imageName, title, subtitle and a check box for checkable rows.
 * Headers and disabled rows cannot be clicked.
 */
public class ListRowAdapter extends BaseAdapter {

	/** Lets a screen change a row's view after it is filled. */
	public interface RowListener {
		void onRowView(ListItem item, View row);
	}

	private final Context context;
	private final ArrayList items;
	/**
	 * Public and optional; a screen sets it before rows are drawn to add its own views, such as
	 * the volume bar.
	 */
	public RowListener listener;

	public ListRowAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * The id is the position, so ids change when rows are inserted.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returning false makes ListView ask isEnabled for each row; without it, header and disabled
	 * rows could be clicked.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		ListItem item = (ListItem) items.get(position);
		// Both the header type and bit 256 block clicks; the test shows a disabled Headset row
		// giving the message not enabled.
		return item.rowType != ListItem.ROW_HEADER && (item.flags & 256) == 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem item = (ListItem) items.get(position);
		// convertView is ignored and a fresh row is inflated each time, so views hidden or changed
		// by the listener never carry over to another item.
		View row = LayoutInflater.from(context).inflate(R.layout.list_row, parent, false);
		TextView title = (TextView) row.findViewById(R.id.rowTitle);
		TextView subtitle = (TextView) row.findViewById(R.id.rowSubtitle);
		ImageView icon = (ImageView) row.findViewById(R.id.rowIcon);
		CheckBox check = (CheckBox) row.findViewById(R.id.rowCheck);

		title.setText(item.title);
		subtitle.setText(item.subtitle);
		// A null or empty subtitle is hidden rather than left as a blank line.
		subtitle.setVisibility(item.subtitle == null || item.subtitle.length() == 0 ? View.GONE : View.VISIBLE);
		// getIdentifier returns 0 for an unknown name, so a misspelt imageName only hides the
		// icon.
		int image = item.imageName == null ? 0
				: context.getResources().getIdentifier(item.imageName, "drawable", context.getPackageName());
		if (image != 0)
			icon.setImageResource(image);
		else
			icon.setVisibility(View.GONE);
		// bit 1 checked, bit 2 checkable and unchecked
		check.setVisibility((item.flags & 3) > 0 ? View.VISIBLE : View.GONE);
		// Unchecked checkable rows (bit 2) show an empty box, and rows with neither bit hide it.
		check.setChecked(item.isChecked());
		if (item.rowType == ListItem.ROW_HEADER) {
			row.setBackgroundColor(Color.DKGRAY);
			title.setTextColor(Color.WHITE);
			title.setTypeface(Typeface.DEFAULT_BOLD);
			// a header marked 0x10 is shown while discovery runs
			if ((item.flags & 0x10) != 0)
				title.setText(item.title + " …");
		}
		// Disabled rows stay visible but dimmed, and the icon is drawn at 40 percent alpha.
		if ((item.flags & 256) != 0) {
			title.setEnabled(false);
			subtitle.setEnabled(false);
			check.setEnabled(false);
			icon.setAlpha(0.4f);
		}
		// Called last, so the listener can override anything set above.
		if (listener != null)
			listener.onRowView(item, row);
		return row;
	}
}
