/*
 * Receives the ListItem picked from a ContextMenu.
 */
package sk.nornelor.btinfo;

public interface MenuItemCallback
{

public abstract void onMenuItemSelected(ListItem listitem);
}
