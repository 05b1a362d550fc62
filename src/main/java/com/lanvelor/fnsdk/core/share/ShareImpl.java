/*
 * Acts as one FNShareApi that forwards calls to the delegates registered through addApi, in the
 * order they were added. checkShare, getIcon, getName and share go to the first delegate whose
 * isSurport returns true. getSurportList, init, release and the activity lifecycle calls go to
 * every delegate. invoke, isSurportFunc and the on* lifecycle methods reach delegates by method
 * name and parameter types through RefUtil.invoke2. Throwables from delegates are printed rather
 * than passed on.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.RefUtil;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.ArrayList;
import java.util.List;

public class ShareImpl implements FNShareApi {
	/**
	 * 代理
	 */
	private final List<FNShareApi> apis;

	public ShareImpl() {
		apis = new ArrayList<FNShareApi>();
	}

	/**
	 * The same list object is returned by every getSurportList call and emptied by the next call
	 * or by clearAll, so callers holding it see it change.
	 */
	private final List<String> supportNames = new ArrayList<String>();

	protected void clearAll() {
		apis.clear();
		supportNames.clear();
	}

	protected void addApi(FNShareApi api) {
		// Null delegates are ignored, so loops over apis never get a null element.
		if (api != null) {
			apis.add(api);
		}
	}

	@Override
	public boolean checkShare(String shareTo) {
		// The first delegate that supports the target decides the result. If its isSurport or
		// checkShare throws, the loop goes on to later delegates.
		for (FNShareApi api : apis) {
			try {
				if (api.isSurport(shareTo)) {
					return api.checkShare(shareTo);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public Bitmap getIcon(String shareTo) {
		LogUtil.i("share getIcon -> " + shareTo);
		for (FNShareApi api : apis) {
			try {
				if (api.isSurport(shareTo)) {
					return api.getIcon(shareTo);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public String getName(String shareTo) {
		LogUtil.i("share getName -> " + shareTo);
		for (FNShareApi api : apis) {
			try {
				if (api.isSurport(shareTo)) {
					return api.getName(shareTo);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		// An empty string, not null, means no delegate claims the target.
		return "";
	}

	@Override
	public List<String> getSurportList() {
		LogUtil.i("share getSurportList");
		// The list is rebuilt on each call by appending every delegate's list in order; duplicates
		// across delegates are kept.
		supportNames.clear();

		for (FNShareApi api : apis) {
			try {
				List<String> list = api.getSurportList();
				if (list != null) {
					supportNames.addAll(list);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return supportNames;
	}


	@Override
	public void init(Activity act) {
		LogUtil.i("share init");
		for (FNShareApi api : apis) {
			try {
				api.init(act);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public boolean invoke(Activity act, String funcName,
			SsjjFNParams params, SsjjFNListener listener) {
		boolean bSupport = false;

		for (FNShareApi api : apis) {
			// The flag is reset to false on each pass. A null result or a non-Boolean result,
			// whose failed cast is caught, counts as unsupported.
			Boolean support = false;
			try {
				support = (Boolean) RefUtil.invoke2(api, "invoke",
						new Class[]{
						Activity.class,
						String.class,
						SsjjFNParams.class,
						SsjjFNListener.class
					}, new Object[]{
						act,
						funcName,
						params,
						listener
					});
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// Every delegate is invoked even after one reports support; the result is true if any
			// of them did.
			if (!bSupport && support != null && support) {
				bSupport = true;
			}
		}

		return bSupport;
	}

	@Override
	public boolean isSurport(String shareTo) {
		for (FNShareApi api : apis) {
			try {
				if (api.isSurport(shareTo)) {
					return true;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public boolean isSurportFunc(String funcName) {
		for (FNShareApi api : apis) {
			Boolean support = false;
			try {
				support = (Boolean) RefUtil.invoke2(api,"isSurportFunc",
						new Class[]{
							String.class
						}, new Object[]{
							funcName
						});
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// Unlike invoke, the search stops at the first delegate that reports the function.
			if (support != null && support) {
				return true;
			}
		}
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (FNShareApi api : apis) {
			try {
				RefUtil.invoke2(api, "onActivityResult",
						new Class[]{
							int.class, int.class,
							Intent.class
						}, new Object[]{
							requestCode, resultCode,
							data
						});
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public void onDestroy() {
		for (FNShareApi api : apis) {
			try {
				RefUtil.invoke2(api, "onDestroy",
						new Class[]{}, new Object[]{});
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public void onNewIntent(Intent intent) {
		for (FNShareApi api : apis) {
			try {
				RefUtil.invoke2(api, "onNewIntent",
						new Class[]{
							Intent.class
						}, new Object[]{
							intent
						});
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public void onPause() {
		for (FNShareApi api : apis) {
			try {
				RefUtil.invoke2(api, "onPause",
						new Class[]{}, new Object[]{});
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public void onRestart() {
		for (FNShareApi api : apis) {
			try {
				RefUtil.invoke2(api, "onRestart",
						new Class[]{}, new Object[]{});
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public void onResume() {
		for (FNShareApi api : apis) {
			try {
				RefUtil.invoke2(api, "onResume",
						new Class[]{}, new Object[]{});
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public void onStart() {
		for (FNShareApi api : apis) {
			try {
				RefUtil.invoke2(api, "onStart",
						new Class[]{}, new Object[]{});
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public void onStop() {
		for (FNShareApi api : apis) {
			try {
				RefUtil.invoke2(api, "onStop",
						new Class[]{}, new Object[]{});
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void release(Activity act) {
		LogUtil.i("share release");
		for (FNShareApi api : apis) {
			try {
				api.release(act);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void share(Activity activity, String shareTo, FNShareItem item,
			FNShareListener listener) {
		LogUtil.i("share -> " + shareTo);
		LogUtil.i(item + "");
		// With no delegates this only logs; the listener still gets onFail further down because
		// isFound stays false.
		if (apis.size() == 0) {
			LogUtil.log("share err: 无分享sdk");
		}

		boolean isFound = false;

		// A single try wraps the whole loop, so a throw from any delegate ends the search. If
		// share itself throws, isFound stays false and the listener gets onFail as well.
		try {
			for (FNShareApi api : apis) {
				if (api.isSurport(shareTo)) {
					api.share(activity, shareTo, item, listener);

					isFound = true;
					break;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (!isFound) {
			LogUtil.i("not found: " + shareTo);

			if (null != listener) {
				listener.onFail(item, "不支持分享到 " + shareTo);
			}
		}
	}

}
