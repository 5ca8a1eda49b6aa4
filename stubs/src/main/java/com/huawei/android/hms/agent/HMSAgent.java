/*
 * Stand-in for Huawei's HMS Agent, which no registry reachable here serves: only the members this project
 * calls. It connects at once and finds no update; HUAWEI ID sign-in and sign-out and the game login succeed;
 * pay answers unpaid and finds no unfinished purchase. Only a test's own call sets the codes and lists below.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.common.handler.QueryOrdersHandler;
import com.huawei.android.hms.agent.common.handler.ResultHandler;
import com.huawei.android.hms.agent.pay.PayReq;

import java.util.ArrayList;
import java.util.List;

public final class HMSAgent {
    public static final int SUCCESS = 0;

    /** Whether the app has connected to HMS. */
    public static boolean connected;

    public static void connect(Activity activity, ConnectHandler handler) {
        connected = true;
        handler.onConnect(SUCCESS);
    }

    public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
        handler.onResult(SUCCESS);
    }

    public static final class Game {
        public static boolean floatWindowShown;
        public static int loginCode = SUCCESS;

        public static void showFloatWindow(Activity activity) {
            floatWindowShown = true;
        }

        public static void hideFloatWindow(Activity activity) {
            floatWindowShown = false;
        }

        public static void login(ResultHandler handler) {
            handler.onResult(loginCode);
        }
    }

    public static final class Hwid {
        public static int signInCode = SUCCESS;
        public static int signOutCode = SUCCESS;

        public static void signIn(boolean forceLogin, ResultHandler handler) {
            handler.onResult(signInCode);
        }

        public static void signOut(ResultHandler handler) {
            handler.onResult(signOutCode);
        }
    }

    public static final class Pay {
        public static final int UNPAID = -1;
        public static int payCode = UNPAID;
        /** Paid orders whose result the app has not had yet. */
        public static final List<PayReq> unfinished = new ArrayList<>();
        /** The last request sent to pay. */
        public static PayReq lastReq;

        public static void pay(PayReq req, ResultHandler handler) {
            lastReq = req;
            handler.onResult(payCode);
        }

        public static void queryUnfinished(QueryOrdersHandler handler) {
            handler.onResult(SUCCESS, new ArrayList<>(unfinished));
        }
    }
}
