/*
 * Builds a privacy-agreement dialog that can't be cancelled, is centred and 380dp wide, and has
 * its whole view built in code by the inner PermissionDialogView. The view holds a bold title, a
 * 130dp-high scrolling body, a row of clickable agreement links, and a reject/agree button row.
 * The title and body can be replaced later through title and contentText. Button taps go through
 * PermissionDialogView.onClick, which calls the package-private hook methods first and then
 * decides whether to dismiss. When EnvConfigRes.isXiaMenGame is set, both the body text and the
 * link row leave out the third document.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvelor.fnsdk.core.EnvConfigRes;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.DensityUtil;
import com.lanvelor.fnsdk.core.util.SdkDialogTemplate;

import java.util.List;

/**
 * 权限提示弹框
 */
public class PermissionTipDialog extends SdkDialogTemplate {

	/**
	 * Set only by createContentView; title and contentText check it for null because it stays
	 * unset until the view is built.
	 */
	private PermissionDialogView dialogView;

	/**
	 * Read by logPermissionInfo while the view is built; may be null, in which case nothing is
	 * joined.
	 */
	List<PermissionGroup> permissions = null;
	public PermissionTipDialog(Context context, List<PermissionGroup> permissions) {
		super(context);
		// With both back-key and outside-touch cancelling disabled, only the agree or reject
		// buttons can close the dialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		// Assigned before inflate(context) so that a view built there already sees the list in
		// logPermissionInfo.
		this.permissions = permissions;
		inflate(context);
	}

	/**
	 * 设置弹窗标题（非必须）
	 */
	public PermissionTipDialog title(String title) {
		// Before the view exists this is a silent no-op; a null title keeps the built-in title.
		if(dialogView != null) {
			if(title != null) {
				dialogView.titleView.setText(title);
			}
		}
		return this;
	}

	/**
	 * 设置弹窗内容（非必须）
	 */
	public PermissionTipDialog contentText(String contentText) {
		// Replaces the whole default body, including the variant chosen by isXiaMenGame; null
		// keeps it.
		if(dialogView != null) {
			if(contentText != null) {
				dialogView.contentView.setText(contentText);
			}
		}
		return this;
	}

	@Override
	protected View createContentView(Context context) {
		dialogView = new PermissionDialogView(context);
		return dialogView.getView();
	}

