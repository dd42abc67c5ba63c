package sk.nornelor.btinfo.command;

import sk.nornelor.btinfo.connector.BluetoothConnector;

/**
 * Request a informacie o priebehu
 */
public final class Request {
   public String body;
   public int    status;
   public int    kind;
   public long   timestamp;
   public String label;
   public String address;

   public BluetoothConnector connection;
   public Object result;

   public Request(BluetoothConnector conn, int kind) {
      // Creation time in epoch milliseconds. The remaining fields are left for the caller to set.
      timestamp = System.currentTimeMillis();
      connection = conn;
      this.kind = kind;
   }

}
