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
     * @param usrName
     * @param usrPwd
     * @param mobile
     * @param verifyCode
     * @return
     */
    UsrActivateResult activateUsr(String usrName, String usrPwd, String mobile, String verifyCode);

    /**
     * 租户登录
     *
     * @param account
     * @param password
     * @param smsVerificationCode 短信验证码
     * @return
     */
    LoginResult login(String account, String password, String smsVerificationCode);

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
     * @param account
     * @param mobile
     * @param verifyCode
     * @param password
     * @param confirmPassword
     * @return
     */
    PwdRetrieveResult retrievePwd(String account, String mobile, String verifyCode, String password, String confirmPassword);

    /**
     * 获取专业列表
     *
     * @return
     */
    ProfessionListResult getProfessionList();

    /**
     * 获取版本信息
     *
     * @param version
     * @return
     */
    VersionUpdateResult checkUpdate(String version);

    /**
     * 获取OSS STS
     *
     * @param clientType
     * @return
     */
    OssStsResult queryOssSts(int clientType);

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
     * @param videoZipOldFile
     * @param videoZipNewFile
     * @param orderJson
     * @param isUploadVideoZip
     * @param priority
     * @param serviceType
     * @param userId
     * @param totalFrame
     * @return
     */
    VideoZipFileUploadResult submitAiOrder(File videoZipOldFile, File videoZipNewFile, String orderJson, boolean isUploadVideoZip, int priority, int serviceType, int userId, long totalFrame);

    /**
     * 修改AI单数据
     *
     * @param orderId
     * @param operateType
     * @return
     */
    AiOrderCoverOrCancelCreateResult coverOrCancelCreateAiOrder(long orderId, int operateType);

    /**
     * 查询AI单待录制详情
     *
     * @param orderId
     * @return
     */
    AiOrderWait2RecordDetailQueryResult queryAiOrderWait2RecordDetail(long orderId);

    /**
     * 查询AI单已驳回详情
     *
     * @param orderId
     * @return
     */
    AiOrderRejectedDetailQueryResult queryAiOrderRejectedDetail(long orderId);

    /**
     * 查询AI单已有记录数据
     *
     * @param orderId
     * @param fileVersionId
     * @return
     */
    AiOrderRecordDetailQueryResult queryAiOrderRecordDetail(long orderId, long fileVersionId);

    /**
     * 删除AI单
     *
     * @param orderId
     * @return
     */
    OrderDeleteResult deleteOrder(long orderId);

    /**
     * 查询AI单列表数量
     *
     * @param orderTypeList
     * @return
     */
    AiOrderListCountQueryResult queryAiOrderListCount(long[] orderTypeList);

    /**
     * 查询AI单列表
     *
     * @param pageNum
     * @param pageSize
     * @param ucCode
     * @param orderTypeList
     * @return
     */
    AiOrderListQueryResult queryAiOrderList(int pageNum, int pageSize, String ucCode, long[] orderTypeList);

    /**
     * AI图片比对功能
     *
     * @param srcImage
     * @param destImage
     * @param token
     * @return
     */
    FacePairResult facePair(String srcImage, String destImage, long token);

    /**
     * 文本转语音
     *
     * @param token
     * @param textId
     * @param speakId
     * @param downloadFile
     * @param progressListener
     * @return
     */
    boolean textToSpeechAndDownload(long token, long textId, int speakId, File downloadFile, IStProgressListener progressListener);

    /**
     * 发送短信
     *
     * @param mobile
     * @param token
     * @return
     */
    SmsSendResult sendSms(String mobile, long token);

    /**
     * PDF根据状态查询OSS URL
     *
     * @param orderId
     * @return
     */
    PdfFileOssUrlQueryResult queryPdfFileOssUrl(int orderId);

    /**
     * 根据订单ID查询PDF文件列表
     *
     * @param orderId
     * @return
     */
    PdfFileListQueryResult queryPdfFileList(long orderId);

    /**
     * 删除PDF文件
     *
     * @param orderId
     * @return
     */
    PdfFileDeleteResult deletePdfFile(int orderId);

    /**
     * 上传PDF文件
     *
     * @param file
     * @param orderId
     * @param progressListener
     * @return
     */
    PdfFileUploadResult uploadPdfFile(File file, long orderId, IStProgressListener progressListener);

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
     * @param pageNum
     * @param pageSize
     * @param productType
     * @param projectId
     * @param assetId
     * @return
     */
    InsuranceProductListQueryResult queryInsuranceProductList(int pageNum, int pageSize, int productType, int projectId, int assetId);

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
     * @param recordId
     * @return
     */
    EnterRoomSuccessResult enterRoomSuccess(int recordId);

    /**
     * 退出远程视频房间
     *
     * @param recordId
     * @param reasion
     * @return
     */
    QuitRoomSuccessResult quitRoomSuccess(int recordId, int reasion);

    /**
     * 查询远程视频房间信息
     *
     * @param recordId
     * @return
     */
    RoomInfoQueryResult queryRoomInfo(long recordId);

    /**
     * 坐席存活上报
     *
     * @param roomType
     * @return
     */
    AgentAliveResult agentAlive(int roomType);

    /**
     * 录屏
     *
     * @return
     */
    StartRecordResult startRecord(int location);

    /**
     * 停止录屏
     *
     * @return
     */
    StopRecordResult stopRecord(int location);
}
