package com.selsator.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.mygolfs.AppTestCase;

/** What the app reads from the chat (job I7): who sent it (the address), and what a message body carries. */
public class TextUtilTest extends AppTestCase {

	@Test
	public void theSenderIsReadFromItsAddress() {
		assertEquals(3, TextUtil.asInt("3@chat.demo.example/android#860000#1.0"));
		assertEquals(3, TextUtil.asInt(ApplicationUtil.getXmppConnectionUserName(3)));
		// in a group the sender is the room's occupant, the group the room
		String inGroup = ApplicationUtil.getXmppConnectionGroupName(1001) + "/3";
		assertEquals(3, TextUtil.asInt(inGroup));
		assertEquals(1001, TextUtil.getGroupId(inGroup));
	}

	@Test
	public void aBodyCarriesAPictureAVoiceOrText() {
		String picture = "<img src=\"http://cdn.example/server_api/files/7.jpg\"/>";
		assertTrue(TextUtil.isValidMsgImage(picture));
		assertEquals("http://cdn.example/server_api/files/7.jpg", TextUtil.getImageUrl(picture));

		String voice = "<audio src=\"http://cdn.example/server_api/files/8.amr\" length=\"2048\" format=\"amr\" duration=\"6\"></audio>";
		assertTrue(TextUtil.isValidMsgAudio(voice));
		assertFalse(TextUtil.isValidMsgImage(voice));
		assertEquals("http://cdn.example/server_api/files/8.amr", TextUtil.getAudioSrc(voice));
		assertEquals("6", TextUtil.getAudioDuration(voice));

		assertFalse(TextUtil.isValidMsgImage("明天一起打球"));
		assertFalse(TextUtil.isValidMsgAudio("明天一起打球"));
	}
}
