/*
 * Turns modem SMS listings into SmsMessage objects and formats message text. parseMessages finds
 * each +CMGR: or +CMGL: header, reads index, status and length from it for model 2, and takes the
 * next line as a hex PDU. parsePdu fills the message in place with service centre, address,
 * timestamp for received messages and body. encodingOf chooses decodeGsm7, decodeLatin or
 * decodeUcs2 for the body, and swapNibbles undoes semi-octet order in numbers and dates.
 * replaceSmileys is separate and swaps emoticon codes for image tags from PhoneExporter.imageTag.
 */
package sk.nornelor.btinfo.command;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import sk.nornelor.btinfo.BtInfoUtils;
import sk.nornelor.btinfo.connector.PhoneExporter;

/**
 * SMS
 */
public final class SmsMessage
{
    public boolean valid = false;

    public String pdu = "";
    /**
     * index, length and status are filled only for +CMGL listings in model 2; otherwise they stay
     * 0.
     */
    public int index;
    public int length;
    public int status;
    public String centre = "";
    public String sender = "";
    public String body = "";
    /**
     * 0 for GSM 7-bit, 1 for 8-bit and 2 for UCS-2, set by parsePdu from the encodingOf result.
     */
    public int encoding;
    /**
     * Set only for SMS-DELIVER PDUs whose timestamp parses; otherwise null.
     */
    public Date date = null;

    public static final String[] smileyNames = { "angel", "cool", "crying", "embarrassed", "foot_in_mouth",
                                      "happy", "kissing", "laughing", "lips_are_sealed", "money_mouth", "sad",
                                      "surprised", "tongue_sticking_out", "undecided", "winking", "wtf", "yelling", };
    /**
     * Emoticon codes of two to four characters, each mapped to the name part of an image file.
     */
    public static final Hashtable smileyCodes = new Hashtable();

    static
    {
        smileyCodes.put( "O:-)", "angel" );
        smileyCodes.put( "O:)", "angel" );
        smileyCodes.put( "B-)", "cool" );
        smileyCodes.put( "B)", "cool" );
        smileyCodes.put( ":'(", "crying" );
        smileyCodes.put( ":-[", "embarrassed" );
        smileyCodes.put( ":[", "embarrassed" );
        smileyCodes.put( ":-!", "foot_in_mouth" );
        smileyCodes.put( ":!", "foot_in_mouth" );
        smileyCodes.put( ":-)", "happy" );
        smileyCodes.put( ":)", "happy" );
        smileyCodes.put( ":-*", "kissing" );
        smileyCodes.put( ":*", "kissing" );
        smileyCodes.put( ":-D", "laughing" );
        smileyCodes.put( ":D", "laughing" );
        smileyCodes.put( ":-X", "lips_are_sealed" );
        smileyCodes.put( ":X", "lips_are_sealed" );
        smileyCodes.put( ":-$", "money_mouth" );
        smileyCodes.put( ":$", "money_mouth" );
        smileyCodes.put( ":-(", "sad" );
        smileyCodes.put( ":(", "sad" );
        smileyCodes.put( "=-O", "surprised" );
        smileyCodes.put( "=O", "surprised" );
        smileyCodes.put( ":-P", "tongue_sticking_out" );
        smileyCodes.put( ":P", "tongue_sticking_out" );
        smileyCodes.put( ":-/", "undecided" );
        smileyCodes.put( ":-\\", "undecided" );
        smileyCodes.put( ":/", "undecided" );
        smileyCodes.put( ":\\", "undecided" );
        smileyCodes.put( ";-)", "winking" );
        smileyCodes.put( ";)", "winking" );
        smileyCodes.put( "o_O", "wtf" );
        smileyCodes.put( ":-O", "yelling" );
        smileyCodes.put( ":O", "yelling" );
    }

