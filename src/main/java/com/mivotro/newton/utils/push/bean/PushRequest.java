/*
 * Wraps a list of PushRequestInfo entries under the field name tokens, set through the constructor
 * or the setter. The reference is stored as given, and toString prints the list through its own
 * toString.
 */
package com.mivotro.newton.utils.push.bean;

import java.util.List;

public class PushRequest {

    public List<PushRequestInfo> tokens;

    public PushRequest() {
    }

    public PushRequest(List<PushRequestInfo> tokens) {
        this.tokens = tokens;
    }

    public List<PushRequestInfo> getTokens() {
        return tokens;
    }

    public void setTokens(List<PushRequestInfo> tokens) {
        this.tokens = tokens;
    }

    @Override
    public String toString() {
        return "PushRequest{" +
                "tokens=" + tokens +
                '}';
    }
}
