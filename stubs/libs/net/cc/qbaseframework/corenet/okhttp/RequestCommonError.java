// Stand-in for net.cc.qbaseframework.corenet.okhttp.RequestCommonError from the outside library net.cc.qbaseframework, written from the app's calls.
package net.cc.qbaseframework.corenet.okhttp;

import net.cc.qbaseframework.R;

/**
 * Stand-in for net.cc.qbaseframework.corenet.okhttp.RequestCommonError (outside library), written
 * from its callers in the app. Failures found on this side of a request. The codes are negative so
 * that they never meet a server code (0, 401, 508, ...).
 */
public enum RequestCommonError {
    NO_NETWORK(-1, R.string.request_error_no_network),
    URL_ERROR(-2, R.string.request_error_url),
    TIMEOUT(-3, R.string.request_error_timeout),
    NETWORK_ERROR(-4, R.string.request_error_network),
    /** 非2xx状态码，或返回的不是JSON对象 */
    SERVER_ERROR(-5, R.string.request_error_server),
    UNKOWN_EXCEPTION(-6, R.string.request_error_unknown);

    private final int errorCode;
    private final int errorMsgRes;

    RequestCommonError(int errorCode, int errorMsgRes) {
        this.errorCode = errorCode;
        this.errorMsgRes = errorMsgRes;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 错误码对应的提示文字资源；未知的错误码用UNKOWN_EXCEPTION的
     */
    public static int getErrorMsgRes(int errorCode) {
        for (RequestCommonError error : values()) {
            if (error.errorCode == errorCode) {
                return error.errorMsgRes;
            }
        }
        return UNKOWN_EXCEPTION.errorMsgRes;
    }
}
