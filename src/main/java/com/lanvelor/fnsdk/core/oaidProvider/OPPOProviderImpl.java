/*
 * init records whether the open-id package is installed. Each getImeiOaid call binds its identify
 * service and sends one binder transaction with this app's package name, its signing-certificate
 * SHA-1 and "OUID". The returned string goes to the callback, then the connection is unbound, so
 * every request makes its own connection.
 */
package com.lanvelor.fnsdk.core.oaidProvider;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.HashMap;

/**
 * OPPO phones: the open-id service answers getSerID(package, signature sha1, "OUID") over its
 * binder. Without that service the provider stays unusable.
 */
class OPPOProviderImpl implements IImeiOaidProvider {

	private static final String PKG = "com.heytap.openid";
	/**
	 * Set only by init and reported by isVali; getImeiOaid does not check it.
	 */
	private boolean available = false;

	@Override
	public boolean init(Context context) {
		try {
			// A missing package throws NameNotFoundException, which the catch turns into an
			// unusable provider instead of a crash.
			context.getPackageManager().getPackageInfo(PKG, 0);
			available = true;
		} catch (Throwable e) {
			available = false;
		}
		return available;
	}

	@Override
	public void getImeiOaid(final Activity context, final IImeiOaidCallback callback) {
		Intent intent = new Intent("action.com.heytap.openid.OPEN_ID_SERVICE");
		// An explicit component means only that package's service can receive the bind.
		intent.setComponent(new ComponentName(PKG, "com.heytap.openid.IdentifyService"));
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					// The service reads the interface token and three strings in this order, under
					// transaction code 1; changing any of them changes or breaks the answer.
					data.writeInterfaceToken("com.heytap.openid.IOpenID");
					data.writeString(context.getPackageName());
					data.writeString(signSha1(context));
					data.writeString("OUID");
					service.transact(1, data, reply, 0);
					// Rethrows an exception the service wrote into the reply, so a remote failure
					// reaches the catch instead of being read as the id.
					reply.readException();
					String oaid = reply.readString();
					if (!TextUtils.isEmpty(oaid)) {
						HashMap<String, String> results = new HashMap<String, String>();
						results.put(OAID_KEY, oaid);
						callback.onSucceed(getClass().getName() + " :获取oaid成功", results);
					} else {
						callback.onfaild(getClass().getName() + " :获取oaid失败，oaid为空");
					}
				} catch (Throwable e) {
					// Also catches errors from signSha1, since the hash is computed inside the
					// try.
					callback.onfaild(getClass().getName() + " :获取oaid失败 " + e);
				} finally {
					data.recycle();
					reply.recycle();
					// Runs after success, empty id or error alike, so each request holds the
					// service for one transaction; the parcels go back to their pool.
					context.unbindService(this);
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		// When bindService returns false, no connection callback will come, so the failure is
		// reported here; otherwise the result arrives later in onServiceConnected.
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			callback.onfaild(getClass().getName() + " :服务绑定失败");
		}
	}

	private static String signSha1(Context context) throws Exception {
		// Only the first signing certificate is hashed.
		byte[] cert = context.getPackageManager().getPackageInfo(context.getPackageName(),
				PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA1").digest(cert)) {
			// Each byte becomes two lowercase hex digits, e.g. 0x0A gives "0a" and a negative byte
			// such as -1 gives "ff", so the 20-byte digest yields 40 characters.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	@Override
	public boolean isVali() {
		return available;
	}
}
