/*
 * Receives callbacks from the WeChat app through the injected IWXAPI. onCreate and onNewIntent
 * pass the incoming intent to handleIntent, which calls onReq for requests from WeChat and onResp
 * for results of this app's own calls. onResp shows the error code as a toast and then finishes.
 * onReq finishes for the get-message and show-message request types and does nothing for the rest.
 */
package com.alnotix.yczs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alnotix.yczs.R;
import com.alnotix.yczs.YczsApplication;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import javax.inject.Inject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final int TIMELINE_SUPPORTED_SDK_INT = Build.TIMELINE_SUPPORTED_SDK_INT;

    @Inject protected IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // wxApi is null until this injection, so it must precede handleIntent; an exception from
        // handling the intent is only printed, and no finish follows.
        YczsApplication.getInstance().getComponent().inject(this);
        try {
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest intent, which onNewIntent alone does
        // not do.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq baseReq) {
        // Only the get-message and show-message commands finish the activity; any other request
        // type leaves it open.
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                close();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                showMessage((ShowMessageFromWX.Req) baseReq);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The first toast shows the raw response type; the second maps errCode to a string
        // resource.
        Toast.makeText(this, "baseresp.getType = " + baseResp.getType(), Toast.LENGTH_SHORT).show();
        int resInt;
        // ERR_COMM shares the fallback with any unlisted code, so both show errcode_unknown.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                resInt = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                resInt = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                resInt = R.string.errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                resInt = R.string.errcode_unsupported;
                break;
            case BaseResp.ErrCode.ERR_COMM:
            default:
                resInt = R.string.errcode_unknown;
                break;
        }
        Toast.makeText(this, resInt, Toast.LENGTH_LONG).show();
        finish();

    }

    private void close() {
        finish();
    }


    /**
     * Expects the message's media object to be a WXAppExtendObject; for any other type the cast
     * fails before finish is reached.
     */
    private void showMessage(ShowMessageFromWX.Req showReq) {
        WXAppExtendObject obj = (WXAppExtendObject) showReq.message.mediaObject;
        StringBuffer msg = new StringBuffer(); // 组织消息内容（当前未显示）
        msg.append("description: ");
        msg.append(showReq.message.description);
        msg.append("\n");
        msg.append("extInfo: ");
        msg.append(obj.extInfo);
        msg.append("\n");
        msg.append("filePath: ");
        msg.append(obj.filePath);
        finish();
    }

}
