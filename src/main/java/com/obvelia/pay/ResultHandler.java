/*
 * Turns the string result of a sky payment into a verdict for SkyPayChannel.handleResult. Only
 * message 1000 is parsed; every path that does not return early reports failure "-1".
 */
package com.obvelia.pay;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public final class ResultHandler extends Handler {
	private final SkyPayChannel owner;

	public ResultHandler(SkyPayChannel skyPayChannel) {
		owner = skyPayChannel;
	}

	@Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what == 1000) {
            // 获取支付结果
            String backParams = (String) msg.obj;

            Map<String, String> orderInfosMap = new HashMap<String, String>();
            // Splitting on both separators yields keys and values in turn.
            // "msg_code=100&pay_status=102&pay_price=200" gives six tokens read in pairs, so
            // values must not contain & or =.
            String[] split = backParams.split("&|=");
            for (int i = 0; i < split.length; i += 2) {
                orderInfosMap.put(split[i], split[i + 1]);
            }

            String code = orderInfosMap.get("msg_code");
            int errCode = 0;
            // A missing or non-numeric msg_code makes parseInt throw here.
            int msg_code = Integer.parseInt(code);
            
            if (msg_code == 101){
            	try{
                   // If handleResult throws, the empty catch falls through to the final "-1"
                   // report.
                   owner.handleResult(false, orderInfosMap.get("error_code"));
                   return;
            	}catch(Exception e){
            	}
 	
            } else if (msg_code == 100) {
            	// Without pay_status the message is dropped and no result is reported at all.
            	if(orderInfosMap.get("pay_status") == null){
            		return;
            	}
            	
                code = orderInfosMap.get("pay_status");
                int pay_status = Integer.parseInt(code);
                code = orderInfosMap.get("pay_price");
                int pay_price = Integer.parseInt(code);
                
                if(orderInfosMap.get("error_code") != null ) {
                	code = orderInfosMap.get("error_code");
                    errCode = Integer.parseInt(code);
                }

                // Success needs both pay_status 102 and a positive pay_price. Status 102 with
                // pay_price 0 fails with errCode, which is 0 when no error_code was sent.
                if (pay_status == 102 && pay_price > 0){
                	if(PayConfig.PayType == PayConfig.TPAD_SKY){
                		owner.handleResult(true, "success_sky");
                	}else{
                		owner.handleResult(true, "success");
                	}              	
                } else{
                    owner.handleResult(false, errCode+"");
                }
                
                return;
            }
        }

        // 失败
        owner.handleResult(false, "-1");
    }
}
