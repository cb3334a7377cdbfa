/*
 * Builds the read-only confirmation page for an other-channel paper order, and the JSON string
 * submitted from it, both from the inherited paperOrderInfo. initContentViews fills the page
 * through private helpers. Each helper calls createContentItem once, looks up its llyt_content
 * layout, and adds a title row followed by "label：value" text rows. getPaperOrderJson walks the
 * same order data into a nested JSONObject keyed by Chinese section names. startActivity is the
 * entry point and passes the order under the "paperOrderInfo" extra.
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
 * <p> 功能描述:[其他渠道]保单确认界面 </p>
 */
public class PaperAiOrderInfoConfirmOfOtherChannelActivity extends BasePaperAiOrderInfoConfirmActivity {

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK because the context may not be an Activity, and Android requires
     * that flag when an activity is started from a non-Activity context.
     */
    public static void startActivity(Context context, PaperOrderInfo paperOrderInfo) {
        context.startActivity(new Intent(context, PaperAiOrderInfoConfirmOfOtherChannelActivity.class)
                .putExtra("paperOrderInfo", paperOrderInfo)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 组装页面内容
     */
    @Override
    protected void initContentViews() {
        // Sections are created in this call order, so reordering these calls reorders the page:
        // extra info, applicant, insured person, salesperson, main insurance, then one section per
        // additional insurance.
        addViewOfPaperOrderExtraInfo();
        addViewOfPaperOrderApplicationPersonInfo();
        addViewOfPaperOrderInsuredPersonInfo();
        addViewOfPaperOrderSalesmanInfo();
        addViewOfPaperOrderBaseInfo();
        addViewOfPaperOrderAdditionInfo();

    }

    /**
     * Each value is concatenated straight after its label, so a getter that returns null shows as
     * the text "null" rather than an empty row.
     */
    private void addViewOfPaperOrderExtraInfo() {
        LinearLayout llytContent = createContentItem().findViewById(R.id.llyt_content);
        addTitleItem(llytContent, "补充信息");
        addTextContentItem(llytContent, "双录地点：" + paperOrderInfo.getPaperOrderExtraInfo().getAddress());
        addTextContentItem(llytContent, "是否自保件：" + paperOrderInfo.getPaperOrderExtraInfo().getInsureOneself());
    }

    /**
     * Applicant section of nine rows; the last one, the applicant-to-insured relationship, is not
     * shown in the insured section.
     */
    private void addViewOfPaperOrderApplicationPersonInfo() {
        LinearLayout llytContent = createContentItem().findViewById(R.id.llyt_content);
        addTitleItem(llytContent, "投保人信息");
        addTextContentItem(llytContent, "姓名：" + paperOrderInfo.getApplicantInfo().getName());
        addTextContentItem(llytContent, "证件类型：" + paperOrderInfo.getApplicantInfo().getIdType());
        addTextContentItem(llytContent, "证件号码：" + paperOrderInfo.getApplicantInfo().getIdNum());
        addTextContentItem(llytContent, "性别：" + paperOrderInfo.getApplicantInfo().getGender());
        addTextContentItem(llytContent, "出生日期：" + paperOrderInfo.getApplicantInfo().getBirthday());
        addTextContentItem(llytContent, "电话：" + paperOrderInfo.getApplicantInfo().getPhoneNum());
        addTextContentItem(llytContent, "职业：" + paperOrderInfo.getApplicantInfo().getProfession());
        addTextContentItem(llytContent, "有效通讯地址：" + paperOrderInfo.getApplicantInfo().getAddress());
        addTextContentItem(llytContent, "投保人与被保人关系：" + paperOrderInfo.getApplicantInfo().getRelationship());

    }

    /**
     * Mirrors the applicant section without the relationship row, reading every field from
     * getInsuredPersonInfo().
     */
    private void addViewOfPaperOrderInsuredPersonInfo() {
        LinearLayout llytContent = createContentItem().findViewById(R.id.llyt_content);
        addTitleItem(llytContent, "被保人信息");
        addTextContentItem(llytContent, "姓名：" + paperOrderInfo.getInsuredPersonInfo().getName());
        addTextContentItem(llytContent, "证件类型：" + paperOrderInfo.getInsuredPersonInfo().getIdType());
        addTextContentItem(llytContent, "证件号码：" + paperOrderInfo.getInsuredPersonInfo().getIdNum());
        addTextContentItem(llytContent, "性别：" + paperOrderInfo.getInsuredPersonInfo().getGender());
        addTextContentItem(llytContent, "出生日期：" + paperOrderInfo.getInsuredPersonInfo().getBirthday());
        addTextContentItem(llytContent, "电话：" + paperOrderInfo.getInsuredPersonInfo().getPhoneNum());
        addTextContentItem(llytContent, "职业：" + paperOrderInfo.getInsuredPersonInfo().getProfession());
        addTextContentItem(llytContent, "有效通讯地址：" + paperOrderInfo.getInsuredPersonInfo().getAddress());
    }

    /**
     * Only the insurer's company name is shown from the salesman record; getPaperOrderJson
     * likewise fills only this field from it.
     */
    private void addViewOfPaperOrderSalesmanInfo() {
        LinearLayout llytContent = createContentItem().findViewById(R.id.llyt_content);
        addTitleItem(llytContent, "销售人员信息");
        addTextContentItem(llytContent, "保险公司名称：" + paperOrderInfo.getSalesmanInfo().getCompanyName());

    }

    /**
     * Reads MainInsuranceInfo once for its rows, but the last row takes the insured person's name
     * from the insured record rather than from the insurance record.
     */
    private void addViewOfPaperOrderBaseInfo() {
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
     * Adds one section per additional insurance, titled with a 1-based index: a list of two items
     * gives sections "附加险1" and "附加险2". Each section also repeats the insured person's name.
     */
    private void addViewOfPaperOrderAdditionInfo() {
        MainInsuranceInfo mainInsuranceInfo = paperOrderInfo.getMainInsurance();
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

    /**
     * Puts five fixed sections (补充信息, 代理人信息, 投保基本信息, 投保人信息, 被保人信息), then one object per additional
     * insurance. Returns null after printing the stack trace if any put throws JSONException. Keys
     * differ from the display labels: the self-insured flag is "自保件标识", and person fields carry a
     * 投保人 or 被保人 prefix.
     */
    @Override
    protected String getPaperOrderJson() {

        try {
            JSONObject jsonRoot = new JSONObject();

            //补充信息
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("双录地点", paperOrderInfo.getPaperOrderExtraInfo().getAddress());
            jsonObject.put("自保件标识", paperOrderInfo.getPaperOrderExtraInfo().getInsureOneself());
            jsonRoot.put("补充信息", jsonObject);

            //保险公司代理人信息
            jsonObject = new JSONObject();
            // The four agent identity keys are always written with empty text; only 保险公司名称 is
            // filled from the order.
            jsonObject.put("代理人身份证号", "");
            jsonObject.put("代理人工号", "");
            jsonObject.put("代理人姓名", "");
            jsonObject.put("代理人执业证号", "");
            jsonObject.put("保险公司名称", paperOrderInfo.getSalesmanInfo().getCompanyName());
            jsonRoot.put("代理人信息", jsonObject);

            //投保基本信息
            jsonObject = new JSONObject();
            jsonObject.put("投保书流水号", paperOrderInfo.getMainInsurance().getOrderNum());
            jsonObject.put("保额", paperOrderInfo.getMainInsurance().getPremium());
            jsonObject.put("首年保费总计", paperOrderInfo.getMainInsurance().getTotalPremiumInFirstYear());
            jsonObject.put("首期保费合计", paperOrderInfo.getMainInsurance().getTotalPremiumInFirstPeriod());
            jsonObject.put("主险总保费", paperOrderInfo.getMainInsurance().getTotalPremiumOfMainInsurance());
            jsonObject.put("主险名称", paperOrderInfo.getMainInsurance().getName());
            // The main insurance code goes into the JSON even though the page does not display it.
            jsonObject.put("主险代码", paperOrderInfo.getMainInsurance().getCode());
            jsonObject.put("缴费方式", paperOrderInfo.getMainInsurance().getPaymentWay());
            jsonObject.put("每期缴费金额", paperOrderInfo.getMainInsurance().getPaymentAmountPerPeriod());
            jsonObject.put("缴费期限", paperOrderInfo.getMainInsurance().getPaymentPeriod());
            jsonObject.put("保险期限", paperOrderInfo.getMainInsurance().getInsuranceDuration());
            jsonRoot.put("投保基本信息", jsonObject);

            //投保人信息
            jsonObject = new JSONObject();
            jsonObject.put("投保人姓名", paperOrderInfo.getApplicantInfo().getName());
            jsonObject.put("投保人证件类型", paperOrderInfo.getApplicantInfo().getIdType());
            jsonObject.put("投保人证件号码", paperOrderInfo.getApplicantInfo().getIdNum());
            jsonObject.put("投保人性别", paperOrderInfo.getApplicantInfo().getGender());
            jsonObject.put("投保人生日", paperOrderInfo.getApplicantInfo().getBirthday());
            jsonObject.put("投保人职业", paperOrderInfo.getApplicantInfo().getProfession());
            jsonObject.put("投保人电话", paperOrderInfo.getApplicantInfo().getPhoneNum());
            jsonObject.put("投保人有效通讯地址", paperOrderInfo.getApplicantInfo().getAddress());
            jsonObject.put("投保人与被保人关系", paperOrderInfo.getApplicantInfo().getRelationship());
            jsonRoot.put("投保人信息", jsonObject);

            //被保人信息
            jsonObject = new JSONObject();
            jsonObject.put("被保人姓名", paperOrderInfo.getInsuredPersonInfo().getName());
            jsonObject.put("被保人证件类型", paperOrderInfo.getInsuredPersonInfo().getIdType());
            jsonObject.put("被保人证件号码", paperOrderInfo.getInsuredPersonInfo().getIdNum());
            jsonObject.put("被保人性别", paperOrderInfo.getInsuredPersonInfo().getGender());
            jsonObject.put("被保人生日", paperOrderInfo.getInsuredPersonInfo().getBirthday());
            jsonObject.put("被保人职业", paperOrderInfo.getInsuredPersonInfo().getProfession());
            jsonObject.put("被保人电话", paperOrderInfo.getInsuredPersonInfo().getPhoneNum());
            jsonObject.put("被保人有效通讯地址", paperOrderInfo.getInsuredPersonInfo().getAddress());
            jsonRoot.put("被保人信息", jsonObject);

            //附加险
            List<AdditionalInsuranceInfo> additionInsuranceInfoList = paperOrderInfo.getMainInsurance().getAdditionalInsuranceList();
            // A null list leaves the JSON with no additional-insurance keys. Each item becomes its
            // own top-level object, not an array element. For the second item (i = 1) the key is
            // "附加险2信息" and its fields are "附加险2名称", "附加险2代码" and so on, so the index appears in
            // the section key and in every field key.
            if (additionInsuranceInfoList != null) {
                for (int i = 0; i < additionInsuranceInfoList.size(); i++) {
                    AdditionalInsuranceInfo additionInsuranceInfo = additionInsuranceInfoList.get(i);
                    jsonObject = new JSONObject();
                    jsonObject.put(String.format("附加险%d名称", i + 1), additionInsuranceInfo.getName());
                    jsonObject.put(String.format("附加险%d代码", i + 1), additionInsuranceInfo.getCode());
                    jsonObject.put(String.format("附加险%d缴费期限", i + 1), additionInsuranceInfo.getPaymentPeriod());
                    jsonObject.put(String.format("附加险%d保险期限", i + 1), additionInsuranceInfo.getInsuranceDuration());
                    jsonObject.put(String.format("附加险%d每期缴费金额", i + 1), additionInsuranceInfo.getPaymentAmountPerPeriod());
                    jsonRoot.put(String.format("附加险%d信息", i + 1), jsonObject);
                }
            }

            return jsonRoot.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only when a JSONException was caught above.
        return null;
    }
}
