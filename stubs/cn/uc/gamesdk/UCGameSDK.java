/* Stand-in for the UC game SDK (sign-in and billing service, not rebuilt): only what the game calls. */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Calls back at once, on the calling thread. Billing answers unpaid (-500) unless a test's own
 * call has set {@link #payEnabled}.
 */
public class UCGameSDK {
    private static final UCGameSDK SDK = new UCGameSDK();

    public UCCallbackListener<String> logoutListener;
    public UCOrientation orientation;
    public UCLoginFaceType loginFaceType;
    public boolean payEnabled = false;
    public boolean floatButtonCreated = false;
    public boolean floatButtonShown = false;
    public PaymentInfo lastPayment;
    public final Map<String, JSONObject> extendData = new HashMap<String, JSONObject>();
    private boolean inited = false;
    private String sid;

    public static UCGameSDK defaultSDK() {
        return SDK;
    }

    private static void check(Object listener) throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException();
        }
    }

    public void setLogoutNotifyListener(UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException {
        check(listener);
        logoutListener = listener;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }

    public void setLoginUISwitch(UCLoginFaceType loginFaceType) {
        this.loginFaceType = loginFaceType;
    }

    public void initSDK(Activity activity, UCLogLevel logLevel, boolean debug, GameParamInfo gpi,
            UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        check(listener);
        inited = gpi.cpId != null && gpi.gameId != null && gpi.serverId != null;
        if (inited) {
            listener.callback(0, "init success");
        } else {
            listener.callback(-2, "cpId, gameId and serverId are required");
        }
    }

    public void login(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException {
        check(listener);
        if (!inited) {
            listener.callback(-10, "sdk not initialized");
            return;
        }
        sid = UUID.randomUUID().toString();
        listener.callback(0, "login success");
    }

    public String getSid() {
        return sid;
    }

    public void logout() throws UCCallbackListenerNullException {
        check(logoutListener);
        sid = null;
        logoutListener.callback(0, "logout success");
    }

    public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException, UCFloatButtonCreateException {
        check(listener);
        // Only a flag is set here, with no listener call and no exception; the UC SDK puts a
        // floating button view on the activity.
        floatButtonCreated = true;
    }

    public void showFloatButton(Activity activity, double x, double y, boolean visible)
            throws UCCallbackListenerNullException {
        // Position and activity are ignored; only the flag changes.
        floatButtonShown = floatButtonCreated && visible;
    }

    public void destoryFloatButton(Activity activity) {
        floatButtonCreated = false;
        floatButtonShown = false;
    }

    public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
            throws UCCallbackListenerNullException {
        check(listener);
        lastPayment = info;
        if (!inited) {
            listener.callback(-10, null);
        } else if (!payEnabled) {
            listener.callback(-500, null);
        } else {
            listener.callback(0, new OrderInfo(UUID.randomUUID().toString(), info.getAmount(), 0, "stand-in"));
        }
    }

    public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
        // No exit dialog is shown here, unlike the UC SDK; exit is always confirmed.
        listener.callback(-702, "exit confirmed");
    }

    public void submitExtendData(String type, JSONObject data) {
        extendData.put(type, data);
    }
}
