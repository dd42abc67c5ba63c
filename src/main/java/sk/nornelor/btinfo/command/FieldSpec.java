/*
 * Pairs a property name with its kind: 0 date, 1 text.
 */
package sk.nornelor.btinfo.command;

final class FieldSpec
{
    public int type = 0;
    public String name = "";

    public FieldSpec( String name, int type )
    {
        this.name = name;
        this.type = type;
    }
}
