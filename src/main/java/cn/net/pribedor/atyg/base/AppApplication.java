/*
 * Application singleton that, on creation, publishes itself through a static instance and
 * initializes the auth store, the toast helper and the push service. It then fronts the auth store
 * for reading and saving the token, and keeps the current login in a static field. On an auth
 * failure it clears that login and every stored credential, then sends the user to the home
 * screen.
 */
package cn.net.pribedor.atyg.base;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.net.pribedor.atyg.data.repository.AuthRepository;
import cn.net.pribedor.atyg.home.HomeActivity;
import cn.net.pribedor.atyg.utils.WWToast;
import cn.net.pribedor.base.utils.ActivityHandler;
import cn.net.pribedor.baseproject.base.LoanApplication;
import cn.net.pribedor.baseproject.data.AuthBean;

public class AppApplication extends LoanApplication {

    private String mToken;
    private static AuthBean mCurrentLoginAuth;

    private static AppApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        AuthRepository.init(this);
        WWToast.init(this);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }


    public static AppApplication getInstance() {
        return instance;
    }

    public static AuthBean getCurrentLoginAuth() {
        return mCurrentLoginAuth;
    }

    public static void setCurrentLoginAuth(AuthBean currentLoginAuth) {
        mCurrentLoginAuth = currentLoginAuth;
    }

    public String getToken() {
        // Reads from the repository rather than mToken, so a token saved in an earlier run is
        // still returned.
        return AuthRepository.getInstance().getToken();
    }

    public void setToken(String token) {
        mToken = token;
        AuthRepository.getInstance().saveToken(mToken);
    }


    public void handleAuthFail(String message) {
        // The static login is dropped first, then both stored auth records are cleared, before the
        // home screen opens with the boolean extra "data" set to true.
        mCurrentLoginAuth = null;
        AuthRepository.getInstance().clearAuthBean();
        AuthRepository.getInstance().clearThridAuth();
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.putExtra("data", true);
        // Started from whichever activity is current, not from the application context.
        ActivityHandler.getInstance().currentActivity().startActivity(intent);
    }
}
