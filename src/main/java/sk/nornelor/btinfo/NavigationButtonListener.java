/*
 * Click listener that forwards every click to the Navigation's onNavigate, ignoring which view
 * fired.
 */
package sk.nornelor.btinfo;

import android.view.View;

final class NavigationButtonListener
  implements View.OnClickListener
{
  final Navigation navigation;

  NavigationButtonListener(Navigation navigation)
  {
    this.navigation = navigation;
  }

  public final void onClick(View view)
  {
    this.navigation.onNavigate();
  }
}
