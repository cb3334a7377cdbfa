/*
 * Implements the service interface as calls that return the server's reply directly, one method
 * per endpoint, all resolved against one shared base address. Most methods put their arguments
 * into a JSON object and post its text through a new StHttpUtils built on the stored Android
 * context, along with an API version tag. The reply text goes to JsonParser.json2Result together
 * with a new, empty result object of the matching type, and the returned object is cast to that
 * type. A JSONException raised while building a body is printed and becomes a null result, or
 * false for the text-to-speech download. The base address is a static field shared by all
 * instances, so a change made through setUrl reaches every later call in the process. The file
 * downloads take a full URL and do not use the base address.
 */
package com.galravo.sdk.business.impl;

import android.content.Context;
import android.text.TextUtils;

import com.galravo.base.business.listener.IStProgressListener;
import com.galravo.base.util.StHttpUtils;
import com.galravo.base.util.StMd5Util;
import com.galravo.sdk.business.result.AgentAliveResult;
import com.galravo.sdk.business.result.AiOrderCoverOrCancelCreateResult;
import com.galravo.sdk.business.result.AiOrderCreateResult;
import com.galravo.sdk.business.result.AiOrderListCountQueryResult;
import com.galravo.sdk.business.result.AiOrderListQueryResult;
import com.galravo.sdk.business.result.AiOrderRecordDetailQueryResult;
import com.galravo.sdk.business.result.AiOrderRejectedDetailQueryResult;
import com.galravo.sdk.business.result.AiOrderWait2RecordDetailQueryResult;
import com.galravo.sdk.business.result.EnterRoomSuccessResult;
import com.galravo.sdk.business.result.FacePairResult;
import com.galravo.sdk.business.result.InsuranceProductListQueryResult;
import com.galravo.sdk.business.result.LoginResult;
import com.galravo.sdk.business.result.LogoutResult;
import com.galravo.sdk.business.result.OrderDeleteResult;
import com.galravo.sdk.business.result.OssStsResult;
import com.galravo.sdk.business.result.PaperAiOrderCreateResult;
import com.galravo.sdk.business.result.PdfFileDeleteResult;
import com.galravo.sdk.business.result.PdfFileListQueryResult;
import com.galravo.sdk.business.result.PdfFileOssUrlQueryResult;
import com.galravo.sdk.business.result.PdfFileUploadResult;
import com.galravo.sdk.business.result.ProfessionListResult;
import com.galravo.sdk.business.result.PwdRetrieveResult;
import com.galravo.sdk.business.result.QrCodeOrderInfoQueryResult;
import com.galravo.sdk.business.result.QuitRoomSuccessResult;
import com.galravo.sdk.business.result.RoomInfoQueryResult;
import com.galravo.sdk.business.result.SmsSendResult;
import com.galravo.sdk.business.result.SmsVerificationCodeSendResult;
import com.galravo.sdk.business.result.StartRecordResult;
import com.galravo.sdk.business.result.StopRecordResult;
import com.galravo.sdk.business.result.UsrActivateResult;
import com.galravo.sdk.business.result.VersionUpdateResult;
import com.galravo.sdk.business.result.VideoZipFileUploadResult;
import com.galravo.sdk.business.service.IService;
import com.galravo.sdk.util.JsonParser;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the context, each method only appends its endpoint path to the static base, so a new
 * endpoint fits as one more method of the same shape.
 */
public class ServiceImpl implements IService {
    /**
     * Production base address. It is the default for URL_BASE, and once URL_BASE holds it, setUrl
     * will not change it.
     */
    public static final String URL_ONLINE = "https://video-service.example/app/";
    public static final String URL_STAGING = "https://staging-video-service.example/app/";
    /**
     * Handed to every StHttpUtils this class creates. Nothing else is stored per instance.
     */
    private final Context mContext;
    /**
     * Set once when the class loads. Calling a static method from this initialiser works because
     * URL_ONLINE is a compile-time constant, so it is already available. Paths are appended with
     * no separator, so the value must end with a slash: URL_ONLINE + "login" becomes
     * ".../app/login".
     */
    private static String URL_BASE = getReleaseBaseUrl();

    public ServiceImpl(Context context) {
        mContext = context;
    }

    /**
     * Returns the base address that every instance currently uses.
     */
    public static String getUrl() {
        return URL_BASE;
    }