    /**
     * Tries the longest substring first at each position, up to four characters, so O:-) becomes
     * one angel image rather than O plus a happy face. A match becomes the image tag for
     * smiles/emo_im_<name>.png, with the code as second argument. Other characters are copied as
     * they are. Example: Hi :-) gives Hi followed by the tag for emo_im_happy.png.
     */
    public static String replaceSmileys( String text )
    {
        StringBuilder buff = new StringBuilder();

        for( int i = 0; i < text.length(); i++ )
        {
            boolean found = false;

            for( int len = Math.min( 4, ( text.length() - i ) ); len > 0; len-- )
            {
                String bit = text.substring( i, i + len );
                String code = ( String )smileyCodes.get( bit );

                if( code != null )
                {
                    found = true;
                    buff.append( PhoneExporter.imageTag( "smiles/emo_im_" + code + ".png", bit ) );
                    // Together with the loop's i++, this moves i to the first character after the
                    // matched code.
                    i += bit.length() - 1;
                    break;
                }
            }

            if( !found )
            {
                buff.append( text.charAt( i ) );
            }
        }

        return buff.toString();
    }

    /**
     *
     * @param data  Data z modelu (+CMGL alebo +CMGR)
     * @param smsListModel  1 = +CMGR, 2 = +CMGL (s indexom, stavom a dlzkou)
     * @return List SMS objektov
     */
    public static List parseMessages( String data, int smsListModel )
    {
        List smsList = new ArrayList();

        int idx = -1;
        // Model 1 searches for +CMGR: headers and any other value searches for +CMGL:, but only
        // model 2 reads the header fields.
        String tok = smsListModel == 1 ? "+CMGR:" : "+CMGL:";

        while( true )
        {
            // idx points at the previous header or at the end of the last PDU, so searching from
            // idx + 1 never finds the same header twice.
            idx = data.indexOf( tok, idx + 1 );

            if( idx < 0 )
            {
                break;
            }

            int newline = data.indexOf( '\n', idx + 1 );
            if( newline == -1 )
            {
                break;
            }

            String line = data.substring( idx, newline );
            SmsMessage msg = new SmsMessage();

            if( smsListModel == 2 )
            {
                // Example: the header +CMGL: 3,1,,24 gives index 3 (read after the six-character
                // +CMGL:), status 1 and length 24; the third field is ignored.
                String[] bits = line.split( "," );
                try
                {
                    msg.index = Integer.parseInt( bits[0].substring( 6 ).trim() );
                    msg.status = Integer.parseInt( bits[1] );
                    msg.length = Integer.parseInt( bits[3].trim() );
                }
                catch( Exception ex )
                {
                    BtInfoUtils.logDebug( "SMS #0: " + ex );
                    BtInfoUtils.logDebug( "<-- DATA" );

                    for( int i = 0; i < bits.length; i++ )
                    {
                        BtInfoUtils.logDebug( i + ": " + bits[i] );
                    }

                    BtInfoUtils.logDebug( "DATA -->" );
                    BtInfoUtils.logDebug( Log.getStackTraceString( ex ) );

                    // A bad header skips this entry, and because idx still points at that header
                    // the next search moves past it.
                    continue;
                }
            }

            idx = data.indexOf( '\n', newline + 1 );
            if( idx == -1 )
            {
                break;
            }

            // The PDU is the line after the header. trim drops its leading newline and any CR, and
            // upper case lets the F filler and 91 checks match.
            String pdu = data.substring( newline, idx ).trim().toUpperCase();

            try
            {
                if( parsePdu( pdu, msg ) )
                {
                    smsList.add( msg );
                }
                else
                {
                    // A PDU that is neither SMS-DELIVER nor SMS-SUBMIT is only logged, like any
                    // decoding exception.
                    throw new IOException( "Smska sa nedá načítať" );
                }
            }
            catch( Exception ex )
            {
                BtInfoUtils.logDebug( "SMS #1: " + ex );
                BtInfoUtils.logDebug( "PDU: " + pdu );
                BtInfoUtils.logDebug( Log.getStackTraceString( ex ) );
            }
        }

        return smsList;
    }

