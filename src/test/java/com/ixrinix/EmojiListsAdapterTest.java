package com.ixrinix;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.miraria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EmojiListsAdapterTest {
	@Test
	public void rowsShowTheEmojiNameWithoutBracketsOrOnlyThePictureInEnglish() {
		ChatEmoji smile = new ChatEmoji(R.drawable.icon_alert, "[smile]");
		ChatEmoji blank = new ChatEmoji(0, "");
		EmojiListsAdapter adapter = new EmojiListsAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(smile, blank), false);
		View row = adapter.getView(0, null, null);
		assertEquals("smile", ((TextView) row.findViewById(R.id.tv_emoji_hint)).getText().toString());
		row = adapter.getView(1, row, null);
		assertEquals("", ((TextView) row.findViewById(R.id.tv_emoji_hint)).getText().toString());

		adapter = new EmojiListsAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(smile), true);
		assertEquals(View.GONE, adapter.getView(0, null, null).findViewById(R.id.tv_emoji_hint).getVisibility());
	}
}
