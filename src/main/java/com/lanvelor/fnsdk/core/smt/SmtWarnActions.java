/*
 * Carries out the three button actions of the warning dialog: sending an apply request through the
 * manager's data provider, opening a support channel, and logging out before ending the process.
 * Each action uses the context, event id and view held from construction. The apply result comes
 * back through SmtApplyHandler, which updates the same warnView.
 */
package com.lanvelor.fnsdk.core.smt;

import android.app.Activity;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.EnvConfigRes;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.commonweb.policy.FNPolicyManager;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;
import com.lanvelor.fnsdk.core.util.MnqInfo;
import com.lanvelor.fnsdk.core.util.event.EVManager2;

class SmtWarnActions implements SmtWarnView.SmtActionListener {
    final SmtManager manager;
    final String eventId;
    final SmtWarnView warnView;

    SmtWarnActions(SmtManager smtManager, String eventId, SmtWarnView smtWarnView) {
        this.manager = smtManager;
        this.eventId = eventId;
        this.warnView = smtWarnView;
    }

    @Override
    public void onApplyClick() {
        // The handler is given this object so it can reach warnView and the manager's context when
        // the result arrives. The event log is written as soon as the request starts, not after
        // its result.
        this.manager.dataProvider.ApplyUseSmt(this.manager.context, this.eventId, new SmtApplyHandler(this));
        SmtManager.logYdEventLog("", this.eventId + "|" + ChannelEnv.rid);
    }

    @Override
    public void onKefuClick() {
        // With no support URL configured, the support plugin is reached by reflection, through
        // getInstance and then invokePlugin. Any failure there, including a class that cannot be
        // found, is caught and shown as a toast.
        if (TextUtils.isEmpty(EnvConfigRes.smtKefuUrl)) {
            try {
                Class cls = Class.forName("");
                Object invoke = cls.getMethod("getInstance").invoke(cls);
                cls.getMethod("invokePlugin", Context.class, Integer.TYPE, String.class, Object.class).invoke(invoke, this.manager.context, 0, "invokeSupportApi", 2003);
            } catch (Exception e) {
                Toast.makeText(this.manager.context, "", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            LogUtil.i("kefu url: " + EnvConfigRes.smtKefuUrl);
            // The context is cast to Activity, so the manager must hold an Activity here or the
            // cast throws ClassCastException.
            FNPolicyManager.getInstance().showWebViewByUrl((Activity) this.manager.context, EnvConfigRes.smtKefuUrl, true);
        }
        EVManager2.getInstance().add(MnqInfo.dd(""), "", "", "", true);
        SmtManager.logYdEventLog("", ChannelEnv.rid+"");
    }

    @Override
    public void onExitClick() {
        // Logout runs before the process is killed, since nothing after killProcess can be relied
        // on to run.
        SsjjFNSDK.getInstance().logout((Activity) this.manager.context);
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
