/*
 * Delivers a List of ProfessionInfo through onSuccess; it declares no login-timeout callback of
 * its own, only what the base listener adds.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;
import com.galravo.sdk.business.entity.paper.ProfessionInfo;

import java.util.List;

/**
 * 查询职业列表
 */
public interface IAiOrderQueryProfessionListListener extends IStBaseListener {
    void onSuccess(List<ProfessionInfo> professionInfoList);
}
