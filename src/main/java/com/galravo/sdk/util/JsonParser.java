package com.galravo.sdk.util;

import android.text.TextUtils;

import com.galravo.sdk.business.result.BaseResult;

import org.json.JSONException;

/**
 * 将服务器返回的JSON字符串解析到结果对象中
 */
public final class JsonParser {
    private JsonParser() {
    }

    /**
     * @return 解析后的结果对象；json为空或格式错误时返回null
     */
    public static BaseResult json2Result(BaseResult result, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            result.fromJsonString(json);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
