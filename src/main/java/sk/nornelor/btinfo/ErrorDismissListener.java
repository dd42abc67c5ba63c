/*
 * Close-button handler for the connection error dialog; it only dismisses the dialog.
 */
package sk.nornelor.btinfo;

import android.content.DialogInterface;

final class ErrorDismissListener implements DialogInterface.OnClickListener
{
final ErrorDialogRunnable2 parent;

ErrorDismissListener(ErrorDialogRunnable2 errordialogrunnable2)
{
	super();
	parent = errordialogrunnable2;
}

public final void onClick(DialogInterface dialoginterface, int i)
{
	dialoginterface.dismiss();
}


}
