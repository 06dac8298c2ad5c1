// Stand-in for the Redsys in-app payment library: why a payment was not made.
package com.redsys.tpvvinapplibrary;

public final class ErrorResponse {

    private final String code;
    private final String desc;

    ErrorResponse(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