    /**
     * Compares string contents. A system property set to the same text as URL_ONLINE therefore
     * also counts as online.
     */
    public static boolean isOnline() {
        return URL_ONLINE.equals(URL_BASE);
    }

    /**
     * Does nothing while the base is the production address. From any other base, including one
     * stored by an earlier call, the new value is stored as given. Example: the base starts at
     * URL_STAGING, setUrl(URL_ONLINE) switches it, and any later setUrl is then ignored for the
     * rest of the process.
     */
    public static void setUrl(String url) {
        if (!URL_ONLINE.equals(URL_BASE)) {
            URL_BASE = url;
        }
    }

    /**
     * Sends user name, phone number, SMS code and password to account/activate. The JSON keys, not
     * the parameter names, make up the request, so renaming a key changes what is sent.
     */
    @Override
    public UsrActivateResult activateUsr(String username, String mobile, String smsValidateCode, String password) {
        // Stays null if building the body throws.
        UsrActivateResult result = null;

        JSONObject jsonObject = new JSONObject();
        try {
            // put returns the same object, so the chain fills one body.
            jsonObject.put("username", username).put("phoneNum", mobile).put("validateCode", smsValidateCode)
                    .put("password", password);

            // The last argument is the API version tag sent with the request. Most endpoints here
            // use v1.0.0, and a few use v1.1.0.
            String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "account/activate", jsonObject.toString(), "v1.0.0");
            result = (UsrActivateResult) JsonParser.json2Result(new UsrActivateResult(), resultStr);
        } catch (JSONException e) {
            // The exception is only printed, and the method goes on to return the still-null
            // result.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts rciId as the only field. enterRoomSuccess, startRecord and stopRecord use the same
     * one-field body and differ only in path and result type.
     */
    @Override
    public AgentAliveResult agentAlive(int rciId) {
        AgentAliveResult result = null;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rciId", rciId);

            String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "remote/agent/alive", jsonObject.toString(), "v1.0.0");
            result = (AgentAliveResult) JsonParser.json2Result(new AgentAliveResult(), resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public VersionUpdateResult checkUpdate(String deviceId) {
        VersionUpdateResult result = null;

        JSONObject jsonObject = new JSONObject();
        try {
            // The device type is fixed to ANDROID. Only the device id comes from the caller.
            jsonObject.put("deviceType", "ANDROID").put("deviceId", deviceId);
            String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "app/version/update", jsonObject.toString(), "v1.0.0");
            result = (VersionUpdateResult) JsonParser.json2Result(new VersionUpdateResult(), resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 覆盖 、 取消 本地缓存AI订单的远程创建
     */
    @Override
    public AiOrderCoverOrCancelCreateResult coverOrCancelCreateAiOrder(long orderRecordId, int cover) {
        // The order record id and cover are posted to order/add/confirm as given, with no range
        // check on cover.
        AiOrderCoverOrCancelCreateResult result = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderRecordId", orderRecordId);
            jsonObject.put("cover", cover);

            String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "order/add/confirm", jsonObject.toString(), "v1.0.0");
            result = (AiOrderCoverOrCancelCreateResult) JsonParser.json2Result(new AiOrderCoverOrCancelCreateResult(), resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The caller's text is parsed into a JSONObject and written back out. Text that is not a
     * single JSON object therefore throws JSONException, and null is returned before anything is
     * sent.
     */
    @Override
    public AiOrderCreateResult createAiOrder(String orderJson) {
        AiOrderCreateResult result = null;

        try {
            JSONObject jsonObject = new JSONObject(orderJson);
            String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "order/add", jsonObject.toString(), "v1.0.0");
            result = (AiOrderCreateResult) JsonParser.json2Result(new AiOrderCreateResult(), resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same flow and same order/add endpoint as createAiOrder. Only the result type used to parse
     * the reply differs.
     */
    @Override
    public PaperAiOrderCreateResult createPaperAiOrder(String paperOrderJson) {
        PaperAiOrderCreateResult result = null;
        try {
            JSONObject jsonObject = new JSONObject(paperOrderJson);
            String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "order/add", jsonObject.toString(), "v1.0.0");
            result = (PaperAiOrderCreateResult) JsonParser.json2Result(new PaperAiOrderCreateResult(), resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The order record id is sent as a long under orderRecordId.
     */
    @Override
    public OrderDeleteResult deleteOrder(long orderRecordId) {
        OrderDeleteResult result = null;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderRecordId", orderRecordId);

            String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "order/delete", jsonObject.toString(), "v1.0.0");
            result = (OrderDeleteResult) JsonParser.json2Result(new OrderDeleteResult(), resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Keyed by oufId, the same id that queryPdfFileOssUrl takes, not by the order record id.
     */
    @Override
    public PdfFileDeleteResult deletePdfFile(int oufId) {
        PdfFileDeleteResult result = null;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oufId", oufId);

            String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "order/delete/file", jsonObject.toString(), "v1.0.0");
            result = (PdfFileDeleteResult) JsonParser.json2Result(new PdfFileDeleteResult(), resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches a full URL straight into the given file, without URL_BASE. The boolean and any
     * progress callbacks come from StHttpUtils.downloadFile.
     */
    @Override
    public boolean downloadApkFile(File file, String url, IStProgressListener progressListener) {
        return new StHttpUtils(mContext).downloadFile(file, url, progressListener);
    }

    /**
     * Same call as downloadApkFile. The three download methods differ only in name.
     */
    @Override
    public boolean downloadPdfFile(File file, String url, IStProgressListener progressListener) {
        return new StHttpUtils(mContext).downloadFile(file, url, progressListener);
    }

    /**
     * Same call as the other two download methods.
     */
    @Override
    public boolean downloadResourceFile(File file, String url, IStProgressListener progressListener) {
        return new StHttpUtils(mContext).downloadFile(file, url, progressListener);
    }

    @Override
    public EnterRoomSuccessResult enterRoomSuccess(int rciId) {
        EnterRoomSuccessResult result = null;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rciId", rciId);

            // The path lies under remote/agent like agentAlive, and the body shape is the same.
            String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "remote/agent/join-room/success", jsonObject.toString(), "v1.0.0");
            result = (EnterRoomSuccessResult) JsonParser.json2Result(new EnterRoomSuccessResult(), resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 人脸识别
     *
     * @param idCardImageBase64 身份证图片base64
     * @param faceImageBase64   人脸图片base64
     * @param orderRecordId     订单记录ID
     */
    @Override
    public FacePairResult facePair(String idCardImageBase64, String faceImageBase64, long orderRecordId) {
        FacePairResult result = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("idCardImageBase64", idCardImageBase64)
                    .put("faceImageBase64", faceImageBase64)
                    .put("orderRecordId", orderRecordId);
            // Both images travel as base64 text inside one JSON body, so the request size grows
            // with both images.
            String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "order/face-pair", jsonObject.toString(), "v1.0.0");
            result = (FacePairResult) JsonParser.json2Result(new FacePairResult(), resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public ProfessionListResult getProfessionList() {
        // The body is an empty string, so there is no JSON to build, nothing here throws
        // JSONException, and there is no try block.
        String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "order/profession-list", "", "v1.0.0");
        return (ProfessionListResult) JsonParser.json2Result(new ProfessionListResult(), resultStr);
    }

    @Override
    public LoginResult login(String userName, String pwd, String deviceNum) {
        LoginResult result = null;
        JSONObject jsonObject = new JSONObject();
        try {
            // The device number is sent along with the credentials. retrievePwd sends the same
            // deviceNum key.
            jsonObject.put("username", userName).put("password", pwd).put("deviceNum", deviceNum);

            String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "login", jsonObject.toString(), "v1.0.0");
            result = (LoginResult) JsonParser.json2Result(new LoginResult(), resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public LogoutResult logout() {
        //post方式提交
        String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "logout", "", "v1.0.0");
        // Parsed the same way as the other replies. The empty body means no try block is needed.
        return (LogoutResult) JsonParser.json2Result(new LogoutResult(), resultStr);
    }

    @Override
    public AiOrderListQueryResult queryAiOrderList(int type, int page, String search, long[] wait2UploadOrderList) {
        AiOrderListQueryResult result = null;

        JSONObject jsonObject = new JSONObject();
        JSONArray orderArr = new JSONArray();
        try {
            if (wait2UploadOrderList != null) {
                for (long orderRecordId : wait2UploadOrderList) {
                    orderArr.put(orderRecordId);
                }
            }

            jsonObject.put("name", TextUtils.isEmpty(search) ? "" : search)
                    .put("page", page).put("listType", type)
                    .put("perPage", 10).put("wait2UploadOrderList", orderArr);
            String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "order/list", jsonObject.toString(), "v1.0.0");
            result = (AiOrderListQueryResult) JsonParser.json2Result(new AiOrderListQueryResult(), resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public AiOrderListCountQueryResult queryAiOrderListCount(long[] wait2UploadOrderList) {
        AiOrderListCountQueryResult result = null;

        JSONObject jsonObject = new JSONObject();
        JSONArray orderArr = new JSONArray();
        try {
            if (wait2UploadOrderList != null) {
                for (long orderRecordId : wait2UploadOrderList) {
                    orderArr.put(orderRecordId);
                }
            }

            jsonObject.put("wait2UploadOrderList", orderArr);
            String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "order/list/count", jsonObject.toString(), "v1.0.0");
            result = (AiOrderListCountQueryResult) JsonParser.json2Result(new AiOrderListCountQueryResult(), resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public AiOrderRecordDetailQueryResult queryAiOrderRecordDetail(long orderRecordId, long recordingBeginTime) {
        AiOrderRecordDetailQueryResult result = null;

        JSONObject jsonObject = new JSONObject();
        try {
            // The same two values, orderRecordId and recordingBeginTime, are also sent by
            // textToSpeechAndDownload, which uses the v3 tts path instead of the v3 content path.
            jsonObject.put("orderRecordId", orderRecordId).put("recordingBeginTime", recordingBeginTime);
            String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "order/phase/content/v3", jsonObject.toString(), "v1.0.0");
            result = (AiOrderRecordDetailQueryResult) JsonParser.json2Result(new AiOrderRecordDetailQueryResult(), resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public AiOrderRejectedDetailQueryResult queryAiOrderRejectedDetail(long orderRecordId) {
        AiOrderRejectedDetailQueryResult result = null;
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the order record id is sent, to the quality audit path.
            jsonObject.put("orderRecordId", orderRecordId);
            String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "quality/audit/rejected/detail", jsonObject.toString(), "v1.0.0");
            result = (AiOrderRejectedDetailQueryResult) JsonParser.json2Result(new AiOrderRejectedDetailQueryResult(), resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public AiOrderWait2RecordDetailQueryResult queryAiOrderWait2RecordDetail(long orderRecordId) {
        AiOrderWait2RecordDetailQueryResult result = null;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderRecordId", orderRecordId);
            // Posts to order/detail with the order record id as the only field.
            String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "order/detail", jsonObject.toString(), "v1.0.0");
            result = (AiOrderWait2RecordDetailQueryResult) JsonParser.json2Result(new AiOrderWait2RecordDetailQueryResult(), resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public InsuranceProductListQueryResult queryInsuranceProductList(int perPage, int page, int productType, int insureType, int riskType) {
        InsuranceProductListQueryResult result = null;
        JSONObject jsonObject = new JSONObject();
        try {
            // The page size key is spelled perpage in lower case here, while queryAiOrderList uses
            // perPage. This request uses version tag v1.1.0.
            jsonObject.put("perpage", perPage);
            jsonObject.put("page", page);

            // The three type values go into the body as given, with no range check.
            jsonObject.put("productType", productType);
            jsonObject.put("insureType", insureType);
            jsonObject.put("riskType", riskType);

            String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "product/hand/list/v2", jsonObject.toString(), "v1.1.0");
            result = (InsuranceProductListQueryResult) JsonParser.json2Result(new InsuranceProductListQueryResult(), resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public OssStsResult queryOssSts(int videoUrlNums) {
        OssStsResult result = null;

        JSONObject jsonObject = new JSONObject();
        try {
            // videoUrlNums is the only field and is sent unchanged. This endpoint uses version tag
            // v1.1.0.
            jsonObject.put("videoUrlNums", videoUrlNums);
            String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "auth/sts", jsonObject.toString(), "v1.1.0");
            result = (OssStsResult) JsonParser.json2Result(new OssStsResult(), resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public PdfFileListQueryResult queryPdfFileList(long orderRecordId) {
        PdfFileListQueryResult result = null;

        JSONObject json = new JSONObject();
        try {
            json.put("orderRecordId", orderRecordId);
            String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "order/agent/file/list", json.toString(), "v1.0.0");
            result = (PdfFileListQueryResult) JsonParser.json2Result(new PdfFileListQueryResult(), resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public PdfFileOssUrlQueryResult queryPdfFileOssUrl(int oufId) {
        PdfFileOssUrlQueryResult result = null;

        JSONObject json = new JSONObject();
        try {
            json.put("oufId", oufId);
            String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "order/download/file", json.toString(), "v1.0.0");
            result = (PdfFileOssUrlQueryResult) JsonParser.json2Result(new PdfFileOssUrlQueryResult(), resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public QrCodeOrderInfoQueryResult queryQrCodeOrderInfo(String qrCode) {
        //提交json格式数据
        String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "order/or/code", qrCode, "v1.0.0");
        return (QrCodeOrderInfoQueryResult) JsonParser.json2Result(new QrCodeOrderInfoQueryResult(), resultStr);
    }

    @Override
    public RoomInfoQueryResult queryRoomInfo(long orderRecordId) {
        RoomInfoQueryResult result;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderRecordId", orderRecordId);

            String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "remote/agent/get/room-info", jsonObject.toString(), "v1.0.0");
            result = (RoomInfoQueryResult) JsonParser.json2Result(new RoomInfoQueryResult(), resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    @Override
    public QuitRoomSuccessResult quitRoomSuccess(int rciId, int reason) {
        QuitRoomSuccessResult result;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rciId", rciId);
            jsonObject.put("type", reason);

            String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "remote/agent/leave-room", jsonObject.toString(), "v1.0.0");
            result = (QuitRoomSuccessResult) JsonParser.json2Result(new QuitRoomSuccessResult(), resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    @Override
    public PwdRetrieveResult retrievePwd(String username, String mobile, String smsValidateCode, String password, String deviceNum) {
        PwdRetrieveResult result = null;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username).put("phoneNum", mobile).put("validateCode", smsValidateCode)
                    .put("password", password).put("deviceNum", deviceNum);

            String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "forget/password", jsonObject.toString(), "v1.0.0");
            result = (PwdRetrieveResult) JsonParser.json2Result(new PwdRetrieveResult(), resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public SmsSendResult sendSms(String mobile, long orderRecordId) {
        SmsSendResult result = null;

        JSONObject jsonObject = new JSONObject();
        try {
            // The phone number and order record id go to order/notify/remote, and the reply is
            // parsed into SmsSendResult.
            jsonObject.put("phoneNum", mobile).put("orderRecordId", orderRecordId);

            String totalRespStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "order/notify/remote", jsonObject.toString(), "v1.0.0");
            result = (SmsSendResult) JsonParser.json2Result(new SmsSendResult(), totalRespStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public SmsVerificationCodeSendResult sendSmsVerificationCode(String mobile, int type) {
        SmsVerificationCodeSendResult result = null;

        JSONObject jsonObject = new JSONObject();
        try {
            // type is sent as given next to the phone number and is not checked here.
            jsonObject.put("phoneNum", mobile).put("type", type);

            String totalRespStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "send/sms", jsonObject.toString(), "v1.0.0");
            result = (SmsVerificationCodeSendResult) JsonParser.json2Result(new SmsVerificationCodeSendResult(), totalRespStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public StartRecordResult startRecord(int rciId) {
        StartRecordResult result = null;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rciId", rciId);

            // Posts rciId to remote/record/begin. stopRecord posts the same body to
            // remote/record/finish.
            String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "remote/record/begin", jsonObject.toString(), "v1.0.0");
            result = (StartRecordResult) JsonParser.json2Result(new StartRecordResult(), resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public StopRecordResult stopRecord(int rciId) {
        StopRecordResult result = null;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rciId", rciId);

            // Same body as startRecord, with the finish path and result type.
            String resultStr = new StHttpUtils(mContext).postJsonRequestWithVersion(URL_BASE + "remote/record/finish", jsonObject.toString(), "v1.0.0");
            result = (StopRecordResult) JsonParser.json2Result(new StopRecordResult(), resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 通过文件上传压缩包
     */
    @Override
    public VideoZipFileUploadResult submitAiOrder(File jsonFile, File pictureFile, String videoUrl, boolean isRemoteVideo, int rciId, int aStartTime, int bStartTime, long videoDuration) {
        // The form fields depend on isRemoteVideo. A remote video sends submitFlag 2 with rciId,
        // both start times and videoDuration. A local one sends submitFlag 1, and those four
        // arguments are ignored. Example: isRemoteVideo false with videoUrl "" gives a map holding
        // only submitFlag 1.
        Map<String, Object> paramMap;
        if (isRemoteVideo) {
            paramMap = new HashMap<>(6);
            paramMap.put("submitFlag", 2);
            paramMap.put("rciId", rciId);
            paramMap.put("aStartTime", aStartTime);
            paramMap.put("bStartTime", bStartTime);
            paramMap.put("videoDuration", videoDuration);

            // An empty or null videoUrl leaves the key out instead of sending an empty value. The
            // local branch below uses the same rule.
            if (!TextUtils.isEmpty(videoUrl)) {
                paramMap.put("videoUrl", videoUrl);
            }
        } else {
            paramMap = new HashMap<>(2);
            paramMap.put("submitFlag", 1);
            if (!TextUtils.isEmpty(videoUrl)) {
                paramMap.put("videoUrl", videoUrl);
            }
        }

        Map<String, File> videoFileMap = new HashMap<>();
        // Each file part is added only when its file is non-null, so the map passed on may be
        // empty.
        if (jsonFile != null) {
            videoFileMap.put("jsonData", jsonFile);
        }
        if (pictureFile != null) {
            videoFileMap.put("imageData", pictureFile);
        }

        // Multipart upload with version tag v1.1.0. No JSON body is built, so there is no
        // JSONException handling.
        String resultStr = new StHttpUtils(mContext).uploadVideoFiles(URL_BASE + "order/submit", paramMap, videoFileMap, "v1.1.0");
        return (VideoZipFileUploadResult) JsonParser.json2Result(new VideoZipFileUploadResult(), resultStr);
    }

    @Override
    public boolean textToSpeechAndDownload(long orderRecordId, long recordingBeginTime, int rate, File file, IStProgressListener progressListener) {
        // Stays false if building the body throws. Otherwise it holds the boolean returned by
        // postJsonRequestAndDownload.
        boolean flag = false;

        JSONObject jsonObject = new JSONObject();
        try {
            // rate goes into the body beside the order record id and recordingBeginTime.
            jsonObject.put("orderRecordId", orderRecordId).put("rate", rate).put("recordingBeginTime", recordingBeginTime);
            flag = new StHttpUtils(mContext).postJsonRequestAndDownload(URL_BASE + "order/tts/v3", jsonObject.toString(), file, "v1.0.0", progressListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public PdfFileUploadResult uploadPdfFile(File pdfFile, long orderRecordId, IStProgressListener progressListener) {
        // All form values are strings here, unlike the object-valued map in submitAiOrder.
        Map<String, String> params = new HashMap<>(1);
        params.put("orderRecordId", String.valueOf(orderRecordId));
        params.put("fileName", pdfFile.getName());
        // fixed locale so the formatted size can be parsed back as a double
        String size = String.format(Locale.US, "%.1f", (double) pdfFile.length() / 1000000);
        // The size is in megabytes of 1,000,000 bytes, rounded to one decimal, with 0.1 as the
        // floor. Example: 40,000 bytes gives 0.04, which formats as "0.0", is raised to "0.1" and
        // is sent as "0.1M". 2,345,678 bytes gives "2.3", sent as "2.3M". An empty file is also
        // sent as "0.1M".
        if (Double.parseDouble(size) < 0.1) {
            size = "0.1";
        }
        params.put("fileSize", size + "M");

        // The MD5 is computed from the file here, before the upload call starts.
        params.put("fileMd5", StMd5Util.getFileMd5(pdfFile));

        // The file goes as part fileData. Progress is reported only through the listener handed to
        // uploadFile.
        String resultStr = new StHttpUtils(mContext).uploadFile(URL_BASE + "order/upload/file", params, "fileData", pdfFile, "v1.0.0", progressListener);
        return (PdfFileUploadResult) JsonParser.json2Result(new PdfFileUploadResult(), resultStr);
    }

    /**
     * Reads a JVM system property. When it is unset, the production address is used, so isOnline
     * is true and setUrl has no effect. Any other property value leaves setUrl free to change the
     * base later.
     */
    private static String getReleaseBaseUrl() {
        // 系统属性dhag.server.url可将App指向其他服务器（如本机的后台替身）
        return System.getProperty("dhag.server.url", URL_ONLINE);
    }
}
