/*
 * Parses the pay result string into its status, result and memo parts. Each ";"-separated piece is
 * matched by its key, and the text inside the braces is kept. Empty input leaves all three fields
 * null.
 */
package com.mivotro.newton.utils.pay.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果，由 PayTask.pay 返回的 "resultStatus={9000};memo={...};result={...}" 解析而来。
 * resultStatus 9000 成功，8000 处理中，其他失败。
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            // "resultStatus" is tested before "result" because it also starts with "result" and
            // would otherwise land in result.
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            } else if (resultParam.startsWith("memo")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    /**
     * The text between the braces of key={...}.
     */
    private static String getValue(String content, String key) {
        // For "resultStatus={9000}" the prefix length is 14 and the last "}" is at 18, so the
        // value is "9000". When the prefix or the closing brace is missing, the value is "".
        String prefix = key + "={";
        int end = content.lastIndexOf("}");
        if (!content.startsWith(prefix) || end < prefix.length()) {
            return "";
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Rebuilds the raw format; a part that was never parsed prints as "null".
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
