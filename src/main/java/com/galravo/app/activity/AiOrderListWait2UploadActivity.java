/*
 * Lists recorded orders that are stored locally but not yet uploaded. The user can select several
 * and upload their videos in one batch, and can delete, play back or re-record a single row.
 * Orders come from a file-based query rather than a paged server call: `queryOrders` skips
 * overlapping calls using the inherited `querying` flag and always passes the result to the base
 * list as page 1. A batch runs through an upload helper whose listener drives the progress dialog
 * and drops each finished order from the selection. `cancelUpload` is called on that helper
 * whenever the activity pauses or is destroyed.
 */
package com.galravo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;

import com.galravo.app.adapter.AiOrderListWait2UploadAdapter;
import com.galravo.app.adapter.BaseAiOrderListAdapter;
import com.galravo.asr.R;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.constant.Order;
import com.galravo.base.constant.OrderStatus;
import com.galravo.base.util.StNetUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.sdk.business.aliyun.OssVideoStatusManager;
import com.galravo.sdk.business.entity.UploadInfo;
import com.galravo.sdk.business.helper.AiOrderListQueryInFileHelper;
import com.galravo.sdk.business.helper.AiOrderVideoFileListUploadHelper;
import com.galravo.sdk.business.listener.IAiOrderListQueryInFileListener;
import com.galravo.sdk.business.listener.IAiOrderVideoDirListOssUploadListener;
import com.galravo.sdk.util.AiOrderFileManager;

import java.util.Collection;
import java.util.List;

/**
 * @DESC: 待上传的双录订单列表
 */
public class AiOrderListWait2UploadActivity extends AiOrderListActivity {

    /**
     * Holds the helper of the most recent batch so the dialog's cancel and retry callbacks and the
     * lifecycle methods can reach it. It is null until the first upload, and each `uploadVideos`
     * call replaces it.
     */
    private AiOrderVideoFileListUploadHelper mAiOrderVideoFileListUploadHelper;

