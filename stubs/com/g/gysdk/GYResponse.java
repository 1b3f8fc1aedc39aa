// Stand-in for the carrier login SDK (a sign-in service no registry serves): only the members the
// plugin and its login page call.
package com.g.gysdk;

public class GYResponse {
    private final int code;
    private final String msg;
    private final String gyuid;
    private final String operator;

    GYResponse(int code, String msg, String gyuid, String operator) {
        this.code = code;
        this.msg = msg;
        this.gyuid = gyuid;
        this.operator = operator;
    }

    public int getCode() {
        return code;
    }

    /** A plain text, or on pre-login and login success a JSON text whose "data" holds the result. */
    public String getMsg() {
        return msg;
    }

    public String getGyuid() {
        return gyuid;
    }

    /** "CM", "CU" or "CT". */
    public String getOperator() {
        return operator;
    }
}
