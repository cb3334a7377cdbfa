/*
 * Shows a read-only confirmation of a paper policy order for the bank channel and turns the same
 * order into JSON. Both paths read the inherited paperOrderInfo. addContentViews builds the cards
 * in a fixed order, each one a container from createContentItem filled with a title and text rows.
 * getPaperOrderJson puts the same sections into one JSONObject under Chinese keys. Callers open
 * the page through startActivity, which passes the order as an intent extra.
 */
package com.galravo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.galravo.dhag.R;
import com.galravo.sdk.business.entity.paper.AdditionalInsuranceInfo;
import com.galravo.sdk.business.entity.paper.MainInsuranceInfo;
import com.galravo.sdk.business.entity.paper.PaperOrderInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 纸面保单订单信息确认页（银行渠道）
 */
public class PaperAiOrderInfoConfirmOfBankChannelActivity extends BasePaperAiOrderInfoConfirmActivity {

    /**
     * 开始 PaperAiOrderInfoConfirmOfBankChannelActivity
     *
     * @param context        context
     * @param paperOrderInfo {@link PaperOrderInfo}
     */
    public static void startActivity(Context context, PaperOrderInfo paperOrderInfo) {
        // The order travels under the extra key "paperOrderInfo", and NEW_TASK lets a non-Activity
        // context start the page.
        Intent intent = new Intent(context, PaperAiOrderInfoConfirmOfBankChannelActivity.class)
                .putExtra("paperOrderInfo", paperOrderInfo)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void addContentViews() {
        // Sections are built in this order: extra info, applicant, insured person, bank with needs
        // analysis, main policy, then one card per rider.
        addViewOfPaperOrderExtraInfo();

        addViewOfPaperOrderApplicationPersonInfo();

        addViewOfPaperOrderInsuredPersonInfo();

        addViewOfPaperOrderBankInfo();

        addViewOfPaperOrderInfo();

        addViewOfPaperOrderAdditionInfo();
    }

    /**
     * 添加 补充信息 的视图
     */
    private void addViewOfPaperOrderExtraInfo() {
        // Each section gets a new card from createContentItem and writes into its llyt_content
        // container; rows are plain label-plus-value strings, so a null value shows as the text
        // null.
        LinearLayout llytContent = createContentItem().findViewById(R.id.llyt_content);
        addTitleItem(llytContent, "补充信息");
        // The self-insurance flag is shown as stored, with no mapping to yes/no wording.
        addTextContentItem(llytContent, "是否自保件：" + paperOrderInfo.getPaperOrderExtraInfo().getInsureOneself());
    }

    /**
     * 添加 投保人信息 的视图
     */
    private void addViewOfPaperOrderApplicationPersonInfo() {
        LinearLayout llytContent = createContentItem().findViewById(R.id.llyt_content);

        addTitleItem(llytContent, "投保人信息");
        addTextContentItem(llytContent, "姓名：" + paperOrderInfo.getApplicantInfo().getName());
        addTextContentItem(llytContent, "证件类型：" + paperOrderInfo.getApplicantInfo().getIdType());
        addTextContentItem(llytContent, "证件号码：" + paperOrderInfo.getApplicantInfo().getIdNum());
        addTextContentItem(llytContent, "性别：" + paperOrderInfo.getApplicantInfo().getGender());
        addTextContentItem(llytContent, "出生日期：" + paperOrderInfo.getApplicantInfo().getBirthday());
        // Only the applicant section has the relationship row; the insured person section has no
        // such field.
        addTextContentItem(llytContent, "投保人与被保人关系：" + paperOrderInfo.getApplicantInfo().getRelationship());
    }

    /**
     * 添加 被保人信息 的视图
     */
    private void addViewOfPaperOrderInsuredPersonInfo() {
        LinearLayout llytContent = createContentItem().findViewById(R.id.llyt_content);

        addTitleItem(llytContent, "被保人信息");
        addTextContentItem(llytContent, "姓名：" + paperOrderInfo.getInsuredPersonInfo().getName());
        addTextContentItem(llytContent, "证件类型：" + paperOrderInfo.getInsuredPersonInfo().getIdType());
        addTextContentItem(llytContent, "证件号码：" + paperOrderInfo.getInsuredPersonInfo().getIdNum());
        addTextContentItem(llytContent, "性别：" + paperOrderInfo.getInsuredPersonInfo().getGender());
        addTextContentItem(llytContent, "出生日期：" + paperOrderInfo.getInsuredPersonInfo().getBirthday());
    }

    /**
     * 添加 银行信息 的视图
     */
    private void addViewOfPaperOrderBankInfo() {
        LinearLayout llytContent = createContentItem().findViewById(R.id.llyt_content);
        addTitleItem(llytContent, "银行信息");
        addTextContentItem(llytContent, "银行名称：" + paperOrderInfo.getBankInfo().getBankName());
        addTextContentItem(llytContent, "分行名称：" + paperOrderInfo.getBankInfo().getBranchBankName());
        addTextContentItem(llytContent, "理财经理姓名：" + paperOrderInfo.getBankInfo().getFinancialManagerName());
        addTextContentItem(llytContent, "银行客服电话：" + paperOrderInfo.getBankInfo().getBankCustomerServiceNumber());

        // Bank details and the needs-analysis results both come from getBankInfo but go into two
        // cards; llytContent is pointed at a new card for the second.
        llytContent = createContentItem().findViewById(R.id.llyt_content);
        addTitleItem(llytContent, "需求分析及风险测评");
        addTextContentItem(llytContent, "家庭年收入：" + paperOrderInfo.getBankInfo().getAnnualHouseholdIncome());
        addTextContentItem(llytContent, "风险承受能力评估结果：" + paperOrderInfo.getBankInfo().getRiskToleranceAssessmentResults());
        addTextContentItem(llytContent, "承受能力：" + paperOrderInfo.getBankInfo().getAffordability());
    }

    /**
     * 添加 投保基本信息 的视图
     */
    private void addViewOfPaperOrderInfo() {
        // The basic-info card shows main-policy fields and repeats the insured person's name as
        // its last row, as each rider card also does.
        MainInsuranceInfo mainInsuranceInfo = paperOrderInfo.getMainInsurance();
        LinearLayout llytContent = createContentItem().findViewById(R.id.llyt_content);
        addTitleItem(llytContent, "投保基本信息");

        addTextContentItem(llytContent, "投保书流水号：" + mainInsuranceInfo.getOrderNum());
        addTextContentItem(llytContent, "主险名称：" + mainInsuranceInfo.getName());
        addTextContentItem(llytContent, "缴费方式：" + mainInsuranceInfo.getPaymentWay());
        addTextContentItem(llytContent, "每期缴费金额：" + mainInsuranceInfo.getPaymentAmountPerPeriod());
        addTextContentItem(llytContent, "首期保费合计：" + mainInsuranceInfo.getTotalPremiumInFirstPeriod());
        addTextContentItem(llytContent, "首年保费总计：" + mainInsuranceInfo.getTotalPremiumInFirstYear());
        addTextContentItem(llytContent, "主险总保费：" + mainInsuranceInfo.getTotalPremiumOfMainInsurance());
        addTextContentItem(llytContent, "保额：" + mainInsuranceInfo.getPremium());
        addTextContentItem(llytContent, "缴费期限：" + mainInsuranceInfo.getPaymentPeriod());
        addTextContentItem(llytContent, "保险期限：" + mainInsuranceInfo.getInsuranceDuration());
        addTextContentItem(llytContent, "被保人：" + paperOrderInfo.getInsuredPersonInfo().getName());
    }

    /**
     * 添加 纸面订单附加信息 的视图
     */
    private void addViewOfPaperOrderAdditionInfo() {
        MainInsuranceInfo mainInsuranceInfo = paperOrderInfo.getMainInsurance();

        // One card per rider, titled 附加险1, 附加险2 and so on from the zero-based index plus one; the
        // list is fetched again on every pass.
        for (int i = 0; i < mainInsuranceInfo.getAdditionalInsuranceList().size(); i++) {
            LinearLayout llytContent = createContentItem().findViewById(R.id.llyt_content);

            AdditionalInsuranceInfo additionalInsuranceInfo = mainInsuranceInfo.getAdditionalInsuranceList().get(i);

            addTitleItem(llytContent, "附加险" + (i + 1));

            addTextContentItem(llytContent, "附加险名称：" + additionalInsuranceInfo.getName());
            addTextContentItem(llytContent, "缴费期限：" + additionalInsuranceInfo.getPaymentPeriod());
            addTextContentItem(llytContent, "每期缴费金额：" + additionalInsuranceInfo.getPaymentAmountPerPeriod());
            addTextContentItem(llytContent, "保险期限：" + additionalInsuranceInfo.getInsuranceDuration());
            addTextContentItem(llytContent, "被保人：" + paperOrderInfo.getInsuredPersonInfo().getName());
        }
    }

    @Override
    protected String getPaperOrderJson() {
        // JSONObject.put returns the same object, so each section is built in one chained
        // expression; with Android's org.json a null value removes the key, so an empty field is
        // left out, not written as null.
        try {
            // Sections use the same titles as the cards, except that the main policy also carries
            // the product code and a second copy of the self-insurance flag, and riders are keyed
            // 附加险N信息 with field names that carry the same N.
            JSONObject jsonObject = new JSONObject();

            // 补充信息
            jsonObject.put("补充信息", new JSONObject()
                    .put("自保件标识", paperOrderInfo.getPaperOrderExtraInfo().getInsureOneself())
            );

            // 主险
            jsonObject.put("投保基本信息", new JSONObject()
                    .put("投保书流水号", paperOrderInfo.getMainInsurance().getOrderNum())
                    .put("保额", paperOrderInfo.getMainInsurance().getPremium())
                    .put("首年保费总计", paperOrderInfo.getMainInsurance().getTotalPremiumInFirstYear())
                    .put("首期保费合计", paperOrderInfo.getMainInsurance().getTotalPremiumInFirstPeriod())
                    .put("主险总保费", paperOrderInfo.getMainInsurance().getTotalPremiumOfMainInsurance())
                    .put("主险名称", paperOrderInfo.getMainInsurance().getName())
                    .put("主险代码", paperOrderInfo.getMainInsurance().getCode())
                    .put("缴费方式", paperOrderInfo.getMainInsurance().getPaymentWay())
                    .put("每期缴费金额", paperOrderInfo.getMainInsurance().getPaymentAmountPerPeriod())
                    .put("缴费期限", paperOrderInfo.getMainInsurance().getPaymentPeriod())
                    .put("保险期限", paperOrderInfo.getMainInsurance().getInsuranceDuration())
                    .put("自保件标识", paperOrderInfo.getPaperOrderExtraInfo().getInsureOneself())
            );

            // 投保人信息
            jsonObject.put("投保人信息", new JSONObject()
                    .put("投保人姓名", paperOrderInfo.getApplicantInfo().getName())
                    .put("投保人证件类型", paperOrderInfo.getApplicantInfo().getIdType())
                    .put("投保人证件号码", paperOrderInfo.getApplicantInfo().getIdNum())
                    .put("投保人性别", paperOrderInfo.getApplicantInfo().getGender())
                    .put("投保人生日", paperOrderInfo.getApplicantInfo().getBirthday())
                    .put("投保人与被保人关系", paperOrderInfo.getApplicantInfo().getRelationship())
            );

            // 被保人信息
            jsonObject.put("被保人信息", new JSONObject()
                    .put("被保人姓名", paperOrderInfo.getInsuredPersonInfo().getName())
                    .put("被保人证件类型", paperOrderInfo.getInsuredPersonInfo().getIdType())
                    .put("被保人证件号码", paperOrderInfo.getInsuredPersonInfo().getIdNum())
                    .put("被保人性别", paperOrderInfo.getInsuredPersonInfo().getGender())
                    .put("被保人生日", paperOrderInfo.getInsuredPersonInfo().getBirthday())
            );

            // 银行信息
            jsonObject.put("银行信息", new JSONObject()
                    .put("银行客服电话", paperOrderInfo.getBankInfo().getBankCustomerServiceNumber())
                    .put("理财经理姓名", paperOrderInfo.getBankInfo().getFinancialManagerName())
                    .put("银行名称", paperOrderInfo.getBankInfo().getBankName())
                    .put("分行名称", paperOrderInfo.getBankInfo().getBranchBankName())
            );

            // Needs analysis gets its own top-level key beside 银行信息, matching the two separate
            // cards, though both read getBankInfo.
            jsonObject.put("需求分析及风险测评", new JSONObject()
                    .put("家庭年收入", paperOrderInfo.getBankInfo().getAnnualHouseholdIncome())
                    .put("承受能力", paperOrderInfo.getBankInfo().getAffordability())
                    .put("风险承受能力评估结果", paperOrderInfo.getBankInfo().getRiskToleranceAssessmentResults())
            );

            // 附加险信息
            List<AdditionalInsuranceInfo> additionalInsuranceList = paperOrderInfo.getMainInsurance().getAdditionalInsuranceList();
            // A null or empty rider list adds no rider keys. Example: two riders give keys 附加险1信息
            // and 附加险2信息, the second holding 附加险2名称, 附加险2代码 and so on.
            if (additionalInsuranceList != null) {
                for (int i = 0; i < additionalInsuranceList.size(); i++) {
                    AdditionalInsuranceInfo additionalInsuranceInfo = additionalInsuranceList.get(i);

                    jsonObject.put(String.format("附加险%d信息", i + 1), new JSONObject()
                            .put(String.format("附加险%d名称", i + 1), additionalInsuranceInfo.getName())
                            .put(String.format("附加险%d代码", i + 1), additionalInsuranceInfo.getCode())
                            .put(String.format("附加险%d缴费期限", i + 1), additionalInsuranceInfo.getPaymentPeriod())
                            .put(String.format("附加险%d保险期限", i + 1), additionalInsuranceInfo.getInsuranceDuration())
                            .put(String.format("附加险%d每期缴费金额", i + 1), additionalInsuranceInfo.getPaymentAmountPerPeriod())
                    );
                }
            }

            // toString gives the whole object as one compact string with no added whitespace.
            return jsonObject.toString();
        } catch (JSONException e) {
            // On JSONException the stack trace is printed and control falls through to return
            // null, so callers get null, never partial JSON.
            e.printStackTrace();
        }

        return null;
    }
}
