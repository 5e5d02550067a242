/*
 * Request body carrying a list of token entries; the field is package-private, so other packages
 * reach it only through the getter and setter.
 */
package com.mivotro.newton.utils.push.bean;

import java.util.List;

/**
 * <p>
 * token信息，请求bean
 *
 */

public class TokensRequest {

    List<PushRequestInfo> tokens;

    public List<PushRequestInfo> getTokens() {
        return tokens;
    }
    public void setTokens(List<PushRequestInfo> tokens) {
        this.tokens = tokens;
    }
}
