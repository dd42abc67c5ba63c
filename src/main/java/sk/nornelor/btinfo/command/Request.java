/*
 * Holds one operation for a BluetoothConnector: its kind, its creation time in milliseconds,
 * display texts, an icon and an Object slot for its result.
 */
package sk.nornelor.btinfo.command;

import sk.nornelor.btinfo.connector.BluetoothConnector;

/**
 * Request a informacie o priebehu
 */
public final class Request {
   public String contentTitle;
   public int    icon;
   public int    kind;
   public long   timestamp;
   public String contentText;
   public String tickerText;

   public BluetoothConnector connection;
   public Object result;

   public Request(BluetoothConnector conn, int kind) {
      timestamp = System.currentTimeMillis();
      connection = conn;
      this.kind = kind;
   }

}
