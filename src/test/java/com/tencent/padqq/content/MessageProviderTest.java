package com.tencent.padqq.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.msfqq2011.im.DBData;
import com.tencent.msfqq2011.im.struct.MessageRecord;
import com.tencent.padqq.app.process.QQAppProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The account's chats through the content provider: a path names the account, the chat kind and the peer.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageProviderTest {

	private ContentResolver resolver;

	@Before
	public void storeAChat() {
		// this test's own database, not one an earlier test left open
		ReflectionHelpers.setStaticField(DBData.class, "dbHelpMap", new java.util.HashMap());
		// Registers the provider under its authority, so the resolver sends qq.message URIs to it.
		Robolectric.setupContentProvider(MessageProvider.class, Message.AUTHORITY);
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		DBData db = QQAppProxy.QQCore.getDBData("10001");
		MessageRecord[] records = new MessageRecord[2];
		// Two records with times 100 and 101, ids 1000 and 1001, and texts "hi0" and "hi1".
		for (int i = 0; i < 2; i++) {
			records[i] = new MessageRecord();
			records[i].selfuin = "10001";
			records[i].frienduin = records[i].senderuin = "10002";
			records[i].msg = "hi" + i;
			records[i].time = 100 + i;
			records[i].msgid = 1000 + i;
		}
		// Saving with recent set to true also adds the peer's recent row, which the recent-list
		// test counts as one.
		db.saveMessagesWithRecent(records, true);
	}

	private int count(Uri uri, String where, String[] args) {
		// The cursor is closed after counting.
		Cursor c = resolver.query(uri, null, where, args, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void aFriendChatIsReadUpdatedAndDeletedByItsPath() {
		Uri chat = Uri.parse("content://qq.message/10001/friend/10002");
		assertEquals(2, count(chat, null, null));
		ContentValues read = new ContentValues();
		read.put("isread", 1);
		// update returns the number of rows it changed: both messages.
		assertEquals(2, resolver.update(chat, read, null, null));
		assertEquals(0, count(chat, "isread=?", new String[] { "0" }));
		// Only "hi0" matches, so one message is left.
		resolver.delete(chat, "msg=?", new String[] { "hi0" });
		assertEquals(1, count(chat, null, null));
	}

	@Test
	public void theRecentListIsReadAndClearedByItsPath() {
		Uri recent = Uri.parse("content://qq.message/10001/RecentUser");
		// One peer gives one recent row, however many messages it has.
		assertEquals(1, count(recent, null, null));
		resolver.delete(recent, null, null);
		assertEquals(0, count(recent, null, null));
	}

	@Test
	public void otherPathsAreNotAnswered() {
		assertNull(resolver.query(Uri.parse("content://qq.message/10001/friends"), null, null, null, null));
		// An account part that is not a number is not answered either.
		assertNull(resolver.query(Uri.parse("content://qq.message/alice/friend/10002"), null, null, null, null));
	}
}
