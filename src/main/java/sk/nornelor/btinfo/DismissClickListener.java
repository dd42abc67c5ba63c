/*
 * Close-button handler for the not-supported dialog; it only dismisses the dialog.
 */
package sk.nornelor.btinfo;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
final NotSupportedRunnable parent;

DismissClickListener(NotSupportedRunnable notsupportedrunnable)
{
	super();
	parent = notsupportedrunnable;
}

public final void onClick(DialogInterface dialoginterface, int i)
{
	dialoginterface.dismiss();
}


}
