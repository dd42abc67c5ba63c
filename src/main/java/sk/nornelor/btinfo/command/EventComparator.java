/*
 * Orders event Hashtables by their DTSTART Date for parseEvents: events without a Date come first,
 * then dated events from latest to earliest.
 */
package sk.nornelor.btinfo.command;

import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;

final class EventComparator implements Comparator {
        public int compare(Object a, Object b){
            int result = 0;
            Hashtable ht1 = (Hashtable)a;
            Hashtable ht2 = (Hashtable)b;
            Object o1 = ht1.get( "DTSTART" );
            Object o2 = ht2.get( "DTSTART" );

            if( ( o1 != null && o1 instanceof Date )
                    || ( o2 != null && o2 instanceof Date ) )
            {
                // When both are dated, an earlier d1 returns 1 so it sorts after d2. When only a
                // is dated it returns 1 and goes after the undated b; when only b is dated the
                // result is -1. Equal or undated pairs give 0.
                if( o1 != null && o1 instanceof Date )
                {
                    if( o2 != null && o2 instanceof Date )
                    {
                        Date d1 = ( Date )o1;
                        Date d2 = ( Date )o2;

                        if( d1.before( d2 ) )
                        {
                            result = 1;
                        }
                        else if( d1.after( d2 ) )
                        {
                            result = -1;
                        }
                    }
                    else
                    {
                        result = 1;
                    }
                }
                else
                {
                    result = -1;
                }
            }
            return result;
        }
}
