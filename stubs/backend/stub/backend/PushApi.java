// Part of the stand-in for the app's HTTP backend (see Backend.java).
package stub.backend;

/** Test hooks of the push and update area (its only endpoint, AppVerGet, is BaseDataApi's). */
public final class PushApi {

    /** Makes AppVerGet answer this internal version number and force flag. */
    public static void setVersion(int interNo, boolean isForce) {
        synchronized (Backend.class) {
            Store.obj("version").fluentPut("InterNo", interNo).put("IsForce", isForce);
        }
    }
}
