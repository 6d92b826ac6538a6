/*
 * Sends a request for an SMS verification code. The caller sets the phone number and message type,
 * then execute builds a form-encoded body and posts it through the shared register request
 * handler. Each callback outcome is reported through fireResult with this task's id. The status
 * moves from running to finished, unless the task was already canceled before execute.
 */
package com.alrilio.common.register.task;

import com.alrilio.common.httpclient.BaseHttpClientListener;
import com.alrilio.common.register.XLRegisterRequestHandler;
import com.alrilio.common.register.XLRegisterTask;
import com.alrilio.common.register.XLRegisterUtil;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送短信验证码
 *
 */
public class XLSendMessageTask extends XLRegisterTask {
    /**
     * Empty by default. putPhoneNo ignores null, so the value encoded below is never null.
     */
    private String mPhoneNo = "";
    /**
     * Sent unchanged in the "type" field; it stays 0 unless putMsgType is called.
     */
    private int mMsgType = 0;

    public XLSendMessageTask(XLRegisterUtil registerUtil) {
        super(registerUtil);
    }

    public void putPhoneNo(String phone) {
        if (phone != null) {
            mPhoneNo = phone;
        }
    }

    public void putMsgType(int type) {
        mMsgType = type;
    }

    @Override
    public void execute() {
        // A task canceled before execute sends nothing and keeps its canceled status.
        if (mStatus != TaskStatus.canceled) {
            mStatus = TaskStatus.running;

            // 请求参数
            StringBuffer paramStr = new StringBuffer();
            // The phone number is form-encoded, so a leading plus arrives as a plus; the IP goes
            // into the form body as given.
            paramStr.append("mobile").append("=").append(android.net.Uri.encode(mPhoneNo));
            // For example, a message type of 2 yields "type=2".
            String type = "type=" + mMsgType;
            paramStr.append("&").append(type);
            paramStr.append("&").append("ip=").append(this.getTaskIp());
            // The version from the register util is appended without encoding.
            paramStr.append("&").append("v=" + getRegisterUtil().getVersion());
            String contentParam = paramStr.toString();

            Header[] headers = new Header[1];
            headers[0] = new BasicHeader("Content-Type",
                    "application/x-www-form-urlencoded");

            final String requestUrl = "";

            StringBuilder content = new StringBuilder();
            // The op and from fields go first, so the body reads
            // "op=sendSms&from=test&mobile=...&type=...&ip=...&v=...".
            content.append("op=sendSms&from=test").append("&").append(contentParam);
            XLRegisterRequestHandler.getInstance().post(headers, requestUrl, content.toString(),
                    new BaseHttpClientListener() {
                        @Override
                        public void onSuccess(int statusCode, Header[] respHeaders, byte[] binaryData) {
                            // Only status 200 reaches the parsing; any other status delivered to
                            // onSuccess fires no result.
                            if (statusCode == 200) {
                                // Decoded with the platform default charset.
                                String str = new String(binaryData);
                                try {
                                    JSONObject joResp = new JSONObject(str);
                                    // optInt and optString do not throw on a missing field; a
                                    // missing "result" falls back to 0.
                                    int result = joResp.optInt("result");
                                    String msg = joResp.optString("msg");
                                    fireResult(3,
                                            result,
                                            msg,
                                            getTaskid());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A body that is not valid JSON is reported as code -1 with
                                    // the message "jsonError".
                                    fireResult(3,
                                            -1,
                                            "jsonError",
                                            getTaskid());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, byte[] content) {
                            // -1 remains for failures that are not HttpResponseException, such as
                            // a connection error; otherwise the HTTP status, for example 404, is
                            // passed on.
                            int statusCode = -1;
                            if (error instanceof HttpResponseException) {
                                HttpResponseException e = (HttpResponseException) error;
                                statusCode = e.getStatusCode();
                            }

                            fireResult(3, statusCode,
                                    "当前网络不可用，请稍后注册",
                                    getTaskid());
                        }
                    });

            // Set as soon as post returns; this method does not wait for either callback.
            mStatus = TaskStatus.finished;
        }
    }
}
