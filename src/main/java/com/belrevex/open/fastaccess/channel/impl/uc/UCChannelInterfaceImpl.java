/*
 * Adapts the UC game SDK to the channel interface. The constructor reads UC settings from the
 * channel's extend-info JSON. applicationInit stores the callbacks and schedules SDK
 * initialisation, which also registers a listener for SDK logout notifications. login runs the SDK
 * login on the UI thread, checks the returned session id with the inherited validateSid, and on
 * success marks the user logged in and shows the float button. The volatile flags isLogged and
 * isLogging are shared between SDK callbacks and the game's calls. isLogged decides whether the
 * activity lifecycle methods create, show or destroy the float button. pay builds its custom info
 * from the inherited userLoginResponse, so it depends on a completed login.
 */
package com.belrevex.open.fastaccess.channel.impl.uc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ChannelInterface;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.LoginCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.ReturnValue;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;

import java.util.Map;

import org.json.JSONObject;

public class UCChannelInterfaceImpl extends AbstractChannelInterfaceImpl
		implements ChannelInterface {
	/**
	 * Created in applicationInit on the calling thread, so switchAccount depends on
	 * applicationInit having run first.
	 */
	Handler handler;
	private UCChannelInfo ucChannelInfo;
	/**
	 * Set only after validateSid succeeds. Cleared by logout and by logout notification code 0.
	 */
	private volatile boolean isLogged = false;
	/**
	 * Blocks a second SDK login while one is pending. Any login callback clears it, whatever its
	 * code.
	 */
	private volatile boolean isLogging = false;

	public UCChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
		super(buildPackageInfo);
		// fastjson maps the extend-info JSON properties onto UCChannelInfo by name. The settings
		// are read once here and used by init and pay.
		ucChannelInfo = JSON.parseObject(buildPackageInfo.getChannelInfo()
				.getExtendInfo(), UCChannelInfo.class);
	}

	@Override
	public void applicationInit(final Context context,
			final InitCallback initCallback, LoginCallback loginCallback,
			PayCallback payCallback) {
		// Stored before init is scheduled, so logout notifications and login results can reach
		// them once the SDK is running.
		this.loginCallback = loginCallback;
		this.payCallback = payCallback;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				ucSdkInit(context, initCallback);
			}
		};
		// new Handler() binds to the current thread's Looper, so the init runnable runs on that
		// thread after 100 ms.
		this.handler = new Handler();
		handler.postDelayed(runnable, 100);
	}

	/**
	 * activity onCreate方法调用
	 * 
	 * @param context
	 */
	public void onCreate(Context context) {
		super.onCreate(context);
		// The float button is rebuilt for a new activity only when a user is already logged in.
		if (this.isLogged) {
			ucSdkCreateFloatButton(context);
			ucSdkShowFloatButton(context);
		}
	}

	/**
	 * activity onConfigurationChanged 方法调用
	 * 
	 * @param newConfig
	 */
	public void onConfigurationChanged(final Context context,
			Configuration newConfig) {
		super.onConfigurationChanged(context, newConfig);
		if (this.isLogged) {
			ucSdkShowFloatButton(context);
		}
	}

	/**
	 * activity onDestroy 方法调用
	 * 
	 * @param context
	 */
	public void onDestroy(Context context) {
		super.onDestroy(context);
		if (this.isLogged) {
			ucSdkDestroyFloatButton(context);
		}
	}

	private void ucSdkInit(final Context context,
			final InitCallback initCallback) {
		// The dialog is indeterminate and cannot be cancelled. It is dismissed in the init
		// callback or in the generic exception path.
		final ProgressDialog dialog = ProgressDialog.show(context, "",
				"正在初始化", true);
		dialog.setCancelable(false);
		try {
			UCGameSDK.defaultSDK().setLogoutNotifyListener(
					new UCCallbackListener<String>() {
						@Override
						public void callback(int statuscode, String msg) {
							String s = "接收到sdk LogoutNotify" + msg + statuscode;
							Log.e("fastaccess", s);
							// Code -11 starts a new login. Code 0 is handled as a finished logout:
							// the float button is destroyed, isLogged is cleared and
							// loginCallback.onLogout fires. Code -2 calls the SDK logout.
							if (statuscode == -11) {
								login(context, null);
							}

							if (statuscode == 0) {
								ucSdkDestroyFloatButton(context);
								isLogged = false;
								if (loginCallback != null) {
									loginCallback.onLogout(msg);
								}
							}

							if (statuscode == -2) {
								ucSdkLogout();
							}
						}
					});

		} catch (UCCallbackListenerNullException e1) {
			Log.e("fastaccess", "UCGameSDK.defaultSDK().setLogoutNotifyListener失败", e1);
		}

		try {
			// gameParamInfo: cpId, gameId, serverId
			GameParamInfo gpi = new GameParamInfo();
			
			// A missing parameter only shows a toast. Init still goes ahead, passing the null
			// value to GameParamInfo.
			if(this.ucChannelInfo.getGameId() == null){
				Toast.makeText(context, "sdk初始化参数gameId不能为空", Toast.LENGTH_LONG).show();
			}
			if(this.ucChannelInfo.getServerId() == null){
				Toast.makeText(context, "sdk初始化参数serverId不能为空", Toast.LENGTH_LONG).show();
			}
			if(this.ucChannelInfo.getCpId() == null){
				Toast.makeText(context, "sdk初始化参数cpId不能为空", Toast.LENGTH_LONG).show();
			}
			
			gpi.setGameId(this.ucChannelInfo.getGameId());// 游戏ID
			gpi.setServerId(this.ucChannelInfo.getServerId()); // 区服ID
			gpi.setCpId(this.ucChannelInfo.getCpId());// CPID
			gpi.setFeatureSwitch(new FeatureSwitch(true, true));
			// The landscape and standard flags in the channel settings choose the SDK orientation
			// and the login UI style.
			UCGameSDK.defaultSDK().setOrientation(this.ucChannelInfo.getLandscape() ? 
					UCOrientation.LANDSCAPE:UCOrientation.PORTRAIT);
			UCGameSDK.defaultSDK().setLoginUISwitch(
					this.ucChannelInfo.getStandard() ? 
					UCLoginFaceType.USE_STANDARD:UCLoginFaceType.USE_WIDGET);

			// context must be an Activity. A ClassCastException here is caught by the generic
			// catch below, which dismisses the dialog and reports the failure.
			UCGameSDK.defaultSDK().initSDK((Activity) context,
					UCLogLevel.DEBUG, this.ucChannelInfo.isDebug(), gpi,
					new UCCallbackListener<String>() {
						@Override
						public void callback(int code, String msg) {
							dialog.dismiss();
							Log.i("fastaccess",
									"UCGameSDK初始化接口返回数据 msg:" + msg + ",code:"
											+ code + ",debug:" + ucChannelInfo.isDebug() + "\n");
							// Only code 0 counts as success. For any other code, the toast and
							// onInitFail happen only when initCallback is non-null, so a re-init
							// started from login with a null callback reports nothing.
							switch (code) {
							case 0:
								if (initCallback != null) {
									initCallback.onInitSuccess(msg);
								}
								break;
							default:
								if (initCallback != null) {
									String err = "UC SDK初始化失败，请检查参数是否配置正确," + msg;
									Log.e("fastaccess", err);
									Toast.makeText(context, err,
											Toast.LENGTH_LONG).show();
									initCallback.onInitFail(err);
								}
								break;
							}
						}
					});
		} catch (UCCallbackListenerNullException e1) {
			Log.e("fastaccess", "ucsdk init failed", e1);
		} catch (Exception e1) {
			// Catches any other exception from building parameters or calling initSDK, including a
			// failed Activity cast.
			Log.e("fastaccess", "ucsdk init failed", e1);
			dialog.dismiss();
			if (initCallback != null) {
				initCallback.onInitFail("UC SDK初始化失败," + e1);
			}
		}

	}

	public void login(final Context context, Object callbackParam) {
		// A call made while a login is pending returns without doing anything.
		if (!this.isLogging) {
			this.isLogging = true;
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						UCCallbackListener<String> callbacklistener = new UCCallbackListener<String>() {
							@Override
							public void callback(int code, String msg) {
								isLogging = false;
								Log.e("fastaccess",
										"UCGameSdk登录接口返回数据:code=" + code + ",msg="
												+ msg);
								if (code == 0) {
									// The session id is taken from the SDK and checked against the
									// inherited currentContext, not the context passed to login.
									sessionId = UCGameSDK.defaultSDK().getSid();
									ReturnValue<UserLoginResponse> r = validateSid(currentContext);
									if(r.isSuccess()){
										isLogged = true;
										loginCallback.onLoginSuccess(r.getValue(), null);
										ucSdkCreateFloatButton(currentContext);
										ucSdkShowFloatButton(currentContext);
									}else{
										loginCallback.onLoginFailed(r, null);
									}
								}
								// After a re-init on code -10, login is not retried here. The
								// re-init result is not reported because its callback is null.
								if (code == -10) {
									// SDK not initialized: initialize again
									ucSdkInit(currentContext, null);
								}

							}

					};
					UCGameSDK.defaultSDK().login((Activity) currentContext,
							callbacklistener);
				} catch (UCCallbackListenerNullException e1) {
					Log.e("fastaccess", "ucsdk login failed", e1);
				}
			}
			});
		}
	}

	/**
	 * Runs on the UI thread. The SDK's float-button callback is only logged.
	 */
	private void ucSdkCreateFloatButton(final Context context) {
		/*
		 * 悬浮按钮的创建方法
		 */
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					UCGameSDK.defaultSDK().createFloatButton(
							(Activity) context,
							new UCCallbackListener<String>() {
								@Override
								public void callback(int statuscode, String data) {
									Log.d("SelectServerActivity`floatButton Callback",
											"statusCode == " + statuscode
													+ "  data == " + data);
								}

							});
				} catch (UCCallbackListenerNullException e) {
					Log.e("fastaccess", "ucSdkCreateFloatButton failed", e);
				} catch (UCFloatButtonCreateException e) {
					Log.e("fastaccess", "ucSdkCreateFloatButton failed", e);
				}
			}
		});

	}

	/**
	 * Runs on the UI thread. Callers clear or check isLogged themselves.
	 */
	private void ucSdkDestroyFloatButton(final Context context) {
		/*
		 * 销毁悬浮按钮。
		 */
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UCGameSDK.defaultSDK().destoryFloatButton((Activity) context);
			}
		});
	}

	/**
	 * An exception from the SDK is swallowed without logging.
	 */
	private void ucSdkLogout() {
		try {
			UCGameSDK.defaultSDK().logout();
		} catch (UCCallbackListenerNullException e) {
		}
	}

	private void ucSdkShowFloatButton(final Context context) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try {
					UCGameSDK
							.defaultSDK()
							.showFloatButton((Activity) context, 100, 50, true);// 显示悬浮按钮
				} catch (UCCallbackListenerNullException e) {
					Log.e("fastaccess", "ucSdkShowFloatButton failed");
				}
			}
		});
	}

	@Override
	public void pay(Context context, String itemName, Integer amount, String callBackInfo) {
		// amount is in hundredths of the SDK unit, which is yuan per its comment. For example, 650
		// becomes 6.5f.
		ucSdkPay((Activity)context, callBackInfo, amount/100f);
	}

	/*
	 * 充值
	 */
	private void ucSdkPay(final Activity activity, final String callbackInfo,
			final float amount) {
		PaymentInfo pInfo = new PaymentInfo();
		// Pipe-separated custom info. For example, uid "u1", channel id 7, debug false and
		// callbackInfo "x" give "u1|7|null|null|false|||x". The literal word null fills two slots
		// and two more slots are left empty.
		String customInfo = userLoginResponse.getUid() + "|" + 
				this.buildPackageInfo.getChannelInfo().getId() + "|null|null|"
				+ this.ucChannelInfo.isDebug() + "|||"
				+ callbackInfo;
		pInfo.setCustomInfo(customInfo);
		pInfo.setServerId(ucChannelInfo.getServerId());
		pInfo.setNotifyUrl(this.buildPackageInfo.getNotifyUrl());
		pInfo.setAmount(amount); // 充值金额（单位元）

		try {
			// The SDK pay call gets the application context, while toasts in the callback use the
			// activity.
			UCGameSDK.defaultSDK().pay(activity.getApplicationContext(), pInfo,
					new UCCallbackListener<OrderInfo>() {
						@Override
						public void callback(int statusCode, OrderInfo orderinfo) {

							if (statusCode == -10) {
								Toast.makeText(activity,
										"UCSDK没有初始化，请先初始化UCSDK", Toast.LENGTH_SHORT)
										.show();
							}
							// Success needs both code 0 and a non-null orderinfo. Code 0 with a
							// null orderinfo reaches neither onSuccess nor onFail.
							if (statusCode == 0
									&& orderinfo != null) {// 当返回码等于成功时
								String orderId = orderinfo.getOrderId(); // 获取订单号
								float orderAmount = orderinfo.getOrderAmount(); // 获取充值金额
								int payWay = orderinfo.getPayWay(); // 获取充值方式
								String payWayName = orderinfo.getPayWayName(); // 充值方式的中文名称

								if (payCallback != null) {
									// The success payload is comma-joined as
									// orderId,amount,payWay,payWayName, for example
									// "A1,6.5,3,name".
									payCallback
											.onSuccess(orderId + ","
													+ orderAmount + "," + payWay
													+ "," + payWayName);
								}
							}

							// Any non-zero code, including -10 (also toasted), reaches onFail.
							if (statusCode != 0 && payCallback != null) {
								payCallback.onFail(statusCode + ",");
							}
						}
					});
		} catch (UCCallbackListenerNullException e) {
			Log.e("uc支付", "uc支付失败", e);
		}
	}

	@Override
	public void switchAccount(final Context context) {
		// The re-login is delayed 600 ms through the handler. It does not wait for any SDK logout
		// notification.
		this.logout(context, null);
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				login(context,null);
			}
		}, 600);
	}

	@Override
	public void logout(Context context, Object callbackParam) {
		try {
        	// isLogged is cleared first, so the lifecycle methods stop touching the float button
        	// even if the SDK logout throws. The button is destroyed through currentContext, not
        	// the context argument.
        	this.isLogged = false;
        	ucSdkDestroyFloatButton(currentContext);
			UCGameSDK.defaultSDK().logout();
		} catch (UCCallbackListenerNullException e) {
			Log.e("fastaccess","UCGameSDK.defaultSDK().logout() 登出失败", e);
		}
	}

	@Override
	public void exit(final Context context, Object callbackParam, final ExitCallback exitCallback) {
		UCGameSDK.defaultSDK().exitSDK((Activity) context,
				new UCCallbackListener<String>() {
					@Override
					public void callback(int code, String msg) {
						// Codes other than -703 and -702 are ignored. exitCallback is called only
						// for -702.
						if (-703 == code) {
							// if-703为取消退出回调，游戏可以不用处理
						} else if (-702 == code) {
							// if-702为退出游戏回调，需要游戏退出
							Log.i("fastaccess", "退出SDK");
							ucSdkDestroyFloatButton(context);
							if(exitCallback != null){
								exitCallback.onExitSuccess(msg);
							}
						}
					}
				});
	}

	@Override
	protected void setUserExtData0(Context context,
			Map<String, String> userExtData) {
		try {
			// Map keys are renamed to the SDK's field names. With org.json, putting a null value
			// leaves that key out, so any missing entry is simply omitted.
			JSONObject jsonExData = new JSONObject();
			// 角色id
			jsonExData
					.put("roleId", userExtData.get("ROLE_ID"));
			// 角色名称
			jsonExData.put("roleName",
					userExtData.get("ROLE_NAME"));
			// 角色等级
			jsonExData.put("roleLevel",
					userExtData.get("ROLE_LEVEL"));
			// 区服id
			jsonExData.put("zoneId",
					userExtData.get("ZONE_ID"));
			// 区服名
			jsonExData.put("zoneName",
					userExtData.get("ZONE_NAME"));
			// The data is submitted under the "loginGameRole" type. Any exception, including one
			// from JSON building, is swallowed, and the log line is written only on success.
			UCGameSDK.defaultSDK().submitExtendData("loginGameRole",
					jsonExData);
			Log.e("UCGameSDK", "提交游戏扩展数据功能调用成功");
		} catch (Exception e) {
		}
	}
}
