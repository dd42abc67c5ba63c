/*
 * Holds one AT command's outcome: the command, its result code, any error, and the raw reply bytes
 * with the charset used to decode them.
 */
package sk.nornelor.btinfo.connector;

import java.io.ByteArrayOutputStream;

import sk.nornelor.btinfo.BtInfoUtils;

public final class AtResponse
{
	public String command;
	public AtResultCode status = AtResultCode.UNKNOWN;
	public Exception error = null;
	public ByteArrayOutputStream buffer;
	public String charset;
	
	public final String getResult()
	{
		String result;
		try {
			// The buffer is decoded once and cached in text; anything before the first line feed
			// (0xA) is dropped, keeping the line feed itself.
			if (text == null) {
				text = new String(buffer.toByteArray(), charset);
				int index = text.indexOf(0xA);
				if (index >= 0)
					text = text.substring(index);
			}
			result = text;
		} catch (Exception e) {
			BtInfoUtils.logDebug("AtRequest > GetResult > " + e);
			result = "";
		}
		return result;
	}

	@Override
	public final String toString()
	{
	    StringBuilder builder = new StringBuilder();
	    builder.append("Command: ").append(command == null ? "(null)" : command);
	    builder.append("\nStatus: ").append(status);
	    builder.append("\n").append(buffer == null ? "(null)" : buffer);
	    return builder.toString();
	}
	
	String text;
	
}
