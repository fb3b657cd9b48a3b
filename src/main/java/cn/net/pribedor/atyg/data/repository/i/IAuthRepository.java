/*
 * Contract for storing and reading the token, phone, auth bean and version-check time;
 * AuthRepository implements it on shared preferences.
 */
package cn.net.pribedor.atyg.data.repository.i;

import cn.net.pribedor.baseproject.data.AuthBean;

public interface IAuthRepository {

    void saveToken(String token);

    String getToken();

    void savePhone(String phone);

    String getPhone();

    /**
     * @Description 保存获取版本信息的时间
     **/
    void saveGetVersionTime();

    /**
     * @Description 获取上次获取版本信息的时间
     **/
    long getGetVersionTime();

    /**
     * @Description 判断用户是否在一天内获取过版本信息
     **/
    boolean isGetVersionCodeOneDay();

    /**
     * Returns whether the bean was stored.
     */
    boolean saveAuthBean(AuthBean authBean);

    AuthBean getAuthBean();

    /**
     * Returns whether the stored login data was removed.
     */
    boolean clearAuthBean();

    void refreshToken();


    /**
     * @Description 将第三方认证信息删除
     **/
    void clearThridAuth();

    /**
     * @Description 是否已登陆
     **/
    boolean isLogin();

    /**
     * @Description 是否游客
     **/
    boolean isTourist();

}
