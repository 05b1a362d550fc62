/*
 * Builds a scrollable test dialog with three buttons that exercise FNSpecialApi4399: fetching the
 * helper function list, QR-code login and picture upload. Each button click first asks
 * SsjjFNSpecial.isSurportApi and returns silently when the API is unsupported. Results show in one
 * reusable toast, go to the log, or, for the function list, become buttons in mLlContainer whose
 * clicks go straight to the listeners the SDK returned. QR login runs in two steps: a successful
 * loginByQRCode opens an AlertDialog whose confirm button calls confirmQRCodeLogin.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;

/**
 * 4399 小助手接口的测试对话框
 */
public class FNTestDialog4399 extends Dialog implements View.OnClickListener {

	private final static String TAG = "FNTestDialog4399";
    /**
     * The constructor's Context, kept as an Activity because the SDK calls and the confirm
     * AlertDialog are given it.
     */
    private Activity mAcitivity ;
    private Button mBtnUpload, mBtnQRCScan;
    private Button btnOpenZHW;
    private LinearLayout mLlContainer;
    /**
     * One LayoutParams instance shared by every button added here, including the ones
     * createBtnByList adds later.
     */
    private LinearLayout.LayoutParams lpLl;
    /**
     * Flipped on every upload click before the support check, so starting from false the first
     * click uploads shrunk (true) and the second the original (false).
     */
    private boolean isShrink;
    private String uploadPic = "/mnt/sdcard/upload4399.png";
    private String qrcUrl = "http://qrlogin.example/app-wap-qd-login.html?p=00000000-0000-0000-0000-000000000000_0000000000000_00000000";
 
    /**
     * Holds the current toast so that a new message can cancel the one still showing.
     */
    private Toast mToast;

	public FNTestDialog4399(Context context) {
		super(context);
        // The cast requires the dialog to be created with an Activity; any other Context throws
        // ClassCastException here.
        mAcitivity = (Activity) context;
        initDialog(context);
	}
	
    private void initDialog(Context context) {
    	ScrollView ssv = new ScrollView(context);
    	ssv.setBackgroundColor(0xff888888);
    	LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        // The scroll area is a fixed 200 by 200 dp, converted to pixels with dip2px.
        ViewGroup.LayoutParams lpSsv = new ViewGroup.LayoutParams(dip2px(200), dip2px(200)); //ScrollView 的布局参数
        this.lpLl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpLl.gravity = Gravity.CENTER_HORIZONTAL;
        btnOpenZHW = new Button(context);
        btnOpenZHW.setText("获取小助手功能支持列表");
        btnOpenZHW.setOnClickListener(this);
        ll.addView(btnOpenZHW, lpLl);
        
        mBtnUpload = new Button(context);
        mBtnUpload.setText("图片上传");
        mBtnUpload.setOnClickListener(this);
        ll.addView(mBtnUpload, lpLl);
        
        mBtnQRCScan = new Button(context);
        mBtnQRCScan.setText("扫码登录");
        mBtnQRCScan.setOnClickListener(this);
        ll.addView(mBtnQRCScan, lpLl);
        
        mLlContainer = new LinearLayout(context);
        mLlContainer.setOrientation(LinearLayout.VERTICAL);
        // Empty holder that createBtnByList fills; it sits below the three fixed buttons.
        ll.addView(mLlContainer, lpLl);
        
        ssv.addView(ll, lpSsv);
        
        setContentView(ssv);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }
    
    /**
     * Scales dp by display density and rounds half up by adding 0.5 before truncating: 3 dp at
     * density 1.5 gives 4.5 + 0.5, so 5 px.
     */
    public int dip2px(int dpValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
    }
    /**
     * The inverse of dip2px with the same rounding: 5 px at density 1.5 is 3.33, and adding 0.5
     * then truncating gives 3.
     */
    public int px2dip(int pxValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
    }

