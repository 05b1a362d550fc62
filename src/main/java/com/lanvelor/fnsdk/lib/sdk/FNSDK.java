/*
 * Static entry point. init records the caller's Activity and hands setup to the ApiDispatcher
 * singleton. Named API calls through invoke, support checks and Activity lifecycle events are then
 * forwarded to that same dispatcher. Most of these calls catch any Throwable, print it and return
 * null or false in place of a result. The class also keeps the current Activity, filled from the
 * dispatcher when unset. Its thread helpers wrap each task so that exceptions are printed.
 */
package com.lanvelor.fnsdk.lib.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.lib.impl.ApiDispatcher;

/**
 * 蜂鸟SDK静态类，开发者可通过其方法接口使用所有功能
 * 
 *
 */
public class FNSDK {

	/** 当前SDK的版本号 */
	public static final String VERSION = "3.1.8.70.6";

	/**
	 * 调度器
	 */
	private static ApiDispatcher dispatcher = ApiDispatcher.getInstance();

	/**
	 * 当前activity
	 */
	private static Activity currentActivity = null;
	
	/*--- init {*/
	/**
	 * 初始化接口
	 * 
	 * @param param
	 *            初始化参数，需带有activity
	 * @param back
	 *            回调（如果返回的code为-1，则初始化失败）
	 */
	public static void init(FNParam param, FNBack back) {
		
		LogUtil.log("FNSDK VER: " + VERSION);
		
		try {
			Activity a = getActivity(param);
			if (a == null) {
				LogUtil.e("调用蜂鸟初始化接口失败！"
						+ "参数缺少activity，请先设置 param.putObj(\"activity\", MainActivity.this)");
				// back is called without a null check; a null back throws NullPointerException
				// here, which the catch below prints.
				back.onBack(FNCode.FAIL, "参数缺少activity，请先设置 param.putObj(\"activity\", MainActivity.this)", param);
				return;
			}
			// The Activity is stored before dispatcher.init, so getActivity and runOnUiThread
			// already see it while init runs.
			currentActivity = a;
			
			dispatcher.init(a, param, back);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取内部 Activity 对象
	 */
	public static Activity getActivity() {
		if (currentActivity == null) {
			// The dispatcher's Activity is fetched lazily and then cached; once set, it is
			// replaced only by a later init.
			currentActivity = dispatcher.getActivity();
		}
		return currentActivity;
	}

	/**
     * 获取Activity对象，如果param带有activity对象则返回param的值
     *
     * @param param
     *            参数
     */
	public static Activity getActivity(FNParam param) {
		if (param != null) {
			// The "activity" key wins over "context", and each counts only if it really is an
			// Activity; a plain Context under "context" falls through to the current Activity.
			Object activityObj = param.getObj("activity");
			if (activityObj != null && activityObj instanceof Activity) {
				return (Activity) activityObj;
			}

			Object contextObj = param.getObj("context");
			if (contextObj != null && contextObj instanceof Activity) {
				return (Activity) contextObj;
			}
		}
		
		return getActivity();
	}

    /**
     * 获取 Context 对象
     */
	public static Context getContext() {
		// The stored Activity is returned without the dispatcher fallback that getActivity uses,
		// so it is null until init or getActivity has set it.
		return currentActivity;
	}

    /**
     * 获取Context对象，如果param带有Context对象则返回param的值
     *
     * @param param
     *            参数
     */
	public static Context getContext(FNParam param) {
	    if (param != null) {
            // The order is reversed from getActivity(FNParam): "context" is checked first, and any
            // Context is accepted, not only an Activity.
            Object contextObj = param.getObj("context");
            if (contextObj != null && contextObj instanceof Context) {
                return (Context) contextObj;
            }

            Object activityObj = param.getObj("activity");
            if (activityObj != null && activityObj instanceof Context) {
                return (Context) activityObj;
            }
        }

        return getActivity();
    }

    /**
     * 获取FNSDK的版本号
     */
    public static String getVersion() {
		return VERSION;
	}

    /**
     * 蜂鸟内部调用接口，出现异常时返回null
     *
     * @param name
     *            接口名称
     * @return 返回该API的返回值
     */
	public static Object invoke(String name) {
		return invoke(name, null, null);
	}

    /**
     * 蜂鸟内部调用接口，出现异常时返回null
     *
     * @param name
     *            接口名称
     * @param param
     *            传入的参数
     * @return 返回该API的返回值
     */
	public static Object invoke(String name, FNParam param) {
		return invoke(name, param, null);
	}

    /**
     * 蜂鸟内部调用接口，出现异常时返回null
     *
     * @param name
     *            接口名称
     * @param param
     *            传入的参数
     * @param back
     *            回调信息，该接口是否成功
     * @return 返回该API的返回值
     */
	public static Object invoke(String name, FNParam param, FNBack back) {
		try {
			// The dispatcher's result is returned as is, and any Throwable becomes null, so null
			// means either no value or a failure.
			return dispatcher.invoke3(name, param, back);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

    /**
     * 判断是否支持该接口，出现异常时返回false
     *
     * @param name
     *            接口名称
     */
	public static boolean isSupport(String name) {
		try {
			// An exception gives false, which looks the same as "not supported".
			return dispatcher.isSupport(name);
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

    /*--- activity生命周期接口 {*/

    /**
     * 在activity的onActivityResult调用该接口
     */
	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		try {
			dispatcher.onActivityResult2(requestCode, resultCode, data);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

    /**
     * 在activity的onDestroy调用该接口
     */
	public static void onDestroy() {
		try {
			dispatcher.onDestroy2();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

    /**
     * 在activity的onNewIntent调用该接口
     */
	public static void onNewIntent(Intent intent) {
		try {
			dispatcher.onNewIntent2(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

    /**
     * 在activity的onPause调用该接口
     */
	public static void onPause() {
		try {
			dispatcher.onPause2();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

    /**
     * 在activity的onRestart调用该接口
     */
	public static void onRestart() {
		try {
			dispatcher.onRestart2();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

    /**
     * 在activity的onResume调用该接口
     */
	public static void onResume() {
		try {
			dispatcher.onResume2();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

    /**
     * 在activity的onStart调用该接口
     */
	public static void onStart() {
		try {
			dispatcher.onStart2();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

    /**
     * 在activity的onStop调用该接口
     */
	public static void onStop() {
		try {
			dispatcher.onStop2();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

    /**
     * 释放sdk资源，在activity的finish时调用
     */
	public static void release(FNParam param, FNBack back) {
		// Unlike the lifecycle calls, release does not catch exceptions, so they reach the caller.
		dispatcher.release(param, back);
	}

    /*--- activity生命周期接口 }*/

    /*--- 常用的线程工具接口 {*/

    /**
     * 通过当前activity的runOnUiThread执行runnable，异常会被捕获
     */
    public static void runOnUiThread(Runnable runnable) {
        // This is the same lazy fallback as getActivity(). With no Activity available, or a null
        // runnable, the task is dropped without notice.
        if (currentActivity == null) {
            currentActivity = dispatcher.getActivity();
        }

        Activity a = currentActivity;
        if (a != null && runnable != null) {
            a.runOnUiThread(new SafeUiRunnable(runnable));
        }
    }

    /**
     * 通过handler.post执行runnable
     */
    public static void post(Runnable runnable) {
        post(runnable, 0);
    }

    /**
     * new Handler() binds to the Looper of the thread that first loads FNSDK, which is the main
     * thread only if FNSDK is first used there.
     */
    private static Handler mainHandler = new Handler();

    /**
     * 通过handler执行runnable，delay大于0时使用handler.postDelayed
     */
    public static void post(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }

        SafeRunnable safeRun = new SafeRunnable(runnable);
        // A zero or negative delay posts at once; post(r) passes 0 and so takes this branch.
        if (delay <= 0) {
            mainHandler.post(safeRun);
        } else {
            mainHandler.postDelayed(safeRun, delay);
        }
    }

    /*--- 常用的线程工具接口 }*/

}
