package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;

public interface ILoginListener extends IStBaseListener {
    /**
     * @param status        登录状态；200：成功；401作废；402状态未变更；403企业id入参非法；405或406 userId非法；
     * @param token         登录成功后返回的token
     * @param switchingFlag ，账号资料修改权限, true：配置企业选项“是”显示项目选择列表；false：配置企业选项“否”隐藏项目选择列表，只显示项目列表必须显示有一个选中状态
     */
    void onSuccess(int status, String token, String faceFlag, String switchingFlag);
}
