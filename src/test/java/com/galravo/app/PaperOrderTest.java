package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.galravo.app.activity.AiOrderListWait2RecordActivity;
import com.galravo.app.activity.AiOrderPrepareRecordActivity;
import com.galravo.app.activity.AiOrderWait2RecordDetailActivity;
import com.galravo.app.activity.MainActivity;
import com.galravo.app.activity.PaperAiOrderCustomerInfoInputOfBankChannelActivity;
import com.galravo.app.activity.PaperAiOrderInfoConfirmOfBankChannelActivity;
import com.galravo.app.activity.PaperAiOrderInsuranceDetailListActivity;
import com.galravo.app.activity.PaperAiOrderInsuranceInfoInputOfBankChannelActivity;
import com.galravo.app.activity.PaperAiOrderInsuredPersonSelectListActivity;
import com.galravo.app.activity.PaperAiOrderCustomerInfoInputOfOtherChannelActivity;
import com.galravo.app.activity.PaperAiOrderInfoConfirmOfOtherChannelActivity;
import com.galravo.app.activity.PaperAiOrderInsuranceInfoInputOfOtherChannelActivity;
import com.galravo.app.activity.PaperAiOrderProfessionSelectActivity;
import com.galravo.base.business.token.StTokenManager;
import com.galravo.dhag.R;
import com.galravo.sdk.business.entity.paper.AdditionalInsuranceInfo;
import com.galravo.sdk.business.entity.paper.InsuredPersonInfo;
import com.galravo.sdk.business.entity.paper.PaperOrderInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 纸质保单：银行渠道与其他渠道的录入、险种与职业与被保人选择、确认后创建订单
 */
