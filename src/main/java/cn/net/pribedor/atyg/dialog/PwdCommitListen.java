/*
 * Single-method callback through which PwdPop hands over the entered password.
 */
package cn.net.pribedor.atyg.dialog;

/**
 * 密码输入监听
 */
public interface PwdCommitListen {
    void PwdCommit(String psw);
}
