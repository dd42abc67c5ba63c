package sk.nornelor.btinfo;

import java.util.Comparator;

import sk.nornelor.btinfo.command.Contact;

/**
 * Orders contacts by name, then type, then number. A null name or number sorts after any non-null
 * one, and two nulls tie.
 */
final class ResultComparator
  implements Comparator
{
  final ResultLoadTask task;

  ResultComparator(ResultLoadTask paramResultLoadTask)
  {
    this.task = paramResultLoadTask;
  }

  public final int compare(Object paramObject1, Object paramObject2)
  {
    Contact localContact1 = (Contact)paramObject1;
    Contact localContact2 = (Contact)paramObject2;
    int i;
    if ((localContact1.name == null) && (localContact2.name != null))
    {
      i = 1;
    }
    else {
      if ((localContact2.name == null) && (localContact1.name != null))
      {
        i = -1;
      }
      else {
        if ((localContact1.name == null) && (localContact2.name == null))
        {
          i = 0;
        }
        else
        {
          // String.compareTo is case-sensitive. Upper-case letters come before lower-case, so
          // "Zoe" sorts before "adam".
          int j = localContact1.name.compareTo(localContact2.name);
          if (j != 0) {
            i = j;
          } else if (localContact1.type < localContact2.type) {
            i = -1;
          } else if (localContact1.type > localContact2.type) {
            i = 1;
          } else {
            if ((localContact1.number == null) && (localContact2.number != null))
            {
              i = 1;
            }
            else {
              i = 0;
              if ((localContact2.number == null) && (localContact1.number != null))
              {
                i = -1;
              }
              else {
                if ((localContact1.number == null) && (localContact2.number == null))
                {
                  i = 0;
                }
                else
                {
                  i = localContact1.number.compareTo(localContact2.number);
                }
              }
            }
          }
        }
      }
    }return i;
  }
}
