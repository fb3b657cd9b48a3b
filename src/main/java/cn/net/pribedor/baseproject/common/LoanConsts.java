package cn.net.pribedor.baseproject.common;

/**
 * Constants shared by the app's screens; the app's Consts adds its own.
 */
public class LoanConsts {
}
