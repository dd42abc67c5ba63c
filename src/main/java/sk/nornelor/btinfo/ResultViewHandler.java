/*
 * Handler whose onViewChanged does nothing here, for overriding.
 */
package sk.nornelor.btinfo;

public class ResultViewHandler
{
  public void onViewChanged(ResultView view)
  {
  }
}
