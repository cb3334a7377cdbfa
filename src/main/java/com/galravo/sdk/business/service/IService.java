package com.galravo.sdk.business.service;

import com.galravo.base.business.listener.IStProgressListener;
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

import java.io.File;

/**
 * 服务
 *
 */
public interface IService {

    /**
     * 用户激活
     *
     * @param username
     * @param mobile
     * @param smsValidateCode
     * @param password
     * @return
     */
    UsrActivateResult activateUsr(String username, String mobile, String smsValidateCode, String password);

    /**
     * 租户登录
     *
     * @param userName
     * @param pwd
     * @param deviceNum
     * @return
     */
    LoginResult login(String userName, String pwd, String deviceNum);

    /**
     * uc退出
     *
     * @return
     */
    LogoutResult logout();

    /**
     * 发送验证码
     * @param mobile  手机号码
     * @param type 标识类型
     * @return
     */
    SmsVerificationCodeSendResult sendSmsVerificationCode(String mobile, int type);

    /**
     * 修改密码
     *
     * @param username
     * @param mobile
     * @param smsValidateCode
     * @param password
     * @param deviceNum
     * @return
     */
    PwdRetrieveResult retrievePwd(String username, String mobile, String smsValidateCode, String password, String deviceNum);

    /**
     * 获取专业列表
     *
     * @return
     */
    ProfessionListResult getProfessionList();

    /**
     * 获取版本信息
     *
     * @param deviceId
     * @return
     */
    VersionUpdateResult checkUpdate(String deviceId);

    /**
     * 获取OSS STS
     *
     * @param videoUrlNums
     * @return
     */
    OssStsResult queryOssSts(int videoUrlNums);

    /**
     * 下载ApkFile
     *
     * @param targetFile
     * @param downloadUrl
     * @param progressListener
     * @return
     */
    boolean downloadApkFile(File targetFile, String downloadUrl, IStProgressListener progressListener);

    /**
     * 创建AI单
     *
     * @param orderJson
     * @return
     */
    AiOrderCreateResult createAiOrder(String orderJson);

    /**
     * 上传AI单资源
     *
     * @param jsonFile
     * @param pictureFile
     * @param videoUrl
     * @param isRemoteVideo
     * @param rciId
     * @param aStartTime
     * @param bStartTime
     * @param videoDuration
     * @return
     */
    VideoZipFileUploadResult submitAiOrder(File jsonFile, File pictureFile, String videoUrl, boolean isRemoteVideo, int rciId, int aStartTime, int bStartTime, long videoDuration);

    /**
     * 修改AI单数据
     *
     * @param orderRecordId
     * @param cover
     * @return
     */
    AiOrderCoverOrCancelCreateResult coverOrCancelCreateAiOrder(long orderRecordId, int cover);

    /**
     * 查询AI单待录制详情
     *
     * @param orderRecordId
     * @return
     */
    AiOrderWait2RecordDetailQueryResult queryAiOrderWait2RecordDetail(long orderRecordId);

    /**
     * 查询AI单已驳回详情
     *
     * @param orderRecordId
     * @return
     */
    AiOrderRejectedDetailQueryResult queryAiOrderRejectedDetail(long orderRecordId);

    /**
     * 查询AI单已有记录数据
     *
     * @param orderRecordId
     * @param recordingBeginTime
     * @return
     */
    AiOrderRecordDetailQueryResult queryAiOrderRecordDetail(long orderRecordId, long recordingBeginTime);

    /**
     * 删除AI单
     *
     * @param orderRecordId
     * @return
     */
    OrderDeleteResult deleteOrder(long orderRecordId);

    /**
     * 查询AI单列表数量
     *
     * @param wait2UploadOrderList
     * @return
     */
    AiOrderListCountQueryResult queryAiOrderListCount(long[] wait2UploadOrderList);

    /**
     * 查询AI单列表
     *
     * @param type
     * @param page
     * @param search
     * @param wait2UploadOrderList
     * @return
     */
    AiOrderListQueryResult queryAiOrderList(int type, int page, String search, long[] wait2UploadOrderList);

    /**
     * AI图片比对功能
     *
     * @param idCardImageBase64
     * @param faceImageBase64
     * @param orderRecordId
     * @return
     */
    FacePairResult facePair(String idCardImageBase64, String faceImageBase64, long orderRecordId);

    /**
     * 文本转语音
     *
     * @param orderRecordId
     * @param recordingBeginTime
     * @param rate
     * @param downloadFile
     * @param progressListener
     * @return
     */
    boolean textToSpeechAndDownload(long orderRecordId, long recordingBeginTime, int rate, File downloadFile, IStProgressListener progressListener);

    /**
     * 发送短信
     *
     * @param mobile
     * @param orderRecordId
     * @return
     */
    SmsSendResult sendSms(String mobile, long orderRecordId);

    /**
     * PDF根据状态查询OSS URL
     *
     * @param oufId
     * @return
     */
    PdfFileOssUrlQueryResult queryPdfFileOssUrl(int oufId);

    /**
     * 根据订单ID查询PDF文件列表
     *
     * @param orderRecordId
     * @return
     */
    PdfFileListQueryResult queryPdfFileList(long orderRecordId);

    /**
     * 删除PDF文件
     *
     * @param oufId
     * @return
     */
    PdfFileDeleteResult deletePdfFile(int oufId);

    /**
     * 上传PDF文件
     *
     * @param file
     * @param orderRecordId
     * @param progressListener
     * @return
     */
    PdfFileUploadResult uploadPdfFile(File file, long orderRecordId, IStProgressListener progressListener);

    /**
     * 下载PDF
     *
     * @param targetFile
     * @param downloadUrl
     * @param progressListener
     * @return
     */
    boolean downloadPdfFile(File targetFile, String downloadUrl, IStProgressListener progressListener);

    /**
     * 根据二维码查询订单信息
     *
     * @param qrCode
     * @return
     */
    QrCodeOrderInfoQueryResult queryQrCodeOrderInfo(String qrCode);

    /**
     * 获取保司产品列表
     *
     * @param perPage
     * @param page
     * @param productType
     * @param insureType
     * @param riskType
     * @return
     */
    InsuranceProductListQueryResult queryInsuranceProductList(int perPage, int page, int productType, int insureType, int riskType);

    /**
     * 提交纸质电保
     *
     * @param orderJson
     * @return
     */
    PaperAiOrderCreateResult createPaperAiOrder(String orderJson);

    /**
     * 下载资源
     *
     * @param targetFile
     * @param downloadUrl
     * @param progressListener
     * @return
     */
    boolean downloadResourceFile(File targetFile, String downloadUrl, IStProgressListener progressListener);

    /**
     * 进入远程视频房间
     *
     * @param rciId
     * @return
     */
    EnterRoomSuccessResult enterRoomSuccess(int rciId);

    /**
     * 退出远程视频房间
     *
     * @param rciId
     * @param reason
     * @return
     */
    QuitRoomSuccessResult quitRoomSuccess(int rciId, int reason);

    /**
     * 查询远程视频房间信息
     *
     * @param orderRecordId
     * @return
     */
    RoomInfoQueryResult queryRoomInfo(long orderRecordId);

    /**
     * 坐席存活上报
     *
     * @param rciId
     * @return
     */
    AgentAliveResult agentAlive(int rciId);

    /**
     * 录屏
     *
     * @return
     */
    StartRecordResult startRecord(int rciId);

    /**
     * 停止录屏
     *
     * @return
     */
    StopRecordResult stopRecord(int rciId);
}
