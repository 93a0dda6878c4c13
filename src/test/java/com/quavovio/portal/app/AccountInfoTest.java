/*
 * Tests the account-info screen opened from the Me page. A new user edits nickname, name, sex,
 * province and city and saves, and then both a fresh Me page and a second visit must show the
 * saved values. The open helper waits for both spinners' lists and then for every outstanding
 * request, because the test selects items by position and asserts on fields that the answers fill.
 */
package com.quavovio.portal.app;

import static com.quavovio.portal.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.quavovio.portal.TestApp;

@RunWith(AppTestRunner.class)
public class AccountInfoTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	/** Opens 账户信息 from the Me page and waits for the account, the province list and the city list, and for every request the screen has sent. */
	private static ZhangHuXinXiActivity open(UserActivity user, String phone) {
		ZhangHuXinXiActivity a = Nav.open(ZhangHuXinXiActivity.class, user.findViewById(R.id.account_info));
		Spinner city = (Spinner) a.findViewById(R.id.city);
		// A province count of 17 means the full list has arrived, and a matching mobile means the
		// account answer is shown.
		TestApp.waitFor("account and lists", () -> text(a, R.id.account_mobile).equals(phone)
				&& ((Spinner) a.findViewById(R.id.priovince)).getCount() == 17 && city.getCount() > 0);
		// settle lets the screen's other requests finish, so that none of their answers overwrite
		// a field after the test has started editing.
		TestApp.settle();
		return a;
	}

	/** Nickname, name, sex, province and city are saved; the next visit and the Me page show them. */
	@Test
	public void editAccountInfoIsShownOnTheNextVisit() throws Exception {
		String phone = TestApp.newUser();
		UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		ZhangHuXinXiActivity a = open(user, phone);
		// The default nickname of a new account ends with the phone's last four digits, which
		// substring(7) takes from the 11-digit number; newPhone varies those digits so each user's
		// default differs.
		assertEquals("用户" + phone.substring(7), text(a, R.id.account_nickname));
		Spinner province = (Spinner) a.findViewById(R.id.priovince);
		Spinner city = (Spinner) a.findViewById(R.id.city);
		// Choosing a province reloads the city list. The wait checks for the new list's size and
		// first entry, so that the city selection below applies to the new list and not the old
		// one.
		province.setSelection(7);
		TestApp.waitFor("cities of 浙江", () -> city.getCount() == 4 && "杭州".equals(city.getItemAtPosition(0).toString()));
		TestApp.settle();
		city.setSelection(1);
		((EditText) a.findViewById(R.id.account_nickname)).setText("钱塘观潮");
		((EditText) a.findViewById(R.id.account_name)).setText("周静");
		((RadioButton) a.findViewById(R.id.gir)).setChecked(true);
		// The city position is checked once more after the other edits, so saving only happens
		// once selection 1 is actually in effect.
		TestApp.waitFor("city picked", () -> city.getSelectedItemPosition() == 1);
		a.findViewById(R.id.account_save).performClick();
		TestApp.waitFor("saved", a::isFinishing);
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());

		user = Robolectric.buildActivity(UserActivity.class).setup().get();
		assertEquals("钱塘观潮", text(user, R.id.user_nickname));
		ZhangHuXinXiActivity b = open(user, phone);
		assertEquals("钱塘观潮", text(b, R.id.account_nickname));
		assertEquals("周静", text(b, R.id.account_name));
		assertEquals("浙江", text(b, R.id.account_priovince));
		assertEquals("宁波", text(b, R.id.account_city));
		// The birthday is never edited here, yet the second visit must still show this value.
		assertEquals("1990-01-01", text(b, R.id.account_birthday));
		assertTrue(((RadioButton) b.findViewById(R.id.gir)).isChecked());
		// The spinners select their saved entries only after their lists reload, which is why this
		// is a wait and not an assertion.
		TestApp.waitFor("selections", () -> "浙江".equals(((Spinner) b.findViewById(R.id.priovince)).getSelectedItem().toString())
				&& "宁波".equals(((Spinner) b.findViewById(R.id.city)).getSelectedItem().toString()));
	}
}
