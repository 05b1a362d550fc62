/*
 * Routes clicks on the tip view's buttons to the matching FNDialogTip handler by comparing the
 * clicked view's identity; a view that matches none of the three buttons is ignored.
 */
package com.lanvelor.fnsdk.core.update;

import android.view.View;

class ButtonClickListener
  implements View.OnClickListener
{
  final FNDialogTip tip;

  ButtonClickListener(FNDialogTip tip)
  {
    this.tip = tip;
  }

  @Override
  public void onClick(View view)
  {
    if (view == tip.tipView.leftButton)
      tip.onLeftButtonClick();
    else if (view == tip.tipView.rightButton)
      tip.onRightButtonClick();
    else if (view == tip.tipView.singleButton)
      tip.onSingleButtonClick();
  }
}
