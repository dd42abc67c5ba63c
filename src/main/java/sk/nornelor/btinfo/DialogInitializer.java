/*
 * Empty hooks: subclasses override onPrepare to fill dialog views and onAction to react after an
 * action completes.
 */
package sk.nornelor.btinfo;

public class DialogInitializer {
	public void onPrepare(Dialog dialog) {}
	public void onAction() {}
}
