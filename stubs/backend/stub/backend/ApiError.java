// Part of the stand-in for the app's HTTP backend (see Backend.java).
package stub.backend;

/** An endpoint's refusal: answered as ErrCode {@link #code} with a Chinese Message. */
public class ApiError extends RuntimeException {
    /** Business refusal (bad parameter, not found, not allowed...). */
    public static final int FAIL = 1;
    /** Unknown or expired sessionId (the app's WWXCallBack.SESSION_INVALID). */
    public static final int SESSION_INVALID = 401;

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiError(String message) {
        this(FAIL, message);
    }
}