@RunWith(StandInRunner.class)
public class PaperOrderTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * 点一个选择项，在选择器里选中
     */
    private static void choose(View root, int id, int... values) {
        Ui.click(root, id);
        Ui.pick(values);
    }

    /** 表单里一个输入框所在行的标题 */
    private static String labelOf(View root, int id) {
        return ((TextView) ((ViewGroup) root.findViewById(id).getParent()).getChildAt(0)).getText().toString();
    }

    private static View row(RecyclerView rv, int position) {
        Host.advance(100);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * 从险种列表当前页选第position个险种，交回录入页，返回险种名称
     */
    private static String chooseProduct(Activity caller, int position) {
        PaperAiOrderInsuranceDetailListActivity products = Host.launchNext(PaperAiOrderInsuranceDetailListActivity.class);
        Ui.waitLoaded();
        ViewPager pager = products.findViewById(R.id.view_pager);
        RecyclerView rv = pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.recyclerView);
        View item = row(rv, position);
        String name = Ui.text(item, R.id.type_description);
        item.performClick();
        Host.returnResult(caller, products);
        return name;
    }

    /**
     * 选被保人：列表里唯一的一行是第一步录入的被保人
     */
    private static void chooseInsuredPerson(Activity caller) {
        PaperAiOrderInsuredPersonSelectListActivity persons = Host.launchNext(PaperAiOrderInsuredPersonSelectListActivity.class);
        row(persons.findViewById(R.id.recyclerView), 0).performClick();
        Host.returnResult(caller, persons);
    }

    /**
     * 确认页各信息块的文字
     */
    private static List<String> cards(Activity confirm) {
        ViewGroup content = confirm.findViewById(R.id.llyt_content);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            ViewGroup card = content.getChildAt(i).findViewById(R.id.llyt_content);
            for (int j = 0; j < card.getChildCount(); j++) {
                View line = card.getChildAt(j);
                TextView title = line.findViewById(R.id.tv_title);
                lines.add(title != null ? "[" + title.getText() + "]" : Ui.text(line, R.id.tv_content));
            }
        }
        return lines;
    }

    @Test
    public void bankChannelPaperOrderIsEnteredConfirmedAndCreated() {
        Host.account("paper01", "13811110301", "bank");
        MainActivity main = Host.signIn("paper01");
        Ui.click(root(main), R.id.tv_paperInput);

        // 第一步：投保人、被保人（本人：复制投保人）
        PaperAiOrderCustomerInfoInputOfBankChannelActivity customer = Host.launchNext(PaperAiOrderCustomerInfoInputOfBankChannelActivity.class);
        View c = root(customer);
        choose(c, R.id.tv_isBuyForSelf, 1);
        Ui.type(c, R.id.et_applicantName, "孙八");
        choose(c, R.id.tv_idType, 0);
        Ui.type(c, R.id.et_idNum, "110101199003074477");
        choose(c, R.id.tv_relation, 0);
        assertEquals("孙八", Ui.text(c, R.id.et_applicantName1));
        assertEquals("男", Ui.text(c, R.id.tv_gender1));
        assertEquals("1990-03-07", Ui.text(c, R.id.tv_birthday1));
        Ui.click(c, R.id.btn_nextStep);

        // 第二步：银行信息、主险、附加险
        PaperAiOrderInsuranceInfoInputOfBankChannelActivity insurance = Host.launchNext(PaperAiOrderInsuranceInfoInputOfBankChannelActivity.class);
        View s = root(insurance);
        Ui.type(s, R.id.et_bankName, "工商银行");
        Ui.type(s, R.id.et_branchBankName, "北京分行");
        Ui.type(s, R.id.et_financialManagerName, "周九");
        Ui.type(s, R.id.et_bankCustomerServiceNumber, "95588");
        Ui.type(s, R.id.et_annualHouseholdIncome, "30");
        choose(s, R.id.tv_riskToleranceAssessmentResults, 0);
        choose(s, R.id.tv_affordability, 1);
        Ui.click(s, R.id.tv_mainInsuranceName);
        String mainInsurance = chooseProduct(insurance, 0);
        assertEquals(mainInsurance, Ui.text(s, R.id.tv_mainInsuranceName));
        Ui.type(s, R.id.et_orderRecordId, "BX2026001");
        choose(s, R.id.tv_paymentWay, 1);
        Ui.type(s, R.id.et_paymentAmountPerPeriod, "5000");
        choose(s, R.id.tv_paymentPeriod, 20, 0);
        Ui.type(s, R.id.et_totalPremiumInFirstPeriod, "5000");
        Ui.type(s, R.id.et_totalPremiumInFirstYear, "5000");
        Ui.type(s, R.id.et_totalPremiumOfMainInsurance, "100000");
        Ui.type(s, R.id.et_premium, "5000");
        assertEquals("保额", labelOf(s, R.id.et_premium));
        choose(s, R.id.tv_insuranceDuration, 0, 0);
        Ui.click(s, R.id.tv_insuredPerson);
        chooseInsuredPerson(insurance);
        assertEquals("孙八", Ui.text(s, R.id.tv_insuredPerson));

        // 两个附加险，删掉第二个
        RecyclerView additional = insurance.findViewById(R.id.recyclerView);
        Ui.click(s, R.id.tv_addAdditionalInsurance);
        Ui.click(s, R.id.tv_addAdditionalInsurance);
        assertEquals(2, additional.getAdapter().getItemCount());
        Ui.click(row(additional, 1), R.id.tv_delete);
        Ui.click(Ui.dialogView(), R.id.btn_confirm);
        assertEquals(1, additional.getAdapter().getItemCount());
        Ui.click(row(additional, 0), R.id.tv_additionalInsuranceName);
        String additionalInsurance = chooseProduct(insurance, 1);
        Ui.type(row(additional, 0), R.id.et_premium, "300");
        choose(row(additional, 0), R.id.tv_paymentPeriod, 10, 0);
        choose(row(additional, 0), R.id.tv_insuranceDuration, 60, 1);
        Ui.click(row(additional, 0), R.id.tv_insuredPerson);
        chooseInsuredPerson(insurance);
        Ui.click(s, R.id.btn_done);

        // 第三步：确认，创建订单，回到待录制列表
        PaperAiOrderInfoConfirmOfBankChannelActivity confirm = Host.launchNext(PaperAiOrderInfoConfirmOfBankChannelActivity.class);
        List<String> cards = cards(confirm);
        assertTrue(cards.toString(), cards.containsAll(List.of("[投保人信息]", "姓名：孙八", "证件号码：110101199003074477",
                "[银行信息]", "[附加险1]", "附加险名称：" + additionalInsurance, "保额：5000")));
        Ui.click(root(confirm), R.id.btn_confirm);
        Host.waitUntil("the success dialog", () -> "创建成功".equals(Ui.dialogTitle()));
        Ui.click(Ui.dialogView(), R.id.btn_cancel);
        AiOrderListWait2RecordActivity list = Host.launchNext(AiOrderListWait2RecordActivity.class);
        Ui.waitLoaded();
        View first = row(list.findViewById(R.id.recyclerView), 0);
        assertEquals("孙八", Ui.text(first, R.id.tv_customerName));
        assertEquals(mainInsurance, Ui.text(first, R.id.tv_productName));

        // 服务器收到的订单信息（确认页提交的JSON）在订单详情里
        Ui.click(first, R.id.tv_detail);
        AiOrderWait2RecordDetailActivity detail = Host.launchNext(AiOrderWait2RecordDetailActivity.class);
        Ui.waitLoaded();
        List<String> shown = Ui.detailLines(detail);
        assertTrue(shown.toString(), shown.containsAll(List.of("[补充信息]", "自保件标识=否", "[投保基本信息]", "投保书流水号=BX2026001",
                "缴费方式=年缴", "缴费期限=20年", "保险期限=至终身", "[投保人信息]", "投保人生日=1990-03-07", "投保人与被保人关系=本人",
                "[被保人信息]", "被保人姓名=孙八", "[银行信息]", "银行名称=工商银行", "[需求分析及风险测评]", "承受能力=一定",
                "[附加险1信息]", "附加险1每期缴费金额=300", "附加险1缴费期限=10年", "附加险1保险期限=60岁")));
        assertFalse(shown.contains("[附加险2信息]"));
    }

    @Test
    public void otherChannelPaperOrderWithProfessionsIsCreatedAndOpensPrepareRecording() throws Exception {
        Host.account("paper02", "13811110302", "agency");
        MainActivity main = Host.signIn("paper02");
        Ui.click(root(main), R.id.tv_paperInput);

        PaperAiOrderCustomerInfoInputOfOtherChannelActivity customer = Host.launchNext(PaperAiOrderCustomerInfoInputOfOtherChannelActivity.class);
        View c = root(customer);
        Ui.type(c, R.id.et_recordAddress, "北京市西城区金融街1号");
        choose(c, R.id.tv_isBuyForSelf, 0);
        Ui.type(c, R.id.et_applicantName, "吴十");
        choose(c, R.id.tv_idType, 2);
        Ui.type(c, R.id.et_idNum, "E12345678");
        choose(c, R.id.tv_gender, 1);
        Ui.click(c, R.id.tv_birthday);
        Ui.pickDate(1985, 5, 17);
        assertEquals("1985-05-17", Ui.text(c, R.id.tv_birthday));
        choose(c, R.id.tv_relation, 1);
        Ui.click(c, R.id.tv_profession);
        String profession = chooseProfession(customer);
        assertEquals(profession, Ui.text(c, R.id.tv_profession));
        Ui.type(c, R.id.et_phoneNum, "13900000001");
        Ui.type(c, R.id.et_address, "北京市西城区1号");
        Ui.type(c, R.id.et_applicantName1, "郑十一");
        choose(c, R.id.tv_idType1, 0);
        Ui.type(c, R.id.et_idNum1, "11010519491231002X");
        assertEquals("女", Ui.text(c, R.id.tv_gender1));
        assertEquals("1949-12-31", Ui.text(c, R.id.tv_birthday1));
        Ui.click(c, R.id.tv_profession1);
        chooseProfession(customer);
        Ui.type(c, R.id.et_phoneNum1, "13900000002");
        Ui.type(c, R.id.et_address1, "北京市西城区2号");
        Ui.type(c, R.id.et_companyName, "某某人寿");
        Ui.click(c, R.id.btn_nextStep);

        PaperAiOrderInsuranceInfoInputOfOtherChannelActivity insurance = Host.launchNext(PaperAiOrderInsuranceInfoInputOfOtherChannelActivity.class);
        View s = root(insurance);
        Ui.click(s, R.id.tv_mainInsuranceName);
        String mainInsurance = chooseProduct(insurance, 2);
        Ui.type(s, R.id.et_orderRecordId, "BX2026002");
        choose(s, R.id.tv_paymentWay, 0);
        Ui.type(s, R.id.et_paymentAmountPerPeriod, "20000");
        choose(s, R.id.tv_paymentPeriod, 0, 0);
        Ui.type(s, R.id.et_totalPremiumInFirstPeriod, "20000");
        Ui.type(s, R.id.et_totalPremiumInFirstYear, "20000");
        Ui.type(s, R.id.et_totalPremiumOfMainInsurance, "20000");
        Ui.type(s, R.id.et_premium, "20000");
        assertEquals("保额", labelOf(s, R.id.et_premium));
        choose(s, R.id.tv_insuranceDuration, 30, 0);
        Ui.click(s, R.id.tv_insuredPerson);
        chooseInsuredPerson(insurance);
        Ui.click(s, R.id.btn_done);

        PaperAiOrderInfoConfirmOfOtherChannelActivity confirm = Host.launchNext(PaperAiOrderInfoConfirmOfOtherChannelActivity.class);
        List<String> cards = cards(confirm);
        assertTrue(cards.toString(), cards.containsAll(List.of("双录地点：北京市西城区金融街1号", "职业：" + profession,
                "保险公司名称：某某人寿", "主险名称：" + mainInsurance, "保额：20000")));
        Ui.click(root(confirm), R.id.btn_confirm);
        Host.waitUntil("the success dialog", () -> "创建成功".equals(Ui.dialogTitle()));
        Ui.click(Ui.dialogView(), R.id.btn_confirm);
        AiOrderPrepareRecordActivity prepare = Host.launchNext(AiOrderPrepareRecordActivity.class);
        assertTrue(prepare.getIntent().getBooleanExtra("isPaperOrder", false));
        assertTrue(prepare.getIntent().getBooleanExtra("isPaperOrderMakedFirstly", false));

        // 服务器收到的订单信息（确认页提交的JSON）
        JSONArray detail = new JSONObject(Host.post("/app/order/detail", "{\"orderRecordId\":" + prepare.getIntent().getLongExtra("orderRecordId", -1) + "}",
                StTokenManager.getSdkToken(Host.app()))).getJSONArray("result");
        Map<String, JSONObject> sections = new HashMap<>();
        for (int i = 0; i < detail.length(); i++) {
            sections.put(detail.getJSONObject(i).getString("title"), detail.getJSONObject(i).getJSONObject("subInfo"));
        }
        assertEquals(Set.of("补充信息", "代理人信息", "投保基本信息", "投保人信息", "被保人信息"), sections.keySet());
        assertEquals("北京市西城区金融街1号", sections.get("补充信息").getString("双录地点"));
        assertEquals("某某人寿", sections.get("代理人信息").getString("保险公司名称"));
        assertEquals("护照", sections.get("投保人信息").getString("投保人证件类型"));
        assertEquals("1985-05-17", sections.get("投保人信息").getString("投保人生日"));
        assertEquals(profession, sections.get("投保人信息").getString("投保人职业"));
        assertEquals("配偶", sections.get("投保人信息").getString("投保人与被保人关系"));
        assertEquals("13900000002", sections.get("被保人信息").getString("被保人电话"));
        assertEquals("趸缴", sections.get("投保基本信息").getString("缴费方式"));
        assertEquals("30年", sections.get("投保基本信息").getString("保险期限"));
    }

    /**
     * 职业代码：展开一级、二级，点第一个三级职业，交回录入页
     */
    private static String chooseProfession(Activity caller) {
        PaperAiOrderProfessionSelectActivity professions = Host.launchNext(PaperAiOrderProfessionSelectActivity.class);
        Ui.waitLoaded();
        ExpandableListView outer = professions.findViewById(R.id.professionList);
        outer.expandGroup(0);
        Host.advance(100);
        ExpandableListView inner = (ExpandableListView) outer.getChildAt(1);
        inner.expandGroup(0);
        Host.advance(100);
        View leaf = inner.getChildAt(1);
        String profession = Ui.text(leaf, R.id.tv_profession_child);
        inner.performItemClick(leaf, 1, inner.getItemIdAtPosition(1));
        Host.returnResult(caller, professions);
        return profession;
    }

    private static RecyclerView productRows(ViewPager pager, int tab) {
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void productListShowsFiveTabsPagesAndHandsBackTheChoice() {
        Host.account("paper03", "13811110303", "bank");
        Host.signIn("paper03");
        PaperOrderInfo info = new PaperOrderInfo();
        info.getPaperOrderExtraInfo().setInsureOneself("是");
        PaperAiOrderInsuranceInfoInputOfBankChannelActivity insurance = Robolectric.buildActivity(PaperAiOrderInsuranceInfoInputOfBankChannelActivity.class,
                new Intent(Host.app(), PaperAiOrderInsuranceInfoInputOfBankChannelActivity.class).putExtra("paperOrderInfo", info)).setup().get();
        // 登录已超时：列表为空；重新登录后下拉刷新再次查询
        String token = StTokenManager.getSdkToken(Host.app());
        StTokenManager.init(Host.app(), "expired");
        Ui.click(root(insurance), R.id.tv_mainInsuranceName);
        PaperAiOrderInsuranceDetailListActivity products = Host.launchNext(PaperAiOrderInsuranceDetailListActivity.class);
        Ui.waitLoaded();
        assertEquals("选择主险", Ui.text(root(products), R.id.tv_title_content));
        RecyclerView timedOut = productRows(products.findViewById(R.id.view_pager), 0);
        assertEquals(1, timedOut.getAdapter().getItemCount());
        StTokenManager.init(Host.app(), token);
        Ui.pullToRefresh((SwipeRefreshLayout) timedOut.getParent());
        Host.waitUntil("the refresh", () -> timedOut.getAdapter().getItemCount() == 10 + 1);
        ViewGroup tabs = (ViewGroup) products.<ViewGroup>findViewById(R.id.tablayout).getChildAt(0);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            labels.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("全部", "分红险", "万能险", "投连险", "其他"), labels);

        // 全部：自保件可投的11个主险，一页10个，滑到底加载下一页
        ViewPager pager = products.findViewById(R.id.view_pager);
        RecyclerView all = productRows(pager, 0);
        assertEquals(10 + 1, all.getAdapter().getItemCount());
        all.scrollToPosition(0);
        Host.advance(100);
        all.smoothScrollToPosition(10);
        Host.advance(3000);
        Host.waitUntil("the next page", () -> all.getAdapter().getItemCount() == 11 + 1);

        // 万能险标签：只有万能险
        tabs.getChildAt(2).performClick();
        Host.advance(100);
        Ui.waitLoaded();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        RecyclerView universal = productRows(pager, 2);
        assertEquals(3 + 1, universal.getAdapter().getItemCount());
        View item = row(universal, 1);
        item.performClick();
        assertTrue(products.isFinishing());
        Intent result = shadowOf(products).getResultIntent();
        assertEquals(Ui.text(item, R.id.type_description), result.getStringExtra("insurance_product_name"));
        assertEquals(2, result.getIntExtra("insurance_product_type", 0));
        assertEquals("万能险", result.getStringExtra("insurance_product_type_name"));
        assertEquals(-1, result.getIntExtra("position", 0));

        // 旋转屏幕后重建：恢复的列表页点选仍交回
        ActivityController<PaperAiOrderInsuranceDetailListActivity> rotated = Robolectric.buildActivity(
                PaperAiOrderInsuranceDetailListActivity.class, products.getIntent()).setup();
        Ui.waitLoaded();
        rotated.recreate();
        Ui.waitLoaded();
        ViewPager restored = rotated.get().findViewById(R.id.view_pager);
        View first = row(restored.getChildAt(0).findViewById(R.id.recyclerView), 0);
        first.performClick();
        assertTrue(rotated.get().isFinishing());
        assertEquals(Ui.text(first, R.id.type_description), shadowOf(rotated.get()).getResultIntent().getStringExtra("insurance_product_name"));
    }

    @Test
    public void clearedPremiumsAreNotKept() {
        PaperOrderInfo info = filledIn("BX2026004", 1);
        info.getBankInfo().setBankName("工商银行").setBranchBankName("北京分行").setFinancialManagerName("周九")
                .setBankCustomerServiceNumber("95588").setAnnualHouseholdIncome("30").setRiskToleranceAssessmentResults("稳健型").setAffordability("一定");
        PaperAiOrderInsuranceInfoInputOfBankChannelActivity insurance = Robolectric.buildActivity(PaperAiOrderInsuranceInfoInputOfBankChannelActivity.class,
                new Intent(Host.app(), PaperAiOrderInsuranceInfoInputOfBankChannelActivity.class).putExtra("paperOrderInfo", info)).setup().get();
        View s = root(insurance);

        // 主险保额输入后又清空
        Ui.type(s, R.id.et_premium, "200");
        Ui.type(s, R.id.et_premium, "");
        Ui.click(s, R.id.btn_done);
        assertEquals("保费不能为空", ShadowToast.getTextOfLatestToast());

        // 附加险每期缴费金额清空
        Ui.type(s, R.id.et_premium, "100");
        View additionalRow = row(insurance.findViewById(R.id.recyclerView), 0);
        assertEquals("10", Ui.text(additionalRow, R.id.et_premium));
        Ui.type(additionalRow, R.id.et_premium, "");
        Ui.click(s, R.id.btn_done);
        assertEquals("附加险1每期缴费金额不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    @Test
    public void customerScreenRequiresEveryFieldAndAValidIdNumber() {
        PaperAiOrderCustomerInfoInputOfBankChannelActivity customer = Robolectric.buildActivity(PaperAiOrderCustomerInfoInputOfBankChannelActivity.class).setup().get();
        View c = root(customer);
        Ui.click(c, R.id.btn_nextStep);
        assertEquals("是否自保件不能为空", ShadowToast.getTextOfLatestToast());

        choose(c, R.id.tv_isBuyForSelf, 0);
        Ui.type(c, R.id.et_applicantName, "冯十二");
        choose(c, R.id.tv_idType, 0);
        Ui.type(c, R.id.et_idNum, "110101199003074478"); // 校验位不对
        assertEquals("男", Ui.text(c, R.id.tv_gender));
        assertEquals("1990-03-07", Ui.text(c, R.id.tv_birthday));
        choose(c, R.id.tv_relation, 3);
        Ui.click(c, R.id.btn_nextStep);
        assertEquals("被保人姓名不能为空", ShadowToast.getTextOfLatestToast());

        // 护照号码不解析性别和生日
        Ui.type(c, R.id.et_applicantName1, "冯小小");
        choose(c, R.id.tv_idType1, 2);
        Ui.type(c, R.id.et_idNum1, "110101201501014471");
        assertEquals("请选择", Ui.text(c, R.id.tv_gender1));
        Ui.click(c, R.id.btn_nextStep);
        assertEquals("被保人性别不能为空", ShadowToast.getTextOfLatestToast());
        choose(c, R.id.tv_gender1, 1);
        Ui.click(c, R.id.tv_birthday1);
        Ui.pickDate(2015, 1, 1);
        Ui.click(c, R.id.btn_nextStep);
        assertEquals("投保人身份证号码输入有误", ShadowToast.getTextOfLatestToast());

        Ui.type(c, R.id.et_idNum, "110101199003074477");
        Ui.click(c, R.id.btn_nextStep);
        Host.launchNext(PaperAiOrderInsuranceInfoInputOfBankChannelActivity.class);
    }

    /**
     * 主险和riders个同一产品的附加险都已填好的纸质保单（被保人陈十三）
     */
    private static PaperOrderInfo filledIn(String orderNum, int riders) {
        PaperOrderInfo info = new PaperOrderInfo();
        InsuredPersonInfo person = info.getInsuredPersonInfo().setName("陈十三");
        info.getMainInsurance().setOrderNum(orderNum).setName("守护定期寿险").setCode("M010").setPaymentWay("年缴")
                .setPaymentAmountPerPeriod("100").setTotalPremiumInFirstPeriod("100").setTotalPremiumInFirstYear("100")
                .setTotalPremiumOfMainInsurance("2000").setPremium("100").setPaymentPeriod("20年").setInsuranceDuration("20年")
                .getInsuredPersonList().add(person);
        for (int i = 0; i < riders; i++) {
            AdditionalInsuranceInfo additional = new AdditionalInsuranceInfo().setName("附加意外伤害医疗保险").setCode("A002")
                    .setPaymentAmountPerPeriod("10").setPaymentPeriod("20年").setInsuranceDuration("20年");
            additional.getInsuredPersonList().add(person);
            info.getMainInsurance().getAdditionalInsuranceList().add(additional);
        }
        return info;
    }

    @Test
    public void insuranceScreenTakesAtMostTenAdditionalInsurancesEachProductOnce() {
        PaperOrderInfo info = filledIn("BX2026003", 2);
        PaperAiOrderInsuranceInfoInputOfOtherChannelActivity insurance = Robolectric.buildActivity(PaperAiOrderInsuranceInfoInputOfOtherChannelActivity.class,
                new Intent(Host.app(), PaperAiOrderInsuranceInfoInputOfOtherChannelActivity.class).putExtra("paperOrderInfo", info)).setup().get();
        View s = root(insurance);
        Ui.click(s, R.id.btn_done);
        assertEquals("存在重复的附加险产品", ShadowToast.getTextOfLatestToast());

        info.getMainInsurance().getAdditionalInsuranceList().get(1).setCode("A003");
        Ui.click(s, R.id.btn_done);
        Host.launchNext(PaperAiOrderInfoConfirmOfOtherChannelActivity.class);

        // 第10个附加险之后不能再添加
        for (int i = 2; i < 10; i++) {
            Ui.click(s, R.id.tv_addAdditionalInsurance);
        }
        assertEquals(View.GONE, s.findViewById(R.id.tv_addAdditionalInsurance).getVisibility());
        Ui.click(s, R.id.btn_done);
        assertEquals("附加险3名称不能为空", ShadowToast.getTextOfLatestToast());
    }
}
