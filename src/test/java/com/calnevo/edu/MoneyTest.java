/*
 * Drives the recharge, VIP, charity-card and wallet screens end to end under Robolectric; each
 * test signs in first and then launches real activities against the backend that AppTest provides.
 * Host wraps one fragment, named by class in its "tab" extra, so the Me tab can run without the
 * main shell. tab() builds that intent, and follow() checks the class of the next started activity
 * before launching it from the same intent. noVipYet clears the process-wide permission bean
 * around every test so VIP state cannot carry between tests. Tests under @Config(shadows =
 * PaidPayTask.class) take the paid path.
 */
package com.calnevo.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calnevo.edu.api.ApiListener;
import com.calnevo.edu.api.ApiService;
import com.calnevo.edu.api.resp.CommonResp;
import com.calnevo.edu.application.Application;
import com.calnevo.edu.base.BaseActivity;
import com.calnevo.edu.ui.activity.ActiveCardActivity;
import com.calnevo.edu.ui.activity.ActiveVipActivity;
import com.calnevo.edu.ui.activity.DayiRecordActivity;
import com.calnevo.edu.ui.activity.MainActivity;
import com.calnevo.edu.ui.activity.MakeMoneyActivity;
import com.calnevo.edu.ui.activity.NewSignInActivity;
import com.calnevo.edu.ui.activity.PlatformFeedbackActivity;
import com.calnevo.edu.ui.activity.RechargeActivity;
import com.calnevo.edu.ui.activity.RechargeVipActivity;
import com.calnevo.edu.ui.activity.RecommendTeacherActivity;
import com.calnevo.edu.ui.activity.ServiceActivity;
import com.calnevo.edu.ui.activity.SetActivity;
import com.calnevo.edu.ui.activity.ShareRecordActivity;
import com.calnevo.edu.ui.activity.StudyInterestFootActivity;
import com.calnevo.edu.ui.activity.UserInfoActivity;
import com.calnevo.edu.ui.activity.WalletActivity;
import com.calnevo.edu.ui.activity.WalletRecordActivity2;
import com.calnevo.edu.ui.fragment.NewMeFragment;
import com.calnevo.edu.ui.fragment.lesson.LiveClassInClassFragment;
import com.calnevo.edu.utils.Locautils;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

/** Money, VIP and charity jobs. Alipay's stand-in answers unpaid unless PaidPayTask stands in. */
public class MoneyTest extends AppTest {