	@Override
	public void onClick(View v) {
		if (btnOpenZHW == v) {
			if (!SsjjFNSpecial.getInstance().isSurportApi(FNSpecialApi4399.API_4399CheckAssiSupportFunc)) {
				return;
			}
			FNSpecialApi4399.getAssiSupportFuncs(mAcitivity, new SsjjFNListener() {

				@Override
				public void onCallback(int code, String msg, SsjjFNParams data) {
					switch (code) {
					case FNSpecialApi4399.CODE_4399_GET_ASSI_SUPPORT_LIST_SUCCEED: {
						toast(msg);
						// Each success rebuilds the button list, replacing the buttons from any
						// earlier query.
						createBtnByList(data.getObj(FNSpecialApi4399.KEY_ASSI_FUNCS));
						break;
					}
					
					case FNSpecialApi4399.CODE_4399_GET_ASSI_SUPPORT_LIST_FAILED:
						toast(msg);
						break;
					}
				}
			});
		} else if (mBtnQRCScan == v) {
			if (!SsjjFNSpecial.getInstance().isSurportApi(FNSpecialApi4399.API_4399LoginByQRCodeFunc)) {
				return;
			}
			FNSpecialApi4399.loginByQRCode(mAcitivity, qrcUrl, new SsjjFNListener() {
				
				@Override
				public void onCallback(int code, String msg, SsjjFNParams data) {
					switch (code) {
					case FNSpecialApi4399.CODE_SUCCEED:
						showConfirmDialog();
						break;
						
					case FNSpecialApi4399.CODE_FAILED:
						toast(msg);
						break;
					}
				}
			});
		} else if (mBtnUpload == v) {
			isShrink = !isShrink;
			if (!SsjjFNSpecial.getInstance().isSurportApi(FNSpecialApi4399.API_4399UploadPictureFunc)) {
				return;
			}
			FNSpecialApi4399.uploadPicture(mAcitivity, uploadPic, isShrink, new SsjjFNListener() {
				@Override
				public void onCallback(int code, String msg, SsjjFNParams data) {
					String status = "";
					switch (code) {
					case FNSpecialApi4399.CODE_FAILED:
						status = "failed";
						break;
					case FNSpecialApi4399.CODE_SUCCEED:
						status = "succeed";
						break;
					case FNSpecialApi4399.CODE_CANCLE:
						status = "cancel";
						break;
					case FNSpecialApi4399.CODE_LOADING:
						// The progress values are read as strings and appended, so current 3 of
						// total 10 adds "3/10" to the message.
						status = "loading";
						String totol = data.get(FNSpecialApi4399.KEY_UPLOAD_LOADING_TOTAL_FUNCS);
						String current = data.get(FNSpecialApi4399.KEY_UPLOAD_LOADING_CURRENT_FUNCS);
						msg += "" + current + "/" + totol;
						break;
					// Codes not listed return before anything is logged.
					default:
						return;
					}
					Log.i(TAG, status + ": " + msg);
				}
			});
		}
	}
	
	/**
	 * 扫码确认框
	 */
	protected void showConfirmDialog() {
		// When the confirm API is unsupported, a successful scan is followed by no dialog at all.
		if (!SsjjFNSpecial.getInstance().isSurportApi(FNSpecialApi4399.API_4399ConfirmQRCodeLoginFunc)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mAcitivity);
		builder.setPositiveButton("确认登录", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FNSpecialApi4399.confirmQRCodeLogin(mAcitivity, new SsjjFNListener() {
					
					@Override
					public void onCallback(int code, String msg, SsjjFNParams data) {
						switch (code) {
						case FNSpecialApi4399.CODE_SUCCEED:
							toast("扫码登录成功");
							break;

						case FNSpecialApi4399.CODE_FAILED:
							toast(msg);
							break;
						}
					}
				});
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Cancels the previous toast first, so quick successive messages replace each other instead of
	 * queuing.
	 */
	private void toast(String msg) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(mAcitivity, msg, Toast.LENGTH_SHORT);
		mToast.show();
	}
	/**
	 * Clears the holder, then adds one button per SparseArray entry in index order, labelled by
	 * AssiFunc.getNameById for the key and wired to the entry's listener; a value that is not a
	 * SparseArray, or is empty, leaves the holder empty and toasts "support 0".
	 */
	protected void createBtnByList(Object objFunc) {
		mLlContainer.removeAllViews();
		SparseArray<View.OnClickListener> array = null;
		if (objFunc instanceof SparseArray) {
			array = (SparseArray<View.OnClickListener>) objFunc;
		}
		if (array == null || array.size() == 0) {
			toast("support 0");
			return;
		}
		Button btn;
		View.OnClickListener listener;
		int len = array.size();
		for (int i = 0; i < len; i++) {
			btn = new Button(mAcitivity);
			btn.setText("" + FNSpecialApi4399.AssiFunc.getNameById(array.keyAt(i)));
			listener = array.valueAt(i);
			btn.setOnClickListener(listener);
			mLlContainer.addView(btn, lpLl);
		}
	}
	
	private void doForFuncList(Object objFunc) {
		SparseArray<View.OnClickListener> array = null;
		if (objFunc instanceof SparseArray) {
			array = (SparseArray<View.OnClickListener>) objFunc;
		}
		if (array == null || array.size() <= 0) {
			return;
		}
		View.OnClickListener lis = array.get(FNSpecialApi4399.AssiFunc.SHARE_GAME);
	}
}
