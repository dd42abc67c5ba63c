/*
 * Builds a phone book entry from one CSV line holding index, number, numeric type, name and an
 * optional date; a trailing type suffix on the name is moved into typeCode.
 */
package sk.nornelor.btinfo.command;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import sk.nornelor.btinfo.BtInfoUtils;

/**
 * Kontaktny zaznam
 */
public final class Contact
{
    public String number;
    public String name;
    public int index;
    public Date date;
    public int type;
    public int flags;
    public int typeCode = 0;

    /**
     * Name suffixes and their typeCode values; all are two characters, so at most one can match a
     * name and the table's enumeration order does not matter.
     */
    public static final Hashtable typeCodes = new Hashtable( 5 );

    static
    {
        typeCodes.put( "/H", 1 );
        typeCodes.put( "/W", 2 );
        typeCodes.put( "/M", 3 );
        typeCodes.put( "/F", 4 );
        typeCodes.put( "/O", 5 );
    }

    public Contact( String line )
    {
        List parts = BtInfoUtils.parseCsvLine( line );

        try
        {
            // Fields are read by position, so a short line or a non-numeric index or type throws;
            // the outer catch logs and rethrows it and no Contact is built.
            index = Integer.parseInt( ( String )parts.get( 0 ) );
            number = ( String )parts.get( 1 );
            type = Integer.parseInt( ( String )parts.get( 2 ) );
            name = ( String )parts.get( 3 );

            Enumeration codes = typeCodes.keys();

            while( codes.hasMoreElements() )
            {
                String typeCode = ( String )codes.nextElement();
                // Example: a name X/M gives typeCode 3 and name X, while a name without a listed
                // suffix keeps typeCode 0.
                if( name.endsWith( typeCode ) )
                {
                    this.typeCode = ( ( Integer )typeCodes.get( typeCode ) ).intValue();
                    name = name.substring( 0, name.length() - typeCode.length() );
                    break;
                }
            }

            // A missing or unparsable fifth field only leaves date null; the failure is logged and
            // the constructor still completes.
            if( parts.size() > 4 )
            {
                try
                {
                    date = new SimpleDateFormat( "yyyy/MM/dd,HH:mm" ).parse( ( String )parts.get( 4 ) );
                }
                catch( Exception ex )
                {
                    BtInfoUtils.logDebug( "Kontakt - zlý dátum: "
                                          + parts.get( 4 ) );
                }
            }
        }
        catch( Exception ex )
        {
            BtInfoUtils.logDebug( "---" );
            BtInfoUtils.logDebug( line );
            BtInfoUtils.logDebug( Log.getStackTraceString( ex ) );
            BtInfoUtils.logDebug( "Kontakt: " + ex );
            throw ex;
        }
    }

    /**
     * Debug text with one labelled line per field; a null number, name or date prints as (null).
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append( "Index: " );
        sb.append( index );
        sb.append( "\n" );
        sb.append( "Cislo: " );
        sb.append( number == null ? "(null)" : number );
        sb.append( "\n" );
        sb.append( "CisloTyp: " );
        sb.append( typeCode );
        sb.append( "\n" );
        sb.append( "Typ: " );
        sb.append( type );
        sb.append( "\n" );
        sb.append( "Meno: " );
        sb.append( name == null ? "(null)" : name );
        sb.append( "\n" );
        sb.append( "Datum: " );
        sb.append( date == null ? "(null)" : date );
        sb.append( "\n" );

        return sb.toString();
    }
}
