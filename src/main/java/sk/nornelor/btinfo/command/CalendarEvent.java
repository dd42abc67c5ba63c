/*
 * Parses vCalendar text into events. parseEvents cuts out each BEGIN:VEVENT to END:VEVENT block,
 * and parseEvent fills a Hashtable with the raw block and each FIELDS entry it finds. The tables
 * are sorted with EventComparator, then each is wrapped in a CalendarEvent. extractValue reads one
 * property line: it decodes quoted-printable text, drops parameters and turns dates into Date
 * objects through reformatDate. formatRecurrence separately turns an RRULE value into text from
 * the calendar_rules array.
 */
package sk.nornelor.btinfo.command;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import sk.nornelor.btinfo.BtInfoUtils;
import sk.nornelor.btinfo.Navigation;
import sk.nornelor.btinfo.R;

public final class CalendarEvent
{
    /**
     * Holds a Date or String per FIELDS name, plus the whole raw block under VCS.
     */
    private Hashtable props;

    /**
     * formatRecurrence shows labels[i] for DAY_CODES[i], so label indices 0 to 6 follow this
     * order.
     */
    static final String[] DAY_CODES = { "MO", "TU", "WE", "TH", "FR", "SA", "SU" };
    /**
     * Type 0 entries become Date objects and type 1 entries stay trimmed text; parseEvent looks
     * each name up first as NAME: and then as NAME;.
     */
    static FieldSpec[] FIELDS = new FieldSpec[] {
                                            new FieldSpec( "DTSTART", 0 ),
                                            new FieldSpec( "DTEND", 0 ),
                                            new FieldSpec( "SUMMARY", 1 ),
                                            new FieldSpec( "DALARM", 0 ),
                                            new FieldSpec( "LAST-MODIFIED", 0 ),
                                            new FieldSpec( "RRULE", 1 ),
                                            new FieldSpec( "LOCATION", 1 ),
                                            new FieldSpec( "DESCRIPTION", 1 ),
                                        };

    private CalendarEvent( Hashtable ev )
    {
        props = ev;
    }

    public Date getDate( String key )
    {
        Object obj = props.get( key );

        return obj != null && obj instanceof Date ? ( Date )obj : null;
    }

    public String getString( String key )
    {
        Object obj = props.get( key );

        return obj != null && obj instanceof String ? ( String )obj : "";
    }

    /**
     * Finds the first occurrence of field anywhere in data, so field carries its ':' or ';' to
     * avoid matching a longer name. It returns a Date for type 0 and a String for type 1. It
     * returns null when the field is absent, the date cannot be parsed or the type is neither.
     */
    private static Object extractValue( String data, String field, int type )
    {
        int idx = data.indexOf( field );

        if( idx >= 0 )
        {
            String value = data.substring( idx + field.length( ) );

            // index idx+strlen(field) je zaciatok
            idx = value.indexOf( (char)13); // CR

            if( idx >= 0 )
            {
                value = value.substring( 0, idx );
            }

            idx = value.indexOf( "QUOTED-PRINTABLE:");
            if( idx >= 0 )
            {
                // 17 is the length of the QUOTED-PRINTABLE: marker; the text after it is decoded
                // by decodeQuotedPrintable and then read again as UTF-8.
                value = value.substring( idx + 17); // QUOTED-PRINTABLE:
                byte[] bytes = decodeQuotedPrintable( value ).getBytes( );

                try
                {
                    value = new String( bytes, "utf-8" );
                }
                catch( Exception ex )
                {
                }
            }
            else if( field.endsWith( ";" ) )
            {
                // the parameters (e.g. CHARSET=UTF-8) end at the first ':'
                value = value.substring( value.indexOf( ':' ) + 1 );
            }

            value = value.trim( );

            if( type == 0 )
            {
                // Any failure here, including a value shorter than 15 characters, is only logged,
                // and control then reaches the final return null.
                try
                {
                    // Z formatu 20090508T080000Z ... na 08-05-2009 08:00:00
                    // The trailing Z, if any, is cut off, so the time is parsed in the default time
                    // zone.
                    value = value.substring( 0, 15 );
                    value = reformatDate( value );

                    SimpleDateFormat sdf = new SimpleDateFormat( "dd-MM-yyyy HH:mm:ss" );
                    return sdf.parse( value );
                }
                catch( Exception ex )
                {
                    BtInfoUtils.logDebug( "Zlý čas: "
                                          + reformatDate( value ) );
                    BtInfoUtils.logDebug( value );
                }
            }
            else if( type == 1 )
            {
                return value;
            }
        }

        return null;
    }

