// Stand-in for the WeChat open SDK (see openapi/WXAPIFactory).
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/** WeChat Pay's answer: errCode tells whether the order was paid. */
public class PayResp extends BaseResp {
    @Override
    public int getType() {
        return PayReq.TYPE;
    }
}
