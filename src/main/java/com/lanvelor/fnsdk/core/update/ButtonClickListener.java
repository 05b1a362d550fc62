package com.lanvelor.fnsdk.core.update;

import android.view.View;

class ButtonClickListener
  implements View.OnClickListener
{
  final FNDialogTip tip;

  ButtonClickListener(FNDialogTip paramFNDialogTip)
  {
    this.tip = paramFNDialogTip;
  }

  @Override
  public void onClick(View paramView)
  {
    // Buttons are matched by identity against the tip's three buttons; any other view is ignored.
    if (paramView == tip.tipView.leftButton)
      tip.onLeftButtonClick();
    else if (paramView == tip.tipView.rightButton)
      tip.onRightButtonClick();
    else if (paramView == tip.tipView.singleButton)
      tip.onSingleButtonClick();
  }
}
