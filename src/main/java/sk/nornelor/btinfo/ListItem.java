/*
 * Holds the data of one list row: title, subtitle, icon name, a free tag and index, a row type and
 * flag bits. Screens fill rows through the factory methods and then change the public fields
 * directly; ListRowAdapter reads the fields to draw each row. The checked state lives in the low
 * two bits, so a row is checkable only when one of them is set.
 */
package sk.nornelor.btinfo;

/**
 * One row of a ListRowAdapter. Flag bits: 1 checked, 2 checkable and unchecked, 8 menu row, 0x10
 * header while discovering, 256 disabled.
 */
public final class ListItem {
	/**
	 * The row types decide how ListRowAdapter draws a row; only ROW_HEADER also changes whether it
	 * can be clicked.
	 */
	public static final int ROW_SIMPLE = 0;
	public static final int ROW_HEADER = 1;
	public static final int ROW_INFO = 2;
	public static final int ROW_ACTION = 3;
	public static final int ROW_IMAGE = 4;
	public static final int ROW_FORM = 5;

	public String title;
	public String subtitle;
	public Object tag;
	public int index;
	/**
	 * Zero means neither checkable nor disabled, which is what every factory but createCheckable
	 * leaves.
	 */
	public int flags;
	public String imageName;
	public int rowType;

	/**
	 * Private, so rows come only from the factories below, each of which fixes the row type.
	 */
	private ListItem(String title, String subtitle, int rowType) {
		this.title = title;
		this.subtitle = subtitle;
		this.rowType = rowType;
	}

	public boolean isChecked() {
		return (flags & 1) != 0;
	}

	public void setChecked(boolean checked) {
		// Both low bits are cleared and then exactly one is set, so a row is never checked and
		// unchecked at once; other bits stay. For example, 0x101 set to checked gives 0x101, and
		// unchecked gives 0x102.
		flags = (flags & ~3) | (checked ? 1 : 2);
	}

	public void setEnabled(boolean enabled) {
		// Only bit 256 changes, leaving the check bits as they are.
		flags = enabled ? flags & ~256 : flags | 256;
	}

	public static ListItem createSimple(String title) {
		return new ListItem(title, null, ROW_SIMPLE);
	}

	public static ListItem createHeader(String title) {
		return new ListItem(title, null, ROW_HEADER);
	}

	/** A title with a value under it, shown as text only. */
	public static ListItem createInfo(String title, String value) {
		return new ListItem(title, value, ROW_INFO);
	}

	/** A label with its value, as on a form. */
	public static ListItem createFormInfo(String label, String value) {
		return new ListItem(label, value, ROW_FORM);
	}

	public static ListItem createItem(String title, String subtitle) {
		return new ListItem(title, subtitle, ROW_SIMPLE);
	}

	/** large shows the icon at the size of the device rows. */
	public static ListItem createImageAction(String title, String imageName, boolean large) {
		// Not large gives an action row that still shows the named icon.
		ListItem item = new ListItem(title, null, large ? ROW_IMAGE : ROW_ACTION);
		item.imageName = imageName;
		return item;
	}

	/**
	 * index holds the caller's id, and setChecked makes the row checkable in either state.
	 */
	public static ListItem createCheckable(String title, boolean checked, int id) {
		ListItem item = new ListItem(title, null, ROW_SIMPLE);
		item.index = id;
		item.setChecked(checked);
		return item;
	}

	public static ListItem createIndexedAction(String title, int id) {
		ListItem item = new ListItem(title, null, ROW_ACTION);
		item.index = id;
		return item;
	}
}
