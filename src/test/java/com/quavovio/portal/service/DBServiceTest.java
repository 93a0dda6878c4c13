/*
 * Round-trips News and WeiComment entities through DBService's tables. setUp empties both tables,
 * since the instance comes from getInstance and may keep rows between tests. filled gives each
 * field a distinct value by reflection, and forgetCached drops greenDAO's in-memory copies so
 * loads read the stored columns. assertSameFields then compares every declared field.
 */
package com.quavovio.portal.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.quavovio.portal.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.quavovio.portal.applicapion.BaseApplication;
import com.quavovio.portal.entity.News;
import com.quavovio.portal.entity.WeiComment;

/** The cache the news and discussion tabs keep: their first page, replaced as a whole on each refresh. */
@RunWith(AppTestRunner.class)
public class DBServiceTest {

	private DBService db;

	@Before
	public void setUp() {
		db = DBService.getInstance(RuntimeEnvironment.getApplication());
		db.deleteAllNews();
		db.deleteAllWeiComment();
	}

	/** Gives every field of the entity a value of its own (String "名k", Integer k, Boolean by parity). */
	private static <T> T filled(T e, String idStr) throws Exception {
		int k = 0;
		for (Field f : e.getClass().getDeclaredFields()) {
			f.setAccessible(true);
			// k counts static fields too, so numbers follow declaration order. For example, the
			// third declared field, if a String, gets 名3 plus the idStr, while fields of other
			// types are left as the constructor made them.
			k++;
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			if (f.getType() == String.class) {
				// The idStr suffix keeps two entities from sharing any String value, so a row read
				// from the wrong record fails the field comparison.
				f.set(e, f.getName().equals("idStr") ? idStr : "名" + k + idStr);
			} else if (f.getType() == Integer.class) {
				f.set(e, k);
			} else if (f.getType() == Boolean.class) {
				f.set(e, k % 2 == 0);
			}
		}
		return e;
	}

	private static void assertSameFields(Object expected, Object actual) throws Exception {
		for (Field f : expected.getClass().getDeclaredFields()) {
			f.setAccessible(true);
			assertEquals(f.getName(), f.get(expected), f.get(actual));
		}
	}

	/** Forgets the entities greenDAO keeps in memory, so that loads read the table's columns. */
	private static void forgetCached() {
		BaseApplication.getNewsDaoSession(null).clear();
		BaseApplication.getWeiCommentDaoSession(null).clear();
	}

	@Test
	public void newsListIsSavedAndLoadedBackFieldByField() throws Exception {
		News a = filled(new News(), "n9001");
		News b = filled(new News(), "n9002");
		db.saveNewsList(Arrays.asList(a, b));
		forgetCached();

		List<News> loaded = db.loadAllNews();
		assertEquals(2, loaded.size());
		// loadAllNews is expected to return the rows in the order they were saved.
		assertSameFields(a, loaded.get(0));
		assertSameFields(b, loaded.get(1));
		assertEquals("n9002", db.queryNews("WHERE ID_STR = ?", "n9002").get(0).getIdStr());
	}

	@Test
	public void newsWithTheSameIdStrIsReplacedAndDeleteAllEmptiesTheTable() throws Exception {
		db.saveNews(filled(new News(), "n9001"));
		News again = filled(new News(), "n9001");
		again.setWztitle("新标题");
		// A null author must come back null, so the replacing save has to write the whole row
		// rather than only its non-null fields.
		again.setAuthor(null);
		db.saveNewsList(Arrays.asList(again));
		// A null list leaves the table as it was, and the single replaced row must still be there
		// afterwards.
		db.saveNewsList(null);
		forgetCached();

		List<News> loaded = db.loadAllNews();
		assertEquals(1, loaded.size());
		assertEquals("新标题", loaded.get(0).getWztitle());
		assertNull(loaded.get(0).getAuthor());

		db.deleteAllNews();
		assertTrue(db.loadAllNews().isEmpty());
	}

	@Test
	public void weiCommentsKeepTheirCountsAndFlagsThroughTheTable() throws Exception {
		WeiComment a = filled(new WeiComment(), "w9001");
		WeiComment b = filled(new WeiComment(), "w9002");
		// A null Boolean must survive the table as null and not turn into false.
		b.setWtlhasZan(null);
		db.saveWeiCommentList(Arrays.asList(a, b));
		WeiComment replaced = filled(new WeiComment(), "w9001");
		replaced.setContent("改过的内容");
		db.saveWeiComment(replaced);
		forgetCached();

		List<WeiComment> loaded = db.loadAllWeiComment();
		assertEquals(2, loaded.size());
		assertSameFields(replaced, db.queryWeiComment("WHERE ID_STR = ?", "w9001").get(0));
		assertSameFields(b, db.queryWeiComment("WHERE ID_STR = ?", "w9002").get(0));

		db.deleteAllWeiComment();
		assertTrue(db.loadAllWeiComment().isEmpty());
	}
}
