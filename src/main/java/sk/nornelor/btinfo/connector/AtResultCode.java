/*
 * Result codes an AT exchange can end with; UNKNOWN is the default.
 */
package sk.nornelor.btinfo.connector;

public enum AtResultCode
{
	UNKNOWN,
	OK,
	ERROR,
	NO_CARRIER,
	CONNECT,
	BUSY;
}
