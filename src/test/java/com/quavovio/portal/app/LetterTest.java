/*
 * Sends private letters through UserRivateLetterActivity and follows them to the receiver's
 * SecretMessageActivity list, reading items and tip dots through MyListsTest's helpers. write
 * builds the letter screen from the given Intent, fills the content and taps submit, then returns
 * the screen so a test can wait on isFinishing or read its toast.
 */
package com.quavovio.portal.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import backend.Store;

import com.quavovio.portal.TestApp;

/** Private letters, sent from a profile (UserRivateLetterActivity) and listed in my letters (SecretMessageActivity). */
@RunWith(AppTestRunner.class)
public class LetterTest {

	@Before
	public void setUp() {
		TestApp.start();
	}

	static UserRivateLetterActivity write(Intent i, String text) {
		UserRivateLetterActivity w = Robolectric.buildActivity(UserRivateLetterActivity.class, i).setup().get();
		((EditText) w.findViewById(R.id.rivate_letter_content)).setText(text);
		w.findViewById(R.id.rivate_letter_submit).performClick();
		return w;
	}

	/** A letter sent from a profile shows in the receiver's letters with the letters tip, which the list clears; 回复 writes back. */
	@Test
	public void letterFromProfileShowsInReceiversList() throws Exception {
		// b is created first and a second; the letter later shows a as its sender, so the later
		// newUser is the one logged in while it is written.
		String b = TestApp.newUser();
		String a = TestApp.newUser();
		UserMessageActivity p = UserProfileTest.profile(MyListsTest.nick(b));
		UserRivateLetterActivity w = write(Nav.click(p.findViewById(R.id.usermsg_sixin)), "周末一起看路演？");
		TestApp.waitFor("sent", w::isFinishing);

		// Logging in as b switches the reader to the letter's receiver before the tip and list are
		// checked.
		TestApp.login(b, "abc123");
		assertTrue(MyListsTest.tip(R.id.sx_satae));
		SecretMessageActivity sm = MyListsTest.fromMe(R.id.user_my_sm, SecretMessageActivity.class);
		ListView list = (ListView) sm.findViewById(R.id.user_sm_list);
		TestApp.waitFor("letters", () -> MyListsTest.items(list).size() > 0);
		assertEquals(1, MyListsTest.items(list).size());
		assertEquals(MyListsTest.nick(a), MyListsTest.column(list, "sxName").get(0));
		assertEquals("周末一起看路演？", MyListsTest.column(list, "sxcontent").get(0));
		assertEquals("回复(0)", MyListsTest.column(list, "sxHFNum").get(0));
		// The static UserActivity.sxStates turns "0" once the list has been read, and only then
		// must the tip be gone.
		TestApp.waitFor("letters tip cleared", () -> "0".equals(UserActivity.sxStates));
		assertFalse(MyListsTest.tip(R.id.sx_satae));

		Intent reply = Nav.click(MyListsTest.view(list, 0).findViewById(R.id.sx_huifu));
		// 回复 passes the sender's idStr as "id", found in Store by a's loginname.
		assertEquals(Store.find("users", "loginname", a).getString("idStr"), reply.getStringExtra("id"));
	}

	/** An empty or over-long letter shows the screen's message and is not sent; one to an unknown user fails. */
	@Test
	public void emptyOrLongLetterShowsTheMessage() throws Exception {
		TestApp.login("13800000003", "abc123");
		Intent i = new Intent().putExtra("id", "u1005");
		UserRivateLetterActivity w = write(i, "");
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		// 151 copies of 长, one over the 150-character limit; the new char array starts as all
		// '\0', which replace turns into 长.
		write(i, new String(new char[151]).replace('\0', '长'));
		assertEquals("内容长度不能大于150!", ShadowToast.getTextOfLatestToast());
		// w is the empty letter's screen; a refused letter must leave it open.
		assertFalse(w.isFinishing());
		// "u0" is an id no user has, so the server refuses the letter.
		write(new Intent().putExtra("id", "u0"), "你好");
		TestApp.waitFor("refused", () -> "发布失败！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
