/*
 * Holds the custom JPUSH_MESSAGE permission name for this package as a compile-time constant.
 */
package cn.net.pribedor.atyg;

public final class Manifest{

    public static final class permission {

        /** The permission JPUSH_MESSAGE */
        public static final java.lang.String JPUSH_MESSAGE = "cn.net.pribedor.atyg.permission.JPUSH_MESSAGE";
    }

}
