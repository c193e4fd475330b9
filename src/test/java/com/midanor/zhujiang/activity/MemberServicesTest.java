/*
 * Drives the member screens through Robolectric with one seeded account: reminder times, coupon
 * redemption and its refusals, the paper subscription with its area picker, and day/night
 * recolouring after screens close. Helpers click a view and then collect the activity it started
 * with AppRunner.startNext, so every click must come before the startNext that picks up its
 * screen. Server replies are awaited with AppRunner.waitFor, and an assertion fails when the
 * condition is not met within the 8000 limit. The tests change server state such as points, stock
 * and subscriptions, so later runs depend on clock-derived values like the picked minute and the
 * subscriber phone.
 */
package com.midanor.zhujiang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midanor.zhujiang.AppRunner;
import com.midanor.zhujiang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reminder times, coupons and the paper subscription with the area picker. */
@RunWith(RobolectricTestRunner.class)
public class MemberServicesTest {
	/** The seeded member these tests spend points and set times for (no other test uses it). */
	static final String PHONE = "13600136000", PASSWORD = "zxy2025";

	/** Opens the drawer with the top-left button and taps one of its entries. */
	static <T extends Activity> T fromDrawer(MainActivity main, int entry) {
		// The entry is only reachable once the top-left button has opened the drawer; startNext
		// returns whatever activity the entry started, typed by the caller's T.
		main.findViewById(R.id.item_TopLeftImg).performClick();
		main.findViewById(entry).performClick();
		return AppRunner.startNext(main);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps a picker button and sets the time in the dialog it opens. */
	static void pick(Activity clock, int button, int hour, int minute) {
		clock.findViewById(button).performClick();
		// Takes the latest dialog as the picker, so the button click must show a TimePickerDialog
		// at once; any other dialog shown in between makes the cast fail.
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		// The positive button commits the time to the screen; updateTime alone only moves the
		// dialog's own wheels.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Taps a row of a coupon list; returns the detail screen once its data has arrived. */
	static CouponContent openCoupon(Activity screen, int row) {
		ListView list = (ListView) screen.findViewById(R.id.member_MyCoupon);
		// The child view is looked up at the same index as the adapter position, which holds only
		// while the list is scrolled to its top.
		list.performItemClick(list.getChildAt(row), row, row);
		final CouponContent detail = AppRunner.startNext(screen);
		// The stock text in xynum arrives with the server reply, so a non-empty value marks the
		// detail as loaded.
		assertTrue(AppRunner.waitFor(() -> text(detail, R.id.xynum).length() > 0, 8000));
		return detail;
	}

	/** Taps redeem; returns the message of the dialog that the reply shows. */
	static String redeem(CouponContent detail) {
		// The previous dialog is remembered so the wait can tell the reply dialog from an older
		// one; the ProgressDialog check skips the loading dialog, which is itself an AlertDialog.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		detail.findViewById(R.id.lingqu_button).performClick();
		assertTrue(AppRunner.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != before && !(d instanceof ProgressDialog);
		}, 8000));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static int stock(CouponContent detail) {
		// Every non-digit is dropped and the rest is joined, so text holding the digits 1 and 2
		// among labels reads as 12; digits in two places join too, so "3 of 10" would read as 310.
		return Integer.parseInt(text(detail, R.id.xynum).replaceAll("\\D", ""));
	}

	static String toastAfter(Activity a, int button) {
		// Clearing first lets the null check see only a toast raised by this click; the waitFor
		// result is ignored, so a missing toast comes back as null and fails the caller's
		// assertEquals.
		ShadowToast.reset();
		a.findViewById(button).performClick();
		AppRunner.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 8000);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void reminderTimesNeedLoginAndAnEndNotBeforeTheStart() {
		MainActivity main = AppRunner.startMain();
		MemberClockActivity clock = fromDrawer(main, R.id.mainleft_Clock);
		clock.findViewById(R.id.clock_btn).performClick();
		// Without a login the save button starts LoginActivity instead of saving.
		Intent login = shadowOf(clock).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		Activity center = AppRunner.login(main, PHONE, PASSWORD);
		center.findViewById(R.id.memCenter_clock).performClick();
		clock = AppRunner.startNext(center);
		// Gives a minute from 10 to 59, always two digits, so "09:" + minute matches the padded
		// display and minute - 1 stays valid; e.g. 1234 seconds gives 1234 % 50 = 34 and minute
		// 44. A value that changes between runs keeps a time saved earlier from passing the check.
		int minute = 10 + (int) (System.currentTimeMillis() / 1000 % 50); // differs from run to run
		pick(clock, R.id.clock_startBtn, 9, minute);
		// An end one minute before the start must be refused with a toast while the screen stays
		// open.
		pick(clock, R.id.clock_endBtn, 9, minute - 1);
		clock.findViewById(R.id.clock_btn).performClick();
		assertEquals("结束时间不能大于起始时间", ShadowToast.getTextOfLatestToast());
		assertTrue(!clock.isFinishing());

		pick(clock, R.id.clock_endBtn, 20, 5);
		clock.findViewById(R.id.clock_btn).performClick();
		final Activity saving = clock;
		assertTrue(AppRunner.waitFor(() -> saving.isFinishing(), 8000));
		// The center reads the saved times when it resumes, and Robolectric does not resume it by
		// itself when the clock screen finishes.
		new Instrumentation().callActivityOnResume(center);
		assertEquals("09:" + minute + " ~ 20:05", text(center, R.id.memCenter_clockText));
		center.findViewById(R.id.memCenter_clock).performClick();
		clock = AppRunner.startNext(center);
		assertEquals("09时" + minute + "分", text(clock, R.id.clock_startText));
		assertEquals("20时05分", text(clock, R.id.clock_endText));

		// The top-right button of the member center logs out, after which the clock screen shows
		// its 08:30 default.
		center.findViewById(R.id.memcenter_topRight).performClick();
		clock = fromDrawer(main, R.id.mainleft_Clock);
		assertEquals("after a logout nothing is set", "08时30分", text(clock, R.id.clock_startText));
	}

	@Test
	public void redeemingACouponLowersStockAndPointsAndListsItWithItsCode() {
		MainActivity main = AppRunner.startMain();
		Activity center = AppRunner.login(main, PHONE, PASSWORD);
		// Points are read before redeeming; the final check expects exactly 30 fewer after the
		// parking coupon.
		int points = Integer.parseInt(text(center, R.id.memCenter_jifen));
		final AllCouponActivity all = fromDrawer(main, R.id.mainleft_Coupon);
		final ListView list = (ListView) all.findViewById(R.id.member_MyCoupon);
		// The full list holds five coupons, and rows 0 to 4 are used by fixed index across the
		// tests.
		assertTrue(AppRunner.waitFor(() -> list.getCount() == 5, 8000));

		CouponContent parking = openCoupon(all, 3);
		assertEquals("停车场两小时免费券", text(parking, R.id.couponTitle));
		assertEquals("有效期：2030-12-31", text(parking, R.id.endtime));
		int stock = stock(parking);
		assertEquals("兑换成功！", redeem(parking));
		// Reopening row 3 loads a fresh detail, which shows the server lowered the stock by one.
		assertEquals(stock - 1, stock(openCoupon(all, 3)));

		center.findViewById(R.id.memCenter_coupon).performClick();
		final MemberMyCouponActivity mine = AppRunner.startNext(center);
		final ListView owned = (ListView) mine.findViewById(R.id.member_MyCoupon);
		assertTrue(AppRunner.waitFor(() -> owned.getCount() >= 2, 8000));
		CouponContent bought = openCoupon(mine, owned.getCount() - 1); // the newest is last
		assertEquals("停车场两小时免费券", text(bought, R.id.couponTitle));
		// The code must be the label followed by groups of three, four and four digits; the actual
		// text is the failure message.
		assertTrue(text(bought, R.id.code), text(bought, R.id.code).matches("兑换码：\\d{3} \\d{4} \\d{4}"));

		// the member center shows the points the server keeps, after logging in again
		center.findViewById(R.id.memcenter_topRight).performClick();
		final LoginActivity login = AppRunner.startNext(center);
		((EditText) login.findViewById(R.id.login_phone)).setText(PHONE);
		((EditText) login.findViewById(R.id.login_pwd)).setText(PASSWORD);
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(AppRunner.waitFor(() -> login.isFinishing(), 8000));
		// startNext(login) collects the member center started after login; e.g. 1000 points before
		// redeeming must show 970.
		assertEquals(String.valueOf(points - 30), text(AppRunner.startNext(login), R.id.memCenter_jifen));
	}

	@Test
	public void redeemIsRefusedWithoutLoginStockOrEnoughPoints() {
		MainActivity main = AppRunner.startMain();
		final AllCouponActivity all = fromDrawer(main, R.id.mainleft_Coupon);
		final ListView list = (ListView) all.findViewById(R.id.member_MyCoupon);
		assertTrue(AppRunner.waitFor(() -> list.getCount() == 5, 8000));
		// Row 0 is refused here only because no one is logged in yet.
		assertEquals("请先登录", redeem(openCoupon(all, 0)));

		AppRunner.login(main, PHONE, PASSWORD);
		// Rows 1, 2 and 4 each fail on one rule: no stock left, past the end date, and a
		// 50000-point price.
		assertEquals("该优惠券已领完", redeem(openCoupon(all, 1)));
		assertEquals("该优惠券已过期", redeem(openCoupon(all, 2)));
		assertEquals("积分不足，需要50000积分", redeem(openCoupon(all, 4)));
	}

	@Test
	public void paperSubscriptionTakesTheAreaFromThePickerAndRefusesMissingFieldsAndRepeats() {
		MainActivity main = AppRunner.startMain();
		final MemberPaperActivity paper = fromDrawer(main, R.id.mainleft_OrderPaper);
		// The paper data loads asynchronously, and the year text is the marker that it has
		// arrived.
		assertTrue(AppRunner.waitFor(() -> text(paper, R.id.memPaper_year).equals("2025年"), 8000));
		assertEquals("1.00元/份", text(paper, R.id.memPaper_price));
		assertEquals("大陆/半年：￥180", text(paper, R.id.half_year));
		assertEquals("大陆/一年：￥360", text(paper, R.id.one_year));
		assertEquals("每日清晨送达，全年共365期。", text(paper, R.id.tv_digest));
		final ImageView photo = (ImageView) paper.findViewById(R.id.memPaper_paperImg);
		assertTrue("the paper's picture arrives", AppRunner.waitFor(() -> photo.getDrawable() != null, 8000));

		paper.findViewById(R.id.memPaper_AreaBtn).performClick();
		final LogisticCitySelectActivity picker = AppRunner.startNext(paper);
		final ListView tree = (ListView) picker.findViewById(R.id.listview_citylist);
		assertTrue(AppRunner.waitFor(() -> tree.getAdapter() != null, 8000));
		// Three top rows start the tree; expanding row 0 adds three cities (6 rows), expanding the
		// city at row 1 adds three areas (9), and row 2 is then its first area. Collapsing the
		// city brings the count back to 6 while the chosen address stays.
		assertEquals(3, tree.getCount());
		// Confirming with nothing chosen only toasts and leaves the picker open.
		assertEquals("省份,没有选择", toastAfter(picker, R.id.btn_logistics_cityselect_sure));
		tapRow(tree, 0); // 广东省 opens its cities
		assertEquals(6, tree.getCount());
		tapRow(tree, 1); // 广州市 opens its areas
		assertEquals(9, tree.getCount());
		tapRow(tree, 2);
		assertEquals("广东省广州市天河区", text(picker, R.id.tv_logistics_cityselect_address));
		tapRow(tree, 1); // 广州市 closes again
		assertEquals(6, tree.getCount());
		picker.findViewById(R.id.btn_logistics_cityselect_sure).performClick();
		assertTrue(picker.isFinishing());
		Intent area = shadowOf(picker).getResultIntent();
		// The three ids come back as string extras; joining them with spaces compares all of them
		// in one assertion.
		assertEquals("1 2 3", area.getStringExtra("sheng_id") + " " + area.getStringExtra("city_id") + " " + area.getStringExtra("area_id"));
		// Hands the picker's result to the paper screen by hand, since Robolectric does not route
		// it between the two activities.
		shadowOf(paper).receiveResult(new Intent(paper, LogisticCitySelectActivity.class), shadowOf(picker).getResultCode(), area);
		assertEquals("广东省,广州市,天河区", text(paper, R.id.memPaper_AreaBtn));

		assertEquals("请输入姓名", toastAfter(paper, R.id.memPaper_btn));
		((EditText) paper.findViewById(R.id.memPaper_name)).setText("周小雨");
		assertEquals("请输入联系电话", toastAfter(paper, R.id.memPaper_btn));
		((EditText) paper.findViewById(R.id.memPaper_phone)).setText("135" + String.format("%08d", System.currentTimeMillis() % 100000000L));
		((EditText) paper.findViewById(R.id.memPaper_InAddress)).setText("天河路1号");
		// Picks the one-year option, which the submit below needs along with name, phone and
		// address.
		paper.findViewById(R.id.one_yearLayout).performClick();
		// The phone is 135 plus the clock's last eight digits, zero-padded, so every run
		// subscribes a new number; the first submit succeeds and the immediate second hits the
		// repeat rule.
		assertEquals("订阅成功", toastAfter(paper, R.id.memPaper_btn));
		assertEquals("订阅失败，不能重复订阅", toastAfter(paper, R.id.memPaper_btn));
	}

	@Test
	public void closedCouponAndPaperScreensAreNotRecolouredByTheDayNightSwitch() {
		MainActivity main = AppRunner.startMain();
		Activity center = AppRunner.login(main, PHONE, PASSWORD);
		center.findViewById(R.id.memCenter_coupon).performClick();
		// Built with its own controller so the test can run the pause, stop and destroy steps on
		// it.
		ActivityController<MemberMyCouponActivity> coupons = Robolectric.buildActivity(MemberMyCouponActivity.class, shadowOf(center).getNextStartedActivity()).setup();
		final MemberMyCouponActivity mine = coupons.get();
		assertTrue(AppRunner.waitFor(() -> ((ListView) mine.findViewById(R.id.member_MyCoupon)).getAdapter() != null, 8000));
		// The back button is tapped before the destroy, so the screen closes the way a user would
		// close it.
		mine.findViewById(R.id.item_TopLeftImg).performClick();
		coupons.pause().stop().destroy();

		main.findViewById(R.id.mainleft_OrderPaper).performClick();
		ActivityController<MemberPaperActivity> papers = Robolectric.buildActivity(MemberPaperActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		final MemberPaperActivity paper = papers.get();
		assertTrue(AppRunner.waitFor(() -> text(paper, R.id.memPaper_year).length() > 0, 8000));
		paper.findViewById(R.id.item_TopLeftImg).performClick();
		papers.pause().stop().destroy();

		// The switch writes "moon" under "which" in the "model" preferences, yet both destroyed
		// screens must keep the 0xffd82c20 top bar.
		main.findViewById(R.id.mainleft_switch).performClick();
		assertEquals("moon", main.getSharedPreferences("model", Context.MODE_PRIVATE).getString("which", ""));
		assertEquals("closed coupon screen", 0xffd82c20, DrawerToolsTest.color(mine.findViewById(R.id.newsin_toplayout)));
		assertEquals("closed paper screen", 0xffd82c20, DrawerToolsTest.color(paper.findViewById(R.id.newsin_toplayout)));
	}

	static void tapRow(ListView list, int row) {
		// The short advance lets the expand or collapse take effect before the row count is read;
		// the child index must equal the position, as in openCoupon.
		list.performItemClick(list.getChildAt(row), row, row);
		AppRunner.advance(100);
	}
}