    /**
     * Reads the PDU left to right, with offs counting hex characters, two per octet. It returns
     * true for SMS-DELIVER (type 0) and SMS-SUBMIT (type 1) and false for other types. Malformed
     * hex or a short string throws out to parseMessages.
     */
    private static boolean parsePdu( String data, SmsMessage msg ) throws UnsupportedEncodingException
    {
        boolean valid = false;
        int offs = 0;

        msg.pdu = data;

        // Cislo centra
        int centreLength = Integer.parseInt( data.substring( offs, offs + 2 ), 16 );
        offs += 2;

        // The first octet counts octets of the centre address, including its type octet. Example
        // 04 91 2143F5: the swapped digits 12345F lose the F filler, and type 91 adds +, giving
        // +12345.
        String centre = data.substring( offs, offs + ( centreLength * 2 ) );
        offs += ( centreLength * 2 );

        if( centreLength > 0 )
        {
            String centreType = centre.substring( 0, 2 );
            centre = centre.substring( 2 );

            centre = swapNibbles( centre );

            if( centre.endsWith( "F" ) )
            {
                centre = centre.substring( 0, centre.length() - 1 );
            }

            if( centreType.equals( "91" ) )
            {
                centre = "+" + centre;
            }
        }

        msg.centre = centre;

        // Typ
        int firstOctet = Integer.parseInt( data.substring( offs, offs + 2 ), 16 );
        // The low two bits of the first octet give the message type indicator.
        int smsType = firstOctet & 0x3;
        offs += 2;

        if( smsType == 1 )
        {
            // Skips the message reference octet, which only SMS-SUBMIT has.
            offs += 2;
            int length = Integer.parseInt( data.substring( offs, offs + 2 ), 16 );

            // The address length counts digits, and an odd count is padded with an F nibble, so
            // rounding up gives the hex characters to read; 5 digits take 6.
            if( ( length % 2 ) != 0 )
            {
                length++;
            }

            offs += 2;
            String type = data.substring( offs, offs + 2 );

            offs += 2;
            // In an SMS-SUBMIT this is the destination address, still stored in sender.
            String sender = data.substring( offs, offs + length );
            sender = swapNibbles( sender );

            if( sender.endsWith( "F" ) )
            {
                sender = sender.substring( 0, sender.length() - 1 );
            }

            if( type.equals( "91" ) )
            {
                sender = "+" + sender;
            }

            msg.sender = sender;
            offs += length;

            offs += 2; // protocol id

            String format = data.substring( offs, offs + 2 );
            offs += 2;

            int encoding = encodingOf( format );
            // Skips the validity period, whose format bits 4-3 of the first octet give: none, one
            // octet (relative) or seven. Then the user data length; the body runs to the end.
            int validityFormat = ( firstOctet >> 3 ) & 0x3;
            offs += validityFormat == 0 ? 0 : validityFormat == 2 ? 2 : 14;
            // User data length, in septets for 7-bit text and octets otherwise; only the 7-bit
            // branch uses it.
            int septets = Integer.parseInt( data.substring( offs, offs + 2 ), 16 );
            offs += 2;

            String szBody = data.substring( offs );

            if( encoding == 7 )
            {
                // the length counts septets: padding bits of the last octet are no character
                szBody = decodeGsm7( szBody );
                if( szBody.length() > septets )
                    szBody = szBody.substring( 0, septets );
                msg.encoding = 0;
            }
            else if( encoding == 8 )
            {
                szBody = decodeLatin( szBody );
                msg.encoding = 1;
            }
            else if( encoding == 16 )
            {
                szBody = decodeUcs2( szBody );
                msg.encoding = 2;
            }

            msg.body = szBody;
            valid = true;
        }
        else if( smsType == 0 )
        {
            // SMS-DELIVER has no message reference, so the originating address length directly
            // follows the first octet.
            int length = Integer.parseInt( data.substring( offs, offs + 2 ), 16 );

            if( ( length % 2 ) != 0 )
            {
                length++;
            }

            offs += 2;
            String type = data.substring( offs, offs + 2 );

            offs += 2;
            String sender = data.substring( offs, offs + length );
            sender = swapNibbles( sender );

            if( sender.endsWith( "F" ) )
            {
                sender = sender.substring( 0, sender.length() - 1 );
            }

            if( type.equals( "91" ) )
            {
                sender = "+" + sender;
            }

            msg.sender = sender;
            offs += length;

            offs += 2; // protocol id

            String format = data.substring( offs, offs + 2 );
            offs += 2;

            // The seven timestamp octets swap into YYMMDDhhmmss followed by a time zone that is
            // not used; the date is parsed in the default time zone.
            String timestamp = swapNibbles( data.substring( offs, offs + 14 ) );
            try
            {
                timestamp = timestamp.substring( 4, 6 ) + "-"
                            + timestamp.substring( 2, 4 ) + "-"
                            + timestamp.substring( 0, 2 ) + " "
                            + timestamp.substring( 6, 8 ) + ":"
                            + timestamp.substring( 8, 10 ) + ":"
                            + timestamp.substring( 10, 12 );

                SimpleDateFormat sdf = new SimpleDateFormat( "dd-MM-yy HH:mm:ss" );
                msg.date = sdf.parse( timestamp );
            }
            catch( Exception ex )
            {
                BtInfoUtils.logDebug( "Zlý dátum: "
                                      + timestamp );
            }

            // offs moves past the timestamp even when it failed to parse, so the body is still
            // read.
            offs += 14;
            int septets = Integer.parseInt( data.substring( offs, offs + 2 ), 16 );
            offs += 2;

            int encoding = encodingOf( format );
            String szBody = data.substring( offs );

            if( encoding == 7 )
            {
                // the length counts septets: padding bits of the last octet are no character
                szBody = decodeGsm7( szBody );
                if( szBody.length() > septets )
                    szBody = szBody.substring( 0, septets );
                msg.encoding = 0;
            }
            else if( encoding == 8 )
            {
                szBody = decodeLatin( szBody );
                msg.encoding = 1;
            }
            else if( encoding == 16 )
            {
                szBody = decodeUcs2( szBody );
                msg.encoding = 2;
            }

            msg.body = szBody;
            valid = true;
        }

        return valid;
    }

