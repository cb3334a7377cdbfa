/*
 * onSuccess delivers a List of PdfFileInfo; onLoginTimeout reports a login timeout; both sit on
 * top of the base listener.
 */
package com.galravo.sdk.business.listener;

import com.galravo.base.business.listener.IStBaseListener;
import com.galravo.sdk.business.entity.PdfFileInfo;

import java.util.List;

public interface IQueryFileListListener extends IStBaseListener {

    void onSuccess(List<PdfFileInfo> fileList);

    void onLoginTimeout();
}