	@Override
	protected FrameLayout.LayoutParams createLayoutParams(Context context) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Overrides the WRAP_CONTENT width with a fixed 380dp, so only the height follows the
		// content.
		params.width = DensityUtil.dp2px(context, 380);
		params.gravity = Gravity.CENTER;
		return params;
	}

	/**
	 * Empty hook that does nothing on its own; onClick calls it before dismissing, so agree
	 * behaviour comes from overriding it in this package.
	 */
	void onAgreeClicked() {
	}

	/**
	 * Empty hook; onClick calls it on reject, before checking whether to dismiss.
	 */
	void onRejectClicked() {
	}
	void onDialogShown() {

	}

	void onDialogCancelled() {

	}

	void onDialogDismissed() {

	}

	/**
	 * Empty hook called from onClick when the clicked view is linkView.
	 */
	void onDetailClicked() {

	}

	/**
	 * Non-static so it can read permissions, call the outer hooks and call dismiss.
	 */
	class PermissionDialogView implements View.OnClickListener, View.OnTouchListener {

		Context context;

		TextView titleView;

		TextView contentView;


		TextView linkView;

		Button agreeButton;
		Button rejectButton;

		View rootView;


		private final String normalColor = "#ffffff";// 弹窗背景等默认颜色
		private final String highlightColor = "#00BFFF";// 高亮提示颜色
		private final int contentTextSize = 12; // 内容字体大小
		private final int titleTextSize = 19; // 标题字体大小
		private final int buttonTextSize = 17; // 按钮字体大小
		String permissionNames;
		String permissionDescribes;
		/**
		 * Keeps the default link drawing from ClickableSpan, then overrides the colour with the
		 * highlight colour; each link subclasses this and supplies onClick.
		 */
		abstract class LinkClickableSpan extends ClickableSpan {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(parseColor(highlightColor));
			}
		}

		private int parseColor(String colorString) {
			return Color.parseColor(colorString);
		}

		private SpannableStringBuilder createLinkSpan(String text, LinkClickableSpan listener) {
			SpannableStringBuilder spannableText = new SpannableStringBuilder(text);
			// The span covers the whole link text; because it is INCLUSIVE_EXCLUSIVE, text
			// inserted at its start joins the link and text appended after it does not.
			spannableText.setSpan(listener, 0, spannableText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			return spannableText;
		}
		PermissionDialogView(Context context) {
			this.context = context;
			int paddingPx = DensityUtil.dp2px(context, 20);

			// Initialised before the ChatUnityApi.dp2px calls and the getUserInfo calls in the
			// link handlers below.
			com.lanvelor.fn.common.realname.core.util.ChatUnityApi.init(context);
			ApkUtil.getAppName(this.context);
			// Fills permissionNames and permissionDescribes; in the code shown they are only
			// logged.
			logPermissionInfo();
			// Both gradient stops use the same colour, so the background is solid white; the eight
			// radii are x/y pairs for the four corners, in pixels.
			GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
					parseColor(normalColor), parseColor(normalColor) });
			gradientDrawable.setCornerRadii(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 });
			LinearLayout outerLayout = new LinearLayout(this.context);
			LinearLayout.LayoutParams laypt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			outerLayout.setBackgroundDrawable(gradientDrawable);
			outerLayout.setOrientation(LinearLayout.VERTICAL);
			// Uses 20dp on both sides and 10dp on top, but no bottom padding, so the button row
			// sits on the bottom edge.
			outerLayout.setPadding(paddingPx, DensityUtil.dp2px(context, 10), paddingPx, 0);
			outerLayout.setLayoutParams(laypt);

			titleView = new TextView(this.context);
			LinearLayout.LayoutParams titleTxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			titleTxParams.topMargin = com.lanvelor.fn.common.realname.core.util.ChatUnityApi.dp2px(10);
			titleTxParams.bottomMargin = com.lanvelor.fn.common.realname.core.util.ChatUnityApi.dp2px(10);
			TextPaint textPaint = titleView.getPaint();
			textPaint.setFakeBoldText(true);
			titleView.setText("Example游戏用户协议及隐私政策");
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
			titleView.setTextColor(Color.BLACK);
			titleView.setLayoutParams(titleTxParams);

			// 协议内容
			ScrollView contentScrollView = new ScrollView(this.context);
			contentView = new TextView(this.context);
			contentScrollView.addView(contentView);
			LinearLayout.LayoutParams contentParams =
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, com.lanvelor.fn.common.realname.core.util.ChatUnityApi.dp2px(130));
			contentParams.topMargin = com.lanvelor.fn.common.realname.core.util.ChatUnityApi.dp2px(10);
			contentParams.bottomMargin = com.lanvelor.fn.common.realname.core.util.ChatUnityApi.dp2px(10);
			contentScrollView.setLayoutParams(contentParams);

			String noPermissionHint = "在您使用我们（Example）的服务前，请您务必审慎阅读、充分理解、自愿接受Example游戏用户协议、隐私政策和儿童个人信息保护规则的全部条款。同时，您应当特别注意前述协议中免除或者减轻Example责任的条款、对您权利进行限制的条款、争议解决和司法管辖的条款。如您已经详细阅读并接受前述协议，请点击“同意”开始使用Example的服务。如您拒绝，将无法进入游戏。";
			// This variant leaves out the third document, matching the shorter link row built
			// below.
			if (EnvConfigRes.isXiaMenGame) {
				noPermissionHint = "在您使用我们（Example）的服务前，请您务必审慎阅读、充分理解、自愿接受Example游戏用户协议、隐私政策的全部条款。同时，您应当特别注意前述协议中免除或者减轻Example责任的条款、对您权利进行限制的条款、争议解决和司法管辖的条款。如您已经详细阅读并接受前述协议，请点击“同意”开始使用Example的服务。如您拒绝，将无法进入游戏。";
			}

			contentView.setText(noPermissionHint);
			// setLineSpacing takes (extra pixels, multiplier), so lines get 1.3px extra plus 1.3×
			// height.
			contentView.setLineSpacing(1.3f, 1.3f);
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
			contentView.setTextColor(Color.BLACK);

			linkView = new TextView(this.context);
			LinearLayout.LayoutParams linkTxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			linkTxParams.topMargin = com.lanvelor.fn.common.realname.core.util.ChatUnityApi.dp2px(6);
			linkTxParams.bottomMargin = com.lanvelor.fn.common.realname.core.util.ChatUnityApi.dp2px(6);

			// 设置可点击的部分
			SpannableStringBuilder spanBuilder = new SpannableStringBuilder("点击查看");
			spanBuilder.append(createLinkSpan("Example游戏用户协议", new LinkClickableSpan() {
				@Override
				public void onClick(View widget) {
					// Each link handler casts context to Activity and parses sdkFnType as an int,
					// so a non-Activity context or a non-numeric sdkFnType throws when the link is
					// tapped.
					SDKPermissionMgr.showUserPrivateSdkWeb("类型：" + EnvConfigRes.ssjjSdkFnType + " 账号类型：" + AcountUtils.getCurAntEtyType()
							, com.lanvelor.fn.common.realname.core.util.ChatUnityApi.getUserInfo((Activity) context), Integer.parseInt(EnvConfigRes.sdkFnType));
				}
			}));
			spanBuilder.append("，");

			spanBuilder.append(createLinkSpan("隐私政策", new LinkClickableSpan() {
				@Override
				public void onClick(View widget) {
					SDKPermissionMgr.showPrivateSdkWeb("类型：" + EnvConfigRes.ssjjSdkFnType + " 账号类型：" + AcountUtils.getCurAntEtyType()
							, com.lanvelor.fn.common.realname.core.util.ChatUnityApi.getUserInfo((Activity) context), Integer.parseInt(EnvConfigRes.sdkFnType));
				}
			}));
			// The XiaMen variant ends after two links; otherwise a third link follows, joined by a
			// conjunction.
			if (EnvConfigRes.isXiaMenGame) {
				spanBuilder.append("。");
			} else {
				spanBuilder.append("和");

				spanBuilder.append(createLinkSpan("儿童个人信息保护规则", new LinkClickableSpan() {
					@Override
					public void onClick(View widget) {
						SDKPermissionMgr.showChildPrivateSdkWeb("类型：" + EnvConfigRes.ssjjSdkFnType + " 账号类型：" + AcountUtils.getCurAntEtyType()
								, com.lanvelor.fn.common.realname.core.util.ChatUnityApi.getUserInfo((Activity) context), Integer.parseInt(EnvConfigRes.sdkFnType));
					}

				}));
				spanBuilder.append("。");
			}


			// Without LinkMovementMethod, taps on the text would not reach the ClickableSpans.
			linkView.setMovementMethod(LinkMovementMethod.getInstance());
			linkView.setText(spanBuilder);
			linkView.setClickable(true);
			linkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
			linkView.setLayoutParams(linkTxParams);


			LinearLayout buttonlayout = new LinearLayout(this.context);
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			buttonParams.topMargin = com.lanvelor.fn.common.realname.core.util.ChatUnityApi.dp2px(10);
			buttonlayout.setOrientation(LinearLayout.HORIZONTAL);
			buttonlayout.setLayoutParams(buttonParams);

			rejectButton = new Button(this.context);
			LinearLayout.LayoutParams buttonTxParams =
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, com.lanvelor.fn.common.realname.core.util.ChatUnityApi.dp2px(40));
			// Both buttons get weight 1 in a horizontal row, so they split the width evenly
			// whatever their MATCH_PARENT widths say.
			buttonTxParams.weight = 1;
			rejectButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
			rejectButton.setText("拒绝");
			rejectButton.setOnClickListener(this);
			rejectButton.setGravity(Gravity.CENTER_HORIZONTAL);
			GradientDrawable gdbutton = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] { parseColor(normalColor), parseColor(normalColor) });
			gdbutton.setCornerRadii(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 });
			rejectButton.setBackgroundDrawable(gdbutton);
			rejectButton.setLayoutParams(buttonTxParams);


			agreeButton = new Button(this.context);
			LinearLayout.LayoutParams buttonTxParams1 =
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, com.lanvelor.fn.common.realname.core.util.ChatUnityApi.dp2px(40));
			buttonTxParams1.weight = 1;
			agreeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
			agreeButton.setText("同意");
			// Only the agree button gets the highlight colour; reject keeps the default text
			// colour.
			agreeButton.setTextColor(parseColor(highlightColor));
			agreeButton.setOnClickListener(this);
			agreeButton.setGravity(Gravity.CENTER_HORIZONTAL);
			GradientDrawable gdbutton1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] { parseColor(normalColor), parseColor(normalColor) });
			gdbutton1.setCornerRadii(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 });
			agreeButton.setBackgroundDrawable(gdbutton1);
			agreeButton.setLayoutParams(buttonTxParams1);

			// Added order puts reject on the left and agree on the right.
			buttonlayout.addView(rejectButton);
			buttonlayout.addView(agreeButton);

			outerLayout.addView(titleView);
			outerLayout.addView(contentScrollView);
			outerLayout.addView(linkView);
			outerLayout.addView(buttonlayout);

			// Returned by getView, which createContentView hands to the template.
			rootView = outerLayout;

		}


		/**
		 * Joins each non-empty name and usage with "、" and then trims the trailing separator:
		 * names "A", "", "B" give "A、B、" and then "A、B". Null groups are skipped.
		 */
		private void logPermissionInfo() {
			StringBuilder nameSb = new StringBuilder();
			StringBuilder describeSb = new StringBuilder();
			if(permissions != null) {
				for(PermissionGroup permissionGroup: permissions) {
					if (permissionGroup != null) {
						if(!TextUtils.isEmpty(permissionGroup.name)) {
							nameSb.append(permissionGroup.name);
							nameSb.append("、");
						}
						if(!TextUtils.isEmpty(permissionGroup.usage)) {
							describeSb.append(permissionGroup.usage);
							describeSb.append("、");
						}
					}
				}

				// The builder only holds text that ends in a separator, so any non-empty value has
				// length of at least 2 and its last character is always "、".
				if(nameSb.length() > 1) {
					nameSb.deleteCharAt(nameSb.length() - 1);
				}

				if(describeSb.length() > 1) {
					describeSb.deleteCharAt(describeSb.length() - 1);
				}

				permissionDescribes = describeSb.toString();
				permissionNames = nameSb.toString();
				LogUtil.i("need show permission : " + permissionNames + "\n" +
						"permission describe : " + permissionDescribes);
			} else {
				// On this branch the fields were never assigned, so both print as null.
				LogUtil.i("no need show permission : " + permissionNames + "\n" +
						"permission describe : " + permissionDescribes);
			}
		}

		public View getView() {
			return rootView;
		}

		@Override
		public void onClick(View v) {
			// Agree runs its hook and then dismisses. Reject runs its hook and dismisses unless
			// disagreePermissionNoInit is set. Any other view returns without dismissing.
			if (v == agreeButton) {
				// 同意
				onAgreeClicked();
			} else if(v == rejectButton){
				// 拒绝
				onRejectClicked();
				if (EnvConfigRes.disagreePermissionNoInit) {
					return;
				}
			} else {
				// Only linkView triggers the detail hook; the branch returns either way so the
				// dialog stays open.
				if (v == linkView) {
					LogUtil.i("show permission describe detail");
					onDetailClicked();
				}
				return;
			}
			dismiss();
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves the touch event unconsumed, so normal handling continues.
			return false;
		}

	}

}
