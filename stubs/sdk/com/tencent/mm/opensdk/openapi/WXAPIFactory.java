// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk). The served build can't run on this JVM
// (its classes fail bytecode verification), so this plain one stands in: WeChat counts as installed
// when its package is; a request is handed to WeChat's app (an intent to its package with the
// request's fields); WeChat's answer comes back in an intent whose extras hold the answer's fields
// ("wx_type", "wx_err_code", and for a sign-in "wx_code" and "wx_state"), which handleIntent reads.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI {
        private Context context;
        private final String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean isWXAppInstalled() {
            if (context == null) throw new IllegalStateException("isWXAppInstalled fail, the api has been detached");
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (context == null || !req.checkArgs() || !isWXAppInstalled()) return false;
            Bundle fields = new Bundle();
            req.toBundle(fields);
            fields.putString("wx_caller_app_id", appId);
            fields.putString("wx_caller_package", context.getPackageName());
            context.startActivity(new Intent().setPackage(WECHAT_PACKAGE).putExtras(fields)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey("wx_type")) return false;
            BaseResp resp;
            switch (extras.getInt("wx_type")) {
                case SendAuth.TYPE:
                    resp = new SendAuth.Resp();
                    break;
                case PayReq.TYPE:
                    resp = new PayResp();
                    break;
                default:
                    return false;
            }
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }

        @Override
        public void detach() {
            context = null;
        }
    }
}
