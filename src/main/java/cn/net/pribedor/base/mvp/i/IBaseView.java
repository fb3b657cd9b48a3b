/*
 * BaseFragment declares this contract and leaves every method to its subclasses; BasePresenter
 * types its mRootView by it, so presenters reach the screen only through these calls.
 */
package cn.net.pribedor.base.mvp.i;

import com.trycatch.mysnackbar.Prompt;

/**
 * What a presenter may ask of its screen: loading state and messages.
 */
public interface IBaseView {

    void onLoadStart(boolean show);

    void onLoadFinish();

    void showCenterLoading(String msg);

    void hideCenterLoading();

    void closeLoadingView();

    void showMessage(String message);

    void showSnackSuccessMessage(String message);

    void showSnackSuccessMessage(int resourceId);

    void showSnackErrorMessage(String message);

    void showSnackErrorMessage(int resourceId);

    void showSnackWarningMessage(String message);

    void showSnackLoadingMessage(String message);

    void dismissSnackBar();

    void showLoginPop();

    void showAuthPop();

    /**
     * The other snack methods fix the kind of message by their name; this one takes it as a
     * Prompt.
     */
    void showSnackMessage(String message, Prompt prompt);
}