    // Helpers

    private static String swapNibbles( String data )
    {
        // Swaps the two characters of each pair, e.g. 2143 becomes 1234; a final odd character is
        // dropped.
        StringBuilder buff = new StringBuilder( data.length() );
        int end = ( data.length() / 2 ) * 2;

        for( int i = 0; i < end; i += 2 )
        {
            buff.append( data.charAt( i + 1 ) );
            buff.append( data.charAt( i ) );
        }

        return buff.toString();
    }

    /**
     * Reads the data coding scheme octet. In group 00, bits 3-2 choose the alphabet: 0x04 gives 8,
     * 0x08 gives 16, anything else gives 7. Example "08" gives 16. Of the groups 1100-1111, 1110
     * gives 16, and 1111 gives 8 when bit 2 is set.
     */
    private static int encodingOf( String szByte )
    {
        int aByte = Integer.parseInt( szByte, 16 );
        int group = aByte & 0xC0;
        int encoding;

        if( group == 0 )
        {
            group = aByte & 0x0C;

            if( group == 0x4 )
            {
                encoding = 8;
            }
            else if( group == 0x8 )
            {
                encoding = 16;
            }
            else
            {
                encoding = 7;
            }
        }
        else if( group == 0xC0 )
        {
            group = aByte & 0x30;

            if( group == 0x20 )
            {
                encoding = 16;
            }
            else if( group == 0x30 )
            {
                group = aByte & 0x04;

                if( group > 0 )
                {
                    encoding = 8;
                }
                else
                {
                    encoding = 7;
                }
            }
            else
            {
                encoding = 7;
            }
        }
        else
        {
            // Groups 01 and 10 also fall back to 7.
            encoding = 7;
        }

        return encoding;
    }

