package sk.nornelor.btinfo;

import android.view.View;

/**
 * Forwards every click to the navigation's onNavigate. The clicked view is not used.
 */
final class NavigationButtonListener
  implements View.OnClickListener
{
  final Navigation navigation;

  NavigationButtonListener(Navigation paramNavigation)
  {
    this.navigation = paramNavigation;
  }

  public final void onClick(View paramView)
  {
    this.navigation.onNavigate();
  }
}
