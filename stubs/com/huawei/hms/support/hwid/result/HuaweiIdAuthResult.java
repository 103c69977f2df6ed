// Stand-in for HUAWEI ID's sign-in result, which the sign-in page hands back as JSON.
package com.huawei.hms.support.hwid.result;

import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiIdAuthResult {

    private Status status;
    private AuthHuaweiId huaweiId;

    public HuaweiIdAuthResult() {
    }

    public HuaweiIdAuthResult(Status status, AuthHuaweiId huaweiId) {
        this.status = status;
        this.huaweiId = huaweiId;
    }

    public HuaweiIdAuthResult fromJson(String json) throws JSONException {
        JSONObject result = new JSONObject(json);
        status = new Status(result.getInt("statusCode"));
        JSONObject account = result.optJSONObject("huaweiId");
        huaweiId = account == null ? null
                : new AuthHuaweiId(account.getString("openId"), account.getString("displayName"));
        return this;
    }

    public String toJson() throws JSONException {
        JSONObject result = new JSONObject().put("statusCode", status.getStatusCode());
        if (huaweiId != null) {
            result.put("huaweiId", new JSONObject().put("openId", huaweiId.getOpenId())
                    .put("displayName", huaweiId.getDisplayName()));
        }
        return result.toString();
    }

    public Status getStatus() {
        return status;
    }

    public AuthHuaweiId getHuaweiId() {
        return huaweiId;
    }
}
