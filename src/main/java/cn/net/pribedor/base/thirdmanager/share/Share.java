/*
 * Targets handed to OnShareCallbackListener to say which share reported.
 */
package cn.net.pribedor.base.thirdmanager.share;

/**
 * The platform a share goes to.
 */
public enum Share {
    WEIXIN, WEIXIN_CIRCLE, QQ
}