    /** A plain screen holding one of the main shell's tabs (extra "tab": the fragment's class), as MainActivity does. */
    public static class Host extends BaseActivity {
        /**
         * The wait-dialog layout serves only as a root; the fragment is placed in
         * android.R.id.content, not in this layout.
         */
        @Override public int layoutId() { return R.layout.dialog_wait; }
        @Override public void initUI() {
            // The fragment is created by the manager's FragmentFactory from its fully qualified
            // class name, so the class needs a public no-argument constructor.
            Fragment f = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), getIntent().getStringExtra("tab"));
            // commitNow adds the fragment at once instead of queuing the transaction, so it is
            // attached before initUI returns.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        }
        @Override public void setOnClickListener() { }
        @Override public void noDoubleClick(View v) { }
    }

    /**
     * This runs both before and after each test. meTabShowsNormalHeaderAndLinks waits for the bean
     * to become non-null, and that only proves a fresh load if the bean started out null.
     */
    @Before
    @After
    public void noVipYet() {   // process-wide, loaded by the Me tab
        Application.userPermissionBean = null;
    }

    private static Host tab(Class<? extends Fragment> type) {
        // Passes getName(), the binary class name, which is the form Host's FragmentFactory call
        // needs.
        return launch(Host.class, new Intent().putExtra("tab", type.getName()));
    }

    private static String text(View v, int id) {
        // The cast is unchecked, so id must name a TextView under v; a view that is missing gives
        // null and throws here.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the intent of the next activity started from `from`; the intent must name an
        // explicit component for the check below.
        Intent i = waitStarted(from);
        assertEquals(type.getName(), i.getComponent().getClassName());
        // Launches the screen with that same intent so its extras carry over, as they would on a
        // device.
        return launch(type, i);
    }

    /** Recharge: the packages and the balance show; Alipay answers unpaid, so 支付失败 and no coins. */
    @Test
    public void rechargeUnpaidShowsFailure() {
        signIn();
        RechargeActivity a = launch(RechargeActivity.class, null);
        // Both the second package label and a zero balance must show before any click, so the
        // clicks below act on loaded data.
        waitUntil(() -> "500知了币".equals(text(a, R.id.tvCicada02)) && "0".equals(text(a, R.id.tvCicadaCount)));
        assertEquals("(送20知了币)", text(a, R.id.tv_give_02));
        // Selects the second package, the 500-coin one, before paying.
        click(a, R.id.flRect02);
        click(a, R.id.tvPay);
        waitToast("支付失败");
        // On failure the screen stays open, unlike the paid test, where it finishes.
        assertFalse(a.isFinishing());
        // A fresh launch reloads the balance. It is still 0, so the failed payment credited
        // nothing, and tv_give_04 is waited for as the sign that this second screen has loaded.
        RechargeActivity again = launch(RechargeActivity.class, null);
        waitUntil(() -> "(送150知了币)".equals(text(again, R.id.tv_give_04)));
        assertEquals("0", text(again, R.id.tvCicadaCount));
    }

    /** Recharge paid: the payment notice credits the chosen package; 付款成功, the new balance, and the record. */
    @Test
    @Config(shadows = PaidPayTask.class)
    public void rechargePaidCreditsChosenPackage() {
        signIn();
        RechargeActivity a = launch(RechargeActivity.class, null);
        waitUntil(() -> "500知了币".equals(text(a, R.id.tvCicada02)));
        click(a, R.id.flRect02);
        click(a, R.id.tvPay);
        waitToast("付款成功");
        assertTrue(a.isFinishing());
        // The local value holds 500, the package's base amount, without the bonus that the server
        // balance includes below.
        assertEquals(500f, Locautils.getCica(), 0);

        RechargeActivity b = launch(RechargeActivity.class, null);
        // The reloaded balance includes the bonus shown earlier in tv_give_02: 500 + 20 = 520, and
        // tv_free names the 20 as the bonus part.
        waitUntil(() -> "520".equals(text(b, R.id.tvCicadaCount)));
        assertEquals("含20赠送知了币", text(b, R.id.tv_free));
        click(b, R.id.tv_money_detail);
        WalletRecordActivity2 r = follow(b, WalletRecordActivity2.class);
        // Record rows load later than the screen, so the wait is for tv_value to exist; the first
        // row then carries the full 520.
        waitUntil(() -> r.findViewById(R.id.tv_value) != null);
        assertEquals("520", text(r, R.id.tv_value));
        assertEquals("充值", text(r, R.id.tv_type));
    }

    /** VIP: buying VIP is unpaid (支付失败); redeeming a card checks its fields and the licence stand-in refuses it. */
    @Test
    public void vipPurchaseUnpaidAndCardRefused() {
        signIn();
        RechargeVipActivity v = launch(RechargeVipActivity.class, null);
        // 月卡 with 30天 in the first tile shows that the plan list has loaded.
        waitUntil(() -> "月卡".equals(text(v, R.id.tvName01)));
        assertEquals("30天", text(v, R.id.tvTime01));
        // No tile is clicked first, so payment goes with the default selection.
        click(v, R.id.tvPay);
        waitToast("支付失败");

        // iv_right in the title bar leads to card redemption.
        click(v, R.id.iv_right);
        ActiveVipActivity c = follow(v, ActiveVipActivity.class);
        // Submit checks the card number before the password, and each empty field gives its own
        // toast, in that order.
        click(c, R.id.tvSubmit);
        waitToast("请输入卡号");
        type(c, R.id.etVipCode, "VIP20240001");
        click(c, R.id.tvSubmit);
        waitToast("请输入密码");
        type(c, R.id.etVipPwd, "888888");
        click(c, R.id.tvSubmit);
        // Only with both fields filled does the server's refusal toast appear.
        waitToast("卡号或密码错误，激活失败");
    }

    /** Charity card: each empty field is named (after trimming); the stand-in refuses the activation and no dialog shows. */
    @Test
    public void charityCardChecksFieldsAndIsRefused() {
        signIn();
        ActiveCardActivity a = launch(ActiveCardActivity.class, ActiveCardActivity.Companion.makeIntent(RuntimeEnvironment.getApplication(), new Bundle()));
        click(a, R.id.iv_submit);
        waitToast("名字不能为空");
        type(a, R.id.et_input_name, "王小明");
        // Whitespace only: the check trims first, so this still counts as empty and the ID-number
        // toast is shown.
        type(a, R.id.et_id_card, "   ");
        click(a, R.id.iv_submit);
        waitToast("省份证号不能为空");
        type(a, R.id.et_id_card, "110101201001011234");
        type(a, R.id.et_user_school, "实验中学");
        type(a, R.id.et_user_class, "初一(3)班");
        click(a, R.id.iv_submit);
        waitToast("未查询到该学生的公益资格，激活失败");
        // The refusal is shown only as a toast; the latest dialog, if there is one, must not be
        // showing.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d == null || !d.isShowing());
    }

    /** Wallet: the Me tab shows the normal header, school and grade, the balance, and each link opens its screen. */
    @Test
    public void meTabShowsNormalHeaderAndLinks() {
        signIn();
        Host h = tab(NewMeFragment.class);
        // Waits for both the school line and the permission bean, so the header visibility checks
        // below run after the permission load.
        waitUntil(() -> "实验中学 | 初一".equals(text(h, R.id.tv_school_grade)) && Application.userPermissionBean != null);
        // Non-VIP user: ll_user_info_1 is shown and the VIP header is hidden.
        assertEquals(View.VISIBLE, h.findViewById(R.id.ll_user_info_1).getVisibility());
        assertEquals(View.GONE, h.findViewById(R.id.ll_user_info_level_high).getVisibility());
        assertEquals("0", text(h, R.id.tv_user_zlb_num));
        assertEquals(View.GONE, h.findViewById(R.id.rl_get).getVisibility());

        // links and screens are parallel arrays; entry i of links must open entry i of screens, so
        // the two have to be edited together.
        int[] links = {R.id.tv_zlb_charge, R.id.tv_open_vip, R.id.tv_invite_gift, R.id.tv_question_feed_back, R.id.tv_message_center,
                R.id.tv_dayi_record, R.id.iv_user_info_more, R.id.iv_setting, R.id.tv_sign_calendar, R.id.tv_must_test_foot, R.id.tv_pay_attention_teacher};
        Class<?>[] screens = {RechargeActivity.class, RechargeVipActivity.class, ShareRecordActivity.class, PlatformFeedbackActivity.class,
                ServiceActivity.class, DayiRecordActivity.class, UserInfoActivity.class, SetActivity.class, NewSignInActivity.class,
                StudyInterestFootActivity.class, RecommendTeacherActivity.class};
        // Each started intent is checked right after its own click, so every link is matched to
        // the start it causes.
        for (int i = 0; i < links.length; i++) {
            click(h, links[i]);
            assertEquals(screens[i].getName(), waitStarted(h).getComponent().getClassName());
        }
        // active_now opens a dialog, and the dialog's iv_to_active starts the charity card screen
        // with a "bundle" extra.
        click(h, R.id.active_now);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_to_active));
        Intent act = waitStarted(h);
        assertEquals(ActiveCardActivity.class.getName(), act.getComponent().getClassName());
        assertTrue(act.hasExtra("bundle"));
    }

    /** VIP paid (test-only billing): the season card chosen is what the stand-in grants; the Me tab then shows the VIP header and its expiry. */
    @Test
    @Config(shadows = PaidPayTask.class)
    public void vipPaidShowsVipHeaderUntilExpiry() {
        signIn();
        RechargeVipActivity v = launch(RechargeVipActivity.class, null);
        // 90天 and its 5.3折 discount show that the season tile has loaded.
        waitUntil(() -> "90天".equals(text(v, R.id.tv_season_time)));
        assertEquals("5.3折", text(v, R.id.tv_discount_season));
        // rl2 selects the season card, the one granting 90 days.
        click(v, R.id.rl2);
        click(v, R.id.tvPay);
        waitToast("付款成功");
        // The Me tab is opened only once the local VIP flag reads "1", after the purchase has been
        // recorded.
        waitUntil(() -> "1".equals(Locautils.getInfoString("user_vip_flag")));

        Host h = tab(NewMeFragment.class);
        waitUntil(() -> h.findViewById(R.id.ll_user_info_level_high).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, h.findViewById(R.id.ll_user_info_1).getVisibility());
        // The expiry is today plus the 90 days bought, in java.time's ISO yyyy-MM-dd form with 到期
        // appended.
        assertEquals(LocalDate.now().plusDays(90) + "(到期)", text(h, R.id.tv_vip_out_time));
    }

    /** Wallet from the live tab's wallet banner: balance and credit, MakeMoney with the credit and its share, the records' two tabs. */
    @Test
    public void walletBannerLeadsToWalletRecordsAndMakeMoney() {
        signIn();
        // A one-element array lets the anonymous listener set the flag; this sign-in produces the
        // credit of 5 and the 签到 record checked at the end.
        boolean[] signed = {false};
        ApiService.apiService((Application) RuntimeEnvironment.getApplication()).sign(new ApiListener<CommonResp>() {
            @Override public void onSuccess(CommonResp r) { signed[0] = true; }
            // On failure signed stays false, so the wait below never sees true.
            @Override public void onFailure(CommonResp r, String msg) { }
        });
        waitUntil(() -> signed[0]);

        // Builds the real main shell, and the focus change after setup completes its start-up as
        // on a device.
        MainActivity h = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        waitUntil(() -> !Locautils.getShareUrl().isEmpty());   // the Me tab, loaded with the shell, keeps the share poster's address
        // llTab02 switches to the live tab.
        click(h, R.id.llTab02);
        // findFirst().get() throws if the live fragment is not attached after the tab switch.
        Fragment live = h.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof LiveClassInClassFragment).findFirst().get();
        Banner<?, ?> banner = live.requireView().findViewById(R.id.banner);
        waitUntil(() -> banner.getRealCount() == 2);
        // Jumps without animation to adapter position 2, the slot of the wallet banner.
        banner.setCurrentItem(2, false);
        // The first child of a ViewPager2 is its internal RecyclerView, where item views can be
        // looked up by adapter position.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        waitUntil(() -> pages.findViewHolderForAdapterPosition(2) != null);
        click(pages.findViewHolderForAdapterPosition(2).itemView);
        WalletActivity w = follow(h, WalletActivity.class);
        // Credit 5 comes from the sign-in above; coins stay 0 because this test never pays.
        waitUntil(() -> "5".equals(text(w, R.id.tvCredit)));
        assertEquals("0", text(w, R.id.tvCicada));

        click(w, R.id.tvmakeMoney);
        MakeMoneyActivity m = follow(w, MakeMoneyActivity.class);
        assertEquals("5", text(m, R.id.tv_credit));
        click(m, R.id.ll_wx);

        // The record link is on the wallet screen, not on MakeMoney, so the tap goes to w.
        click(w, R.id.tvRight);
        WalletRecordActivity2 r = follow(w, WalletRecordActivity2.class);
        // Fragment index 0 is the coin tab and index 1 is the credit tab, following the
        // ViewPager's pages.
        List<Fragment> tabs = r.getSupportFragmentManager().getFragments();
        View coins = tabs.get(0).getView(), credits = tabs.get(1).getView();
        waitUntil(() -> credits.findViewById(R.id.tv_value) != null);
        // The coin tab has no rows because this user never bought coins.
        assertNull(coins.findViewById(R.id.tv_value));
        click(r, R.id.tv_right_detail);
        // tv_right_detail selects page 1, the credit tab.
        assertEquals(1, ((ViewPager) r.findViewById(R.id.vp)).getCurrentItem());
        // The section header is the current year and month, the first seven characters of the ISO
        // date (yyyy-MM).
        assertEquals(LocalDate.now().toString().substring(0, 7), text(credits, R.id.tv_title));
        assertEquals("签到", text(credits, R.id.tv_type));
        assertEquals("5", text(credits, R.id.tv_value));
    }
}