    /**
     * Writes each hex octet as 8 bits, most significant first. For the n-th octet of a run of
     * seven (shift = n + 1), its low 8 - shift bits plus the shift - 1 bits carried in prev form
     * one septet, and its top shift bits become the new prev. After the seventh octet, prev holds
     * seven bits that become an eighth character, so 7 octets give 8. Each septet value is used
     * directly as the char code. Example: 41 gives 1000001, A.
     */
    private static String decodeGsm7( String data )
    {
        StringBuilder abits = new StringBuilder();
        String prev = "";
        StringBuilder out = new StringBuilder();
        int shift = 1;

        int end = ( data.length() / 2 ) * 2;
        for( int i = 0; i < end; i += 2 )
        {
            String szByte = data.substring( i, i + 2 );
            String szBin = Integer.toBinaryString( Integer.parseInt( szByte, 16 ) );

            for( int k = szBin.length(); k < 8; k++ )
            {
                abits.append( "0" );
            }

            abits.append( szBin );
        }

        String szBit1 = abits.toString( );

        int i = 0;
        while( i < szBit1.length( ) )
        {
            if( shift > 7 )
            {
                int value = Integer.parseInt( prev, 2 );
                out.append( ( char )value );

                prev = "";
                shift = 1;
            }

            String szBit2 = szBit1.substring( i + shift, i + 8 ) + prev;
            prev = szBit1.substring( i, i + shift );

            shift++;
            i += 8;

            out.append( ( char )Integer.parseInt( szBit2, 2 ) );
        }

        // Emits the carried bits when the data ended on a seventh octet; this extra character may
        // be padding, which parsePdu cuts off with the septet count.
        if( shift > 7 )
        {
            out.append( ( char )Integer.parseInt( prev, 2 ) );
        }

        return out.toString();
    }

    /**
     * Drops the first octet when the hex holds an odd number of octets, then decodes as UTF-16,
     * which Java reads big-endian unless a byte order mark says otherwise. Example: 0041 gives A.
     */
    private static String decodeUcs2( String szData ) throws UnsupportedEncodingException
    {
        int i;

        if( ( szData.length( ) % 4 ) == 2 )
        {
            szData = szData.substring( 2 );
        }

        byte[] bytes = new byte[ szData.length( ) / 2 ];

        for( i = 0; i < bytes.length; i++ )
        {
            bytes[i] = ( byte )Integer.parseInt( szData.substring( i * 2, ( i * 2 ) + 2 ), 16 );
        }

        return new String( bytes, "utf-16" );
    }

    /**
     * Maps each hex octet to the char with that code, e.g. 48 gives H; a trailing odd character is
     * ignored.
     */
    private static String decodeLatin( String result )
    {
        StringBuilder buff = new StringBuilder( ( result.length( ) / 2 ) + 1 );

        int end = ( result.length( ) / 2 ) * 2;
        for( int i = 0; i < end; i += 2 )
        {
            buff.append( ( char )Integer.parseInt( result.substring( i, i + 2 ), 16 ) );
        }

        return buff.toString();
    }

    /**
     * Debug text with one labelled line per field, ending with the raw PDU; a null date prints as
     * (null).
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append( "Index: " );
        sb.append( index );
        sb.append( "\n" );
        sb.append( "Stav: " );
        sb.append( status );
        sb.append( "\n" );
        sb.append( "Dlzka: " );
        sb.append( length );
        sb.append( "\n" );
        sb.append( "Centrum: " );
        sb.append( centre );
        sb.append( "\n" );
        sb.append( "Odosielatel: " );
        sb.append( sender );
        sb.append( "\n" );
        sb.append( "Sprava: " );
        sb.append( body );
        sb.append( "\n" );
        sb.append( "Datum: " );
        sb.append( date == null ? "(null)" : date.toString() );
        sb.append( "\n" );
        sb.append( "PDU: " );
        sb.append( pdu );

        return sb.toString();
    }
}
