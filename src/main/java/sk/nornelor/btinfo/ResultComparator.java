/*
 * Orders Contact objects by name, then type, then number, placing null names or numbers after
 * non-null ones.
 */
package sk.nornelor.btinfo;

import java.util.Comparator;

import sk.nornelor.btinfo.command.Contact;

final class ResultComparator
  implements Comparator
{
  final ResultLoadTask task;

  ResultComparator(ResultLoadTask task)
  {
    this.task = task;
  }

  public final int compare(Object a, Object b)
  {
    Contact contact1 = (Contact)a;
    Contact contact2 = (Contact)b;
    int result;
    // A missing name sorts last: null against any name gives 1. Two null names are equal without
    // looking at type or number.
    if ((contact1.name == null) && (contact2.name != null))
    {
      result = 1;
    }
    else {
      if ((contact2.name == null) && (contact1.name != null))
      {
        result = -1;
      }
      else {
        if ((contact1.name == null) && (contact2.name == null))
        {
          result = 0;
        }
        else
        {
          int byName = contact1.name.compareTo(contact2.name);
          if (byName != 0) {
            result = byName;
          } else if (contact1.type < contact2.type) {
            result = -1;
          } else if (contact1.type > contact2.type) {
            result = 1;
          } else {
            // Same name and type: numbers follow the same null-last rule, and otherwise String
            // order, so "12" comes before "9".
            if ((contact1.number == null) && (contact2.number != null))
            {
              result = 1;
            }
            else {
              result = 0;
              if ((contact2.number == null) && (contact1.number != null))
              {
                result = -1;
              }
              else {
                if ((contact1.number == null) && (contact2.number == null))
                {
                  result = 0;
                }
                else
                {
                  result = contact1.number.compareTo(contact2.number);
                }
              }
            }
          }
        }
      }
    }return result;
  }
}
