/*
 * Robolectric tests of paying a parent's fee. Each test seeds a student through
 * ParentTest.newStudent, logs in, adds a two-item fee notice, and opens the pay screen straight
 * from an intent. Alipay's answer is switched with PayTask.answerPaidForTest, and WeChat's answer
 * is sent back through the SDK's own message channel into WXPayEntryActivity. On success both
 * paths finish the pay screen and start the order screen. The last test walks the game centre from
 * list to detail to apply screen and checks the running total.
 */
package com.cynolia.stick.vrnkq.home_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.cynolia.stick.vrnkq.AppTestBase;
import com.cynolia.stick.vrnkq.R;
import com.cynolia.stick.vrnkq.home_parent.fragment.FragmentGameCenter;
import com.cynolia.stick.vrnkq.utils.AppConstants;
import com.cynolia.stick.vrnkq.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** P4 paying a fee (Alipay, WeChat), P5 the paid order, P6 the game centre. */
public class PayTest extends AppTestBase {

    /** A parent logged in with an unpaid fee of 100.00 + 20.50; returns the fee notice id. */
    private static String loginWithFee(State.Student s) {
        // The login comes first; the fee is then added under the State monitor, and its notice id
        // is returned.
        login(s.phone, State.DEFAULT_PASSWORD);
        synchronized (server.state()) {
            // 100.00 + 20.50 = 120.50, which the screens show as "￥120.5" with the trailing zero
            // dropped.
            return server.state().addFeeNotice(s.id, "秋季赛", "市体育馆",
                    new String[]{"报名费", "100.00"}, new String[]{"保险费", "20.50"});
        }
    }