    public static void startActivity(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets callers pass any Context, such as an application context,
        // not only an Activity.
        context.startActivity(new Intent(context, AiOrderListWait2UploadActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and finishes this screen, rather than returning to
        // whichever screen was underneath.
        MainActivity.startActivity(this);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this activity is visible, so a long batch upload is
        // not interrupted by the display sleeping.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAiOrderVideoFileListUploadHelper != null) {
            mAiOrderVideoFileListUploadHelper.cancelUpload();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The upload is cancelled as soon as the activity leaves the foreground, not only when it
        // is destroyed.
        if (mAiOrderVideoFileListUploadHelper != null) {
            mAiOrderVideoFileListUploadHelper.cancelUpload();
        }
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        setTitleLeftClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View view) {
                onBackPressed();
            }
        });
        setTitleText("待上传列表");
        setTitleRightIcon(com.galravo.dhag.R.drawable.ic_upload, new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View view) {
                // The selection is read from the adapter at click time, so orders removed by
                // onUploadCompletion in an earlier batch are not sent again.
                final List<Order> orders = adapter.getSelectedOrderList();
                if (orders == null || orders.isEmpty()) {
                    StToastUtil.showShort(AiOrderListWait2UploadActivity.this, "请选择需要上传的视频");
                    return;
                }

                // 判断当前是否处于4G网络
                if (StNetUtil.isNetwork4G(AiOrderListWait2UploadActivity.this)) {
                    // 提示用户 是否继续使用4G网络上传视频？
                    showTwoButtonDialog(getString(R.string.tip), "您正在使用4G移动网络上传视频，是否继续？",
                            getString(R.string.cancel), "继续", null,
                            new OnNonDoubleClickListener() {
                                @Override
                                public void onNonDoubleClick(View view) {
                                    // Reached only when the user confirms uploading over 4G;
                                    // choosing cancel passes a null listener and nothing is
                                    // uploaded.
                                    uploadVideos(orders);
                                }
                            });
                } else {
                    uploadVideos(orders);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The adapter is created here rather than in initView and wraps the inherited `orders`
        // list; it must exist before setAdapter below.
        adapter = new AiOrderListWait2UploadAdapter(this, orders);
        adapter.setItemOperationListener(new BaseAiOrderListAdapter.ItemOperationListener() {
            @Override
            public void onLongClick(final int position) {

                showTwoButtonDialog(getString(R.string.tip), "确定要删除该双录任务吗？",
                        getString(R.string.cancel), getString(R.string.confirm), null,
                        new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View view) {
                                // The record id serves as both the order's directory name and the
                                // key of its upload status, so both calls below receive it as a
                                // string.
                                long orderRecordId = orders.get(position).getOrderRecordId();

                                // 删除对应工单的视频上传状态 和 对应的视频文件
                                AiOrderFileManager.getInstance().deleteAiOrderDirExceptAiOrderTxtFile(username, String.valueOf(orderRecordId));
                                // Clears the stored upload status as well as the files, so a later
                                // listing does not carry progress from the deleted videos.
                                OssVideoStatusManager.config(AiOrderListWait2UploadActivity.this).resetOrderVideoUploadStatus(String.valueOf(orderRecordId));

                                // Reloads from local files so the deleted order disappears. This
                                // override ignores the status and search arguments.
                                queryOrders(OrderStatus.DEFAULT, 1, "");
                                StToastUtil.showShort(AiOrderListWait2UploadActivity.this, "订单删除成功");
                            }
                        });
            }

            @Override
            public void onPlaybackButtonClick(int position) {
                long videoIndex = orders.get(position).getLatestVideo().getVideoIndex();
                // Playback opens the order's latest video, identified by record id plus that
                // video's index.
                VideoPlayerActivity.startActivity(AiOrderListWait2UploadActivity.this, orders.get(position).getOrderRecordId(), videoIndex);
            }

            @Override
            public void onRecordButtonClick(final int position) {
                showTwoButtonDialog(getString(R.string.tip), "重录完成后会覆盖当前的视频，您确定要重新录制吗？",
                        getString(R.string.cancel), getString(R.string.confirm), null,
                        new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View view) {
                                // The final false means the prepare screen's back button will not
                                // open the wait-to-record list.
                                AiOrderPrepareRecordActivity.startActivity(AiOrderListWait2UploadActivity.this, orders.get(position).getOrderRecordId(), orders.get(position).isSupportRemote(), orders.get(position).isPaperOrder(), false);
                            }
                        });
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void uploadVideos(List<Order> orders) {
        // The chain builds the helper, registers the listener and starts the batch in a single
        // expression. The listener's callbacks refer back to this field for cancel and retry.
        mAiOrderVideoFileListUploadHelper = AiOrderVideoFileListUploadHelper.config(this)
                .addListener(new IAiOrderVideoDirListOssUploadListener() {
                    @Override
                    public void onCancelSuccess() {
                        dismissBatchOrderUploadDialog();
                    }

                    @Override
                    public void onFailure(long errorCode, String message) {
                        dismissBatchOrderUploadDialog();
                        StToastUtil.showShort(AiOrderListWait2UploadActivity.this, message);
                    }

                    @Override
                    public void onLoginTimeout() {
                        dismissBatchOrderUploadDialog();
                        showLoginTimeoutDialog();
                    }

                    @Override
                    public void onStart(SparseArray<UploadInfo> uploadInfoList) {
                        // The batch dialog gets a cancel button that calls cancelUpload on the
                        // current helper, plus a per-item retry that passes that item's UploadInfo
                        // to reUpload.
                        showBatchOrderUploadDialog(uploadInfoList, new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View view) {
                                mAiOrderVideoFileListUploadHelper.cancelUpload();
                            }
                        }, uploadInfo -> retryUpload(uploadInfo));
                    }

                    @Override
                    public void onUploadCompletion(Order order) {
                        // Removing each finished order from the selection means a second press of
                        // the upload icon only sends what is still selected.
                        adapter.removeSelectedOrder(order);
                    }

                    @Override
                    public void onUploadInfoUpdate(SparseArray<UploadInfo> uploadInfoList) {
                        updateBatchOrderUploadInfo(uploadInfoList);
                    }

                    private void retryUpload(UploadInfo uploadInfo) {
                        mAiOrderVideoFileListUploadHelper.reUpload(uploadInfo);
                    }
                })
                .uploadVideos(orders);
    }

    @Override
    protected void queryOrders(OrderStatus status, final int curPage, String searchContent) {

        // Overlapping queries are dropped; the flag is cleared only in onSuccess below.
        if (querying) {
            return;
        }
        querying = true;

        AiOrderListQueryInFileHelper.config(this).addListener(new IAiOrderListQueryInFileListener() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.msg_loading));
            }

            @Override
            public void onSuccess(List<Order> orders) {
                closeLoadingDialog();
                refreshLayout.setRefreshing(false);
                // The file query returns the whole set at once, so its size is passed as the
                // total.
                onOrdersLoaded(curPage, orders, orders.size());
                querying = false;
            }
        }).queryAiOrderListInFile();
    }

    @Override
    protected void onOrdersLoaded(int curPage, Collection<Order> orderList, int total) {
        // Every load is forwarded as page 1, whatever page the caller passed.
        super.onOrdersLoaded(1, orderList, total);
    }

}