    /**
     * Only the first space-separated token picks the form: YM yearly, D daily, W weekly plus one
     * label per weekday code, MD monthly. Its number goes to BtInfoUtils.formatTemplateAt with a
     * fixed position in labels, except that YM1 with an alarm uses labels[7]. For W2 MO FR the
     * parts are the template for 2 at 11, then labels[0] and labels[4], joined by newlines. An
     * unknown prefix or any exception returns rrule unchanged.
     */
    public static String formatRecurrence( String rrule, boolean hasAlarm, Navigation nav )
    {
        String[] labels = nav.loadStringArray( R.array.calendar_rules );
        String[] bits = rrule.split( " " );
        Vector parts;
        int i;

        try
        {
            if( bits.length > 0 )
            {
                parts = new Vector( bits.length );

                if( bits[0].startsWith( "YM" ) )
                {
                    int idx = Integer.parseInt( bits[0].substring( 2 ) );

                    if( idx == 1
                                    && hasAlarm )
                    {
                        parts.add( labels[7] );
                    }
                    else
                    {
                        parts.add( BtInfoUtils.formatTemplateAt( labels, idx, 17 ) );
                    }
                }
                else if( bits[0].startsWith( "D" ) )
                {
                    int days = Integer.parseInt( bits[0].substring( 1 ) );

                    parts.add( BtInfoUtils.formatTemplateAt( labels, days, 8 ) );
                }
                else if( bits[0].startsWith( "W" ) )
                {
                    int weeks = Integer.parseInt( bits[0].substring( 1 ) );
                    parts.add( BtInfoUtils.formatTemplateAt( labels, weeks, 11 ) );

                    for( i = 0; i < DAY_CODES.length; i++ )
                    {
                        // Day codes are searched in the whole rule string, not only in the tokens
                        // after W.
                        if( rrule.indexOf( DAY_CODES[i] ) >= 0 )
                        {
                            parts.add( labels[i] );
                        }
                    }
                }
                else if( bits[0].startsWith( "MD" ) )
                {
                    int idx = Integer.parseInt( bits[0].substring( 2 ) );

                    parts.add( BtInfoUtils.formatTemplateAt( labels, idx, 14 ) );
                }

                if( parts.size( ) > 0 )
                {
                    rrule = TextUtils.join( "\n", parts.toArray( ) );
                }
            }
        }
        catch( Exception ex )
        {
        }

        return rrule;
    }

    /**
     * Returns a Vector of CalendarEvent in EventComparator order. The Vector is empty when no
     * complete block exists, and a BEGIN without a later END stops the scan.
     */
    public static Vector parseEvents( String data )
    {
        Vector events = new Vector( );

        int start = -1;

        while( true )
        {
            start = data.indexOf( "BEGIN:VEVENT", start + 1 );

            if( start == -1 )
            {
                break;
            }

            int end = data.indexOf( "END:VEVENT", start );

            if( end == -1 )
            {
                break;
            }

            // end + 12 keeps the 10-character END:VEVENT and the two characters after it.
            String ev = data.substring( start, end + 12 ); // END:VEVENT

            events.add( parseEvent( ev ) );
            start = end;
        }

        Collections.sort(events,new EventComparator());

        Vector result = new Vector( events.size() );
        for(int i = 0; i < events.size(); i++){
            result.add( new CalendarEvent( (Hashtable) events.get( i ) ) );
        }

        return result;
    }

    /**
     * Keeps the full block under VCS and adds only the fields whose value was extracted, so
     * getDate and getString treat missing or unparsable fields as absent.
     */
    private static Object parseEvent( String data )
    {
        Hashtable event = new Hashtable( );

        event.put( "VCS", data );

        for( int i = 0; i < FIELDS.length; i++ )
        {
            FieldSpec spec = FIELDS[ i ];

            // hodnota za "NAZOV:" alebo za "NAZOV;"
            Object value;
            value = extractValue( data, spec.name + ":", spec.type );
            if( value == null )
            {
                value = extractValue( data, spec.name + ";", spec.type );
            }

            if( value != null )
            {
                event.put( spec.name, value );
            }
        }

        return event;
    }

    /**
     * Turns =XY hex escapes into bytes, copies other characters as single bytes, then reads the
     * bytes as UTF-8. A trailing = is dropped. An = not followed by two hex digits stays literal:
     * A=2 gives A=2, and A=41 gives AA.
     */
    private static String decodeQuotedPrintable( String value )
    {
        ByteArrayOutputStream result = new ByteArrayOutputStream( );
        int length = value.length( );

        if( value.endsWith( "="))
        {
            length--;
        }

        int i;
        for( i = 0; i < length; i++ )
        {
            char ch = value.charAt( i );
            if( ch != '=' )
            {
                result.write( ch );
            }
            else
            {
                if( ( i + 2 ) < value.length( ) )
                {
                    try
                    {
                        String szHex = value.substring( i + 1, i + 3 );
                        result.write( Integer.parseInt( szHex, 16 ) );
                        i += 2;
                        continue;
                    }
                    catch( Exception e )
                    {
                    }
                }

                result.write( '=');
            }
        }

        String szResult;
        try
        {
            szResult = result.toString( "utf-8" );
        }
        catch( Exception ex )
        {
            BtInfoUtils.logDebug( ex );
            szResult = "";
        }

        return szResult;
    }

    /**
     * Turns yyyyMMddTHHmmss into dd-MM-yyyy HH:mm:ss by slicing fixed positions and skipping the T
     * at index 8; input that is too short is returned unchanged.
     */
    private static String reformatDate( String value )
    {
        try
        {
            value = value.substring( 6, 8 ) + "-" + value.substring( 4, 6 )
                    + "-" + value.substring( 0, 4 ) + " "
                    + value.substring( 9, 11 ) + ":"
                    + value.substring( 11, 13 ) + ":"
                    + value.substring( 13, 15 );
        }
        catch( Exception ex )
        {
        }

        return value;
    }

}
