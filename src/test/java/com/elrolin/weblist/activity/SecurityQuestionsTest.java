/*
 * Exercises the security-question screen. answered signs in, picks one question per button from
 * its popup list by row index and fills the three answers. Each test then submits and checks the
 * latest toast and what getSecret returns for the user. A valid set must lead to MainActivity and
 * save exactly the three chosen questions. A repeated question or an unpicked one must be refused
 * with a toast, and a null data array shows nothing was saved.
 */
package com.elrolin.weblist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.mygolfs.R;
import com.selsator.android.activity.MainActivity;
import com.selsator.home.HomeTestBase;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Setting the three security questions (job 25). Nothing in the app opens this screen; it is started alone. */
public class SecurityQuestionsTest extends HomeTestBase {

	/** Opens the question list of the button and picks the question at that row. */
	static void pick(FrogetinfoActivity2 screen, int button, int row) {
		// Clicking the button shows the popup whose list popup() then returns, so each pick reads
		// the popup it has just opened.
		screen.findViewById(button).performClick();
		ListView list = (ListView) popup().findViewById(R.id.lvGroup);
		// performItemClick needs a row view, so a fresh one is built from the adapter for that
		// position. Both position and id are the row index.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	static FrogetinfoActivity2 answered(int q1, int q2, int q3) throws Exception {
		signInCoach();
		FrogetinfoActivity2 screen = start(FrogetinfoActivity2.class, new Intent());
		pick(screen, R.id.spinner1, q1);
		pick(screen, R.id.spinner2, q2);
		pick(screen, R.id.spinner3, q3);
		((EditText) screen.findViewById(R.id.editText1)).setText("王芳");
		((EditText) screen.findViewById(R.id.editText2)).setText("上海");
		((EditText) screen.findViewById(R.id.editText3)).setText("米饭");
		return screen;
	}

	@Test
	public void theQuestionsAndAnswersAreSavedForTheUser() throws Exception {
		// Rows 0, 6 and 9 give three distinct questions, whose texts are checked below.
		FrogetinfoActivity2 screen = answered(0, 6, 9);
		screen.findViewById(R.id.submit).performClick();
		assertEquals(MainActivity.class.getName(), started(screen));
		assertEquals("密保设置成功", ShadowToast.getTextOfLatestToast());
		JSONArray saved = api("getSecret", "mobile", "13800000002").getJSONArray("data");
		Set<String> questions = new HashSet<String>();
		// The question texts are compared as a set, so the order the server returns them in does
		// not matter.
		for (int i = 0; i < saved.size(); i++) {
			questions.add(saved.getJSONObject(i).getString("question"));
		}
		assertEquals(new HashSet<String>(Arrays.asList("您母亲的名字是？", "您的祖籍是？", "你最喜欢的食物是？")), questions);
	}

	@Test
	public void theSameQuestionTwiceIsRefused() throws Exception {
		// Picking row 0 on the first two buttons makes a duplicate question while the answers stay
		// valid.
		FrogetinfoActivity2 screen = answered(0, 0, 9);
		screen.findViewById(R.id.submit).performClick();
		assertEquals("密保问题不能一样", ShadowToast.getTextOfLatestToast());
		// A null data array means nothing was stored for the user.
		assertNull(api("getSecret", "mobile", "13800000002").getJSONArray("data"));
	}

	@Test
	public void answersWithoutAQuestionPickedAskForTheQuestion() throws Exception {
		signInCoach();
		FrogetinfoActivity2 screen = start(FrogetinfoActivity2.class, new Intent());
		// spinner1 is left unpicked while all three answers are filled, so the refusal can only
		// come from the missing question.
		pick(screen, R.id.spinner2, 6);
		pick(screen, R.id.spinner3, 9);
		((EditText) screen.findViewById(R.id.editText1)).setText("王芳");
		((EditText) screen.findViewById(R.id.editText2)).setText("上海");
		((EditText) screen.findViewById(R.id.editText3)).setText("米饭");
		screen.findViewById(R.id.submit).performClick();
		assertEquals("请选择密保问题", ShadowToast.getTextOfLatestToast());
		assertNull(api("getSecret", "mobile", "13800000002").getJSONArray("data"));
	}
}