    /** The pay screen as the timetable row opens it, once its order has loaded. */
    private static GameApply2PayActivity payScreen(String feeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameApply2PayActivity.class).putExtra("id", feeId);
        GameApply2PayActivity pay = Robolectric.buildActivity(GameApply2PayActivity.class, intent).setup().get();
        // The wait ends on either the loaded content or any toast, so an unknown order returns
        // too; callers reset toasts first so an older toast cannot end the wait early.
        waitFor(() -> pay.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE
                || ShadowToast.getTextOfLatestToast() != null);
        return pay;
    }

    /** WeChat's answer to a pay request, sent back the way WeChat calls the app. */
    private static void weChatAnswers(int errCode, String errStr) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        Bundle bundle = new Bundle();
        // The response is written into a Bundle the same way the WeChat SDK carries it between
        // apps.
        resp.toBundle(bundle);
        Application app = RuntimeEnvironment.getApplication();
        // The Args address WXPayEntryActivity in this app and carry the app id in the content, so
        // the SDK's own send routine builds the intent.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=" + AppConstants.WX_APP_ID;
        // send returns true once it has started the entry activity, and that start is read from
        // the application's shadow below.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        // The entry handles the answer in setup and finishes at once, so the toast and the pay
        // screen's reaction must already have happened.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void alipayUnpaidStaysAndPaidOpensTheOrder() {
        State.Student s = ParentTest.newStudent(true);
        String fee = loginWithFee(s);
        ShadowToast.reset();
        GameApply2PayActivity pay = payScreen(fee);
        // The price view shows the sum of the fee's two items.
        assertEquals("￥120.5", pay.priceView.getText().toString());
        assertEquals(s.name, text(pay, R.id.tv_username));
        assertEquals(2, ((RecyclerView) pay.findViewById(R.id.item_recycler)).getAdapter().getItemCount());

        // By default the Alipay call answers unpaid, so the failure toast shows and the screen
        // stays open.
        pay.findViewById(R.id.pay_submit).performClick();
        expectToast("支付失败");
        assertFalse(pay.isFinishing());

        // Switches the Alipay answer to paid. The finally block switches it back because the
        // setting belongs to the class, and later tests expect the unpaid answer.
        PayTask.answerPaidForTest(true);
        try {
            pay.findViewById(R.id.pay_submit).performClick();
            expectToast("支付成功");
        } finally {
            PayTask.answerPaidForTest(false);
        }
        assertTrue(pay.isFinishing());
        Intent order = shadowOf(pay).getNextStartedActivity();
        assertEquals(GameApplySuccessActivity.class.getName(), order.getComponent().getClassName());

        // P5: the order the payment was for.
        GameApplySuccessActivity success = Robolectric.buildActivity(GameApplySuccessActivity.class, order).setup().get();
        waitFor(() -> success.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        assertEquals("秋季赛", text(success, R.id.tv_title));
        assertEquals("缴费总额 ￥120.5", success.priceView.getText().toString());
        assertEquals("市体育馆", text(success, R.id.tv_place));
        RecyclerView items = success.findViewById(R.id.recycler);
        assertEquals("报名费", text(row(items, 0), R.id.tv_name));
        // Row 1 is the second item, 20.50, shown as "￥20.5".
        assertEquals("￥20.5", text(row(items, 1), R.id.tv_price));
    }

    @Test
    public void paidOrUnknownOrdersOfferNoPayment() {
        State.Student s = ParentTest.newStudent(true);
        String fee = loginWithFee(s);
        synchronized (server.state()) {
            // The fee is marked paid before the screen opens, so the screen loads an order that is
            // already paid.
            server.state().markFeePaid(fee);
        }
        ShadowToast.reset();
        GameApply2PayActivity paid = payScreen(fee);
        // A paid order hides the submit button and changes the toolbar title.
        assertEquals(View.GONE, paid.findViewById(R.id.pay_submit).getVisibility());
        assertEquals("订单详情", text(paid, R.id.toolbar_title));

        ShadowToast.reset();
        // No fee with this id exists; the content layout stays INVISIBLE and only the toast
        // appears.
        GameApply2PayActivity unknown = payScreen("999999");
        expectToast("没有订单信息");
        assertEquals(View.INVISIBLE, unknown.findViewById(R.id.content_layout).getVisibility());

        ShadowToast.reset();
        Robolectric.buildActivity(GameApplySuccessActivity.class,
                new Intent().putExtra("uid", "999999")).setup();
        expectToast("没有订单信息");
    }

    @Test
    public void weChatAnswerArrivesThroughTheEntryScreen() {
        State.Student s = ParentTest.newStudent(true);
        String fee = loginWithFee(s);
        ShadowToast.reset();
        GameApply2PayActivity pay = payScreen(fee);
        // Row 1 of the payment methods selects WeChat, which the answers below then complete.
        row(pay.findViewById(R.id.pay_recycler), 1).performClick();
        pay.findViewById(R.id.pay_submit).performClick();
        // The server's prepay order passed the screen's checks and the request went to the SDK.
        expectToast("正在发起支付");

        // These are WeChat's response codes: -2 means the user cancelled, -1 is a failure whose
        // errStr is appended to the toast, and 0 is success, after which the screen finishes.
        weChatAnswers(-2, null);
        expectToast("您取消了支付");
        weChatAnswers(-1, "签名错误");
        expectToast("支付失败：签名错误");
        assertFalse(pay.isFinishing());
        weChatAnswers(0, null);
        expectToast("支付成功");
        assertTrue(pay.isFinishing());
        Intent order = shadowOf(pay).getNextStartedActivity();
        assertEquals(GameApplySuccessActivity.class.getName(), order.getComponent().getClassName());
        // The order screen gets the fee notice id under "uid".
        assertEquals(fee, order.getStringExtra("uid"));
    }

    @Test
    public void gameCentrePicksItemsAndSubmits() {
        ParentMainActivity home = ParentTest.home(ParentTest.newStudent(true)).get();
        FragmentGameCenter games = ParentTest.fragment(home, FragmentGameCenter.class);
        row(games.getView().findViewById(R.id.recycler), 0).performClick();
        Intent detailIntent = shadowOf(home).getNextStartedActivity();
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, detailIntent).setup().get();
        detail.findViewById(R.id.action_submit).performClick();
        GameApplyActivity apply = Robolectric.buildActivity(GameApplyActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();

        // With nothing selected, submit only warns and starts nothing.
        apply.findViewById(R.id.tv_submit).performClick();
        assertEquals("请先选择需要支付的项目", ShadowToast.getTextOfLatestToast());
        // Select-all toggles: the first click selects every item for 120.0, and the second clears
        // the total back to 0.0.
        apply.findViewById(R.id.tv_select_all).performClick();
        assertEquals("合计：￥120.0", apply.priceView.getText().toString());
        apply.findViewById(R.id.tv_select_all).performClick();
        assertEquals("合计：￥0.0", apply.priceView.getText().toString());
        View game = row(apply.findViewById(R.id.item_recycler), 1);
        // Selecting one item inside the second game's row gives a total of 80.0.
        row(game.findViewById(R.id.item_recycle), 1).performClick();
        assertEquals("合计：￥80.0", apply.priceView.getText().toString());

        apply.findViewById(R.id.tv_submit).performClick();
        Intent pay = shadowOf(apply).getNextStartedActivity();
        assertEquals(GameApply2PayActivity.class.getName(), pay.getComponent().getClassName());
        // A RESULT_OK answer from the pay screen makes the apply screen finish.
        shadowOf(apply).receiveResult(pay, Activity.RESULT_OK, null);
        assertTrue(apply.isFinishing());
    }
}
