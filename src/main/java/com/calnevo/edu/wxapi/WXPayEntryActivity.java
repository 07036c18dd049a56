/*
 * Handles WeChat payment results, building on WXEntryActivity. onCreate runs the parent setup,
 * then creates its own API object and dispatches the intent again. onNewIntent does the same for
 * later intents. The overridden onResp toasts on payment failures and ends every response with a
 * finish and a fade animation.
 */
package com.calnevo.edu.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.calnevo.edu.R;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.utils.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends WXEntryActivity implements IWXAPIEventHandler {

	private IWXAPI wxapi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The instance is kept in a field so that onNewIntent can reuse it.
		wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxapi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent rather than the one that launched the
		// activity.
		setIntent(intent);
		wxapi.handleIntent(intent, this);
	}


	@Override
	public void onResp(BaseResp baseResp) {
		// Non-payment responses skip the switch but still reach the finish below.
		if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

			switch (baseResp.errCode) {
				case -1:
					ToastUtil.showToast(Application.getIntance(), "微信支付失败");
					finish();
					break;
				// -2 is BaseResp.ErrCode.ERR_USER_CANCEL, so cancelling closes without a message;
				// 0 is ERR_OK.
				case -2:
					finish();
					break;
				case -4:
					ToastUtil.showToast(Application.getIntance(), "微信支付无权限");
					finish();
					break;
				case 0:
					finish();
					break;
				default:
					ToastUtil.showToast(Application.getIntance(), "微信支付出错");
					finish();
					break;

			}
		}
		// Runs after the switch for every response type, whatever the code.
		finish();
		overridePendingTransition(R.anim.activity_alpha_out,R.anim.activity_alpha_out);
	}

}
