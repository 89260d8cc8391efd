/*
 * Receives WeChat Pay results delivered to this activity and turns them into in-app navigation.
 * onCreate and onNewIntent both pass the incoming intent to the WeChat API object, which calls
 * back onResp, and onResp acts only on pay responses. On success it reads the shared static
 * MaikangApplication.WeiX code, which this activity only reads, to pick which payment screens to
 * close through their static instance fields and what follows: a success screen, a RongIM private
 * chat with a custom message, or a local broadcast. Cancel and other error codes only close this
 * activity with a toast.
 */
package com.jd.maikangapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.activity.CollegepaymentActivity;
import com.jd.maikangapp.activity.CommodityPayActivity;
import com.jd.maikangapp.activity.CommodityPaysuccessActivity;
import com.jd.maikangapp.activity.ConsultationpayActivity;
import com.jd.maikangapp.activity.DoorConsultationpayActivity;
import com.jd.maikangapp.activity.DoorexpertdetaialActivity;
import com.jd.maikangapp.activity.DoorserviceTailmoneypayActivity;
import com.jd.maikangapp.activity.DoorservicepayActivity;
import com.jd.maikangapp.activity.MyProjectpaymentActivity;
import com.jd.maikangapp.activity.PaySuccessActivity;
import com.jd.maikangapp.activity.ProjectpaymentActivity;
import com.jd.maikangapp.activity.RechargeActivity;
import com.jd.maikangapp.activity.ViewplanActivity;
import com.jd.maikangapp.ry.message.InformationMessage;
import com.jd.maikangapp.ry.message.WritesingleMessage;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	/**
	 * Obtained in onCreate and used only for the local broadcasts of codes "7", "8" and "9", which
	 * reach only receivers registered in this app process.
	 */
	LocalBroadcastManager mLocalBroadcastManager;
	
	/**
	 * Created in onCreate before handleIntent runs, so onNewIntent relies on onCreate having
	 * already run on this instance.
	 */
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.pay_result);
		
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		
		// The app id string passed here identifies the app to the WeChat SDK, and the handleIntent
		// calls below depend on this object.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		
    	// Parses the launch intent and, if it carries a WeChat message, calls back onReq or onResp
    	// on this activity.
    	api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery, since this instance may be
		// reused for a later payment result.
		setIntent(intent);
        api.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses are handled; any other response type leaves the activity open.
		if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
			// finish only schedules closing, so the rest of this method still runs, including
			// startActivity and the RongIM connect callbacks that use this activity as their
			// context.
			finish();
            // errCode 0 means the payment succeeded; the WeChat SDK reports a user cancellation as
            // -2, handled further down.
            if(resp.errCode==0){
            	Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
			            	
            	// A null or empty WeiX shows the success toast but closes no other screens and
            	// starts nothing, and any value outside "0" to "9" behaves the same way.
            	if(!TextUtils.isEmpty(MaikangApplication.WeiX)){
                	if("0".equals(MaikangApplication.WeiX)){
    	            	// Each payment screen exposes a static instance field, and the null check
    	            	// covers the case where that screen is already gone.
    	            	if(RechargeActivity.instance != null){
    	        			RechargeActivity.instance.finish();
    	        		}
                	}else if("1".equals(MaikangApplication.WeiX)){
                		if(CollegepaymentActivity.instance != null){
                			CollegepaymentActivity.instance.finish();
                		}
                	}else if("2".equals(MaikangApplication.WeiX)){
                		if(ProjectpaymentActivity.instance != null){
                			ProjectpaymentActivity.instance.finish();
                		}
                		Intent intent = new Intent(WXPayEntryActivity.this,PaySuccessActivity.class);
                		intent.putExtra("pay", "微信");
                		// price is read from the shared application state at this moment, so it
                		// must still hold the amount that was paid.
                		intent.putExtra("money", MaikangApplication.price);
                		startActivity(intent);
                	}else if("3".equals(MaikangApplication.WeiX)){//订单
                		Intent intent = new Intent(WXPayEntryActivity.this,PaySuccessActivity.class);
                		intent.putExtra("pay", "微信");
                		intent.putExtra("money", MaikangApplication.price);
                		startActivity(intent);
                		if(MyProjectpaymentActivity.instance != null){
                			MyProjectpaymentActivity.instance.finish();
                		}
                	}else if("4".equals(MaikangApplication.WeiX)){//图文咨询
                		if(ConsultationpayActivity.instance != null){
                			ConsultationpayActivity.instance.finish();
                		}
    					// Connects with the token stored under "rytoken"; the chat and message
    					// only happen in onSuccess, which may arrive after this activity has
    					// finished.
    					RongIM.connect(MaikangApplication.preferences.getString("rytoken"), new RongIMClient.ConnectCallback() {
    						
    						@Override
    						public void onTokenIncorrect() {
    							
    						}
    						
    						@Override
    						public void onSuccess(String userid) {
    							
    							// Opens the private chat with the user id ryid and the title
    							// rydoctorname, both read from the application instance when the
    							// callback runs.
    							RongIM.getInstance().startPrivateChat(WXPayEntryActivity.this, MaikangApplication.getInstance().ryid, MaikangApplication.getInstance().rydoctorname);
    							RongIM.getInstance().setMessageAttachedUserInfo(true);
    				        	
    							// The custom message carries ryid and doctorid and goes to the
    							// same private conversation just opened; a failed send is only
    							// logged.
    							WritesingleMessage writesingleMessage = WritesingleMessage.obtain(MaikangApplication.getInstance().ryid,MaikangApplication.getInstance().doctorid);
    			                RongIM.getInstance().sendMessage(Message.obtain(MaikangApplication.getInstance().ryid, Conversation.ConversationType.PRIVATE, writesingleMessage), null, null, new IRongCallback.ISendMessageCallback() {
    								
    								@Override
    								public void onSuccess(Message message) {
    								}
    								
    								@Override
    								public void onError(Message message, RongIMClient.ErrorCode errorCode) {
    									Log.e("WXPayEntryActivity", "--sendMessage onError" + errorCode);
    								}
    								
    								@Override
    								public void onAttached(Message message) {
    									
    								}
    							});
    			                finish();
    						}
    						
    						@Override
    						public void onError(RongIMClient.ErrorCode errorCode) {
    							Log.d("LoginActivity", "--onError" + errorCode);
    						}
    					});
                	}else if("5".equals(MaikangApplication.WeiX)){//商品
                		if(CommodityPayActivity.instance != null){
                			CommodityPayActivity.instance.finish();
                		}
                		Intent intent = new Intent(WXPayEntryActivity.this,CommodityPaysuccessActivity.class);
                		intent.putExtra("money", MaikangApplication.price);
                		startActivity(intent);
                	}else if("6".equals(MaikangApplication.WeiX)){//上门服务图文咨询
                		// Code "6" closes two screens, the pay screen and the expert detail
                		// screen, before connecting.
                		if(DoorConsultationpayActivity.instance != null){
                			DoorConsultationpayActivity.instance.finish();
                		}
                		if(DoorexpertdetaialActivity.instance != null){
                			DoorexpertdetaialActivity.instance.finish();
                		}
    					RongIM.connect(MaikangApplication.preferences.getString("rytoken"), new RongIMClient.ConnectCallback() {
    						
    						@Override
    						public void onTokenIncorrect() {
    							
    						}
    						
    						@Override
    						public void onSuccess(String userid) {
    							
    							RongIM.getInstance().startPrivateChat(WXPayEntryActivity.this, MaikangApplication.getInstance().ryid, MaikangApplication.getInstance().rydoctorname);
    							RongIM.getInstance().setMessageAttachedUserInfo(true);
    				        	
    							// Unlike code "4", this message carries orderid instead of
    							// doctorid.
    							InformationMessage informationMessage = InformationMessage.obtain(MaikangApplication.getInstance().ryid,MaikangApplication.getInstance().orderid);
    			                RongIM.getInstance().sendMessage(Message.obtain(MaikangApplication.getInstance().ryid, Conversation.ConversationType.PRIVATE, informationMessage), null, null, new IRongCallback.ISendMessageCallback() {
    								
    								@Override
    								public void onSuccess(Message message) {
    								}
    								
    								@Override
    								public void onError(Message message, RongIMClient.ErrorCode errorCode) {
    									Log.e("WXPayEntryActivity", "--sendMessage onError" + errorCode);
    								}
    								
    								@Override
    								public void onAttached(Message message) {
    									
    								}
    							});
    						}
    						
    						@Override
    						public void onError(RongIMClient.ErrorCode errorCode) {
    							Log.d("LoginActivity", "--onError" + errorCode);
    						}
    					});
    					
                	}else if("7".equals(MaikangApplication.WeiX)){//上门服务
                		if(DoorservicepayActivity.instance != null){
                			DoorservicepayActivity.instance.finish();
                		}
                		if(ViewplanActivity.instance != null){
                			ViewplanActivity.instance.finish();
                		}
    					// Codes "7" and "8" send the same "com.jd.maikangapp.service" action with
    					// no extras, so a receiver cannot tell them apart from the intent alone.
    					Intent intent = new Intent("com.jd.maikangapp.service");
    					mLocalBroadcastManager.sendBroadcast(intent);
                	}else if("8".equals(MaikangApplication.WeiX)){//上门服务尾款
                		if(DoorserviceTailmoneypayActivity.instance != null){
                			DoorserviceTailmoneypayActivity.instance.finish();
                		}
    					Intent intent = new Intent("com.jd.maikangapp.service");
    					mLocalBroadcastManager.sendBroadcast(intent);
                	}
                	else if("9".equals(MaikangApplication.WeiX)){//签约
    					// Code "9" closes no screen; it only notifies receivers of the
    					// "com.jd.maikangapp.sign" action.
    					Intent intent = new Intent("com.jd.maikangapp.sign");
    					mLocalBroadcastManager.sendBroadcast(intent);
                	}
            	}
        	}else if(-2 == resp.errCode){
    			finish();
				Toast.makeText(this, "取消支付", Toast.LENGTH_LONG).show();
			}else{
    			finish();
				// Any other code is appended to the failure toast, so for example -1 shows the
				// message followed by "-1".
				Toast.makeText(this, "支付失败" + resp.errCode,Toast.LENGTH_LONG).show();
			}
		}
	}

}
