// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk: the served build's classes fail the JVM's
// bytecode verifier, so it can't run here): the members the app calls. See openapi/WXAPIFactory.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/** A request to WeChat. */
public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();

    public boolean checkArgs() {
        return true;
    }

    /** The request's fields, as they are handed to WeChat. */
    public void toBundle(Bundle bundle) {
        bundle.putInt("wx_type", getType());
        bundle.putString("wx_transaction", transaction);
    }
}
