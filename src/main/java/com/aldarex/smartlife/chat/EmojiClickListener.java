/*
 * Handles taps on ChatActivity's emoji grid by editing the input text at the cursor. An item with
 * a negative resource id acts as backspace, removing a whole emoticon code that ends at the
 * cursor, or else one character; any other item is inserted as its code text with an image span
 * over it.
 */
package com.aldarex.smartlife.chat;

import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.aldarex.smartlife.util.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class EmojiClickListener implements OnItemClickListener {
	final ChatActivity activity;
	private final GridView gridView;

	EmojiClickListener(ChatActivity activity, GridView gridView) {
		this.activity = activity;
		this.gridView = gridView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Expression expression = (Expression) this.gridView.getItemAtPosition(position);
		Logger.verbose("_____________", "点击表情_" + expression.code);
		int index = activity.inputEditText.getSelectionStart();
		Editable edit = activity.inputEditText.getEditableText();
		String content_all = edit.toString();
		String content_forward = content_all.substring(0, index);
		Logger.verbose("_____________", "content_all = " + content_all + "|" + "content_forward = " + content_forward + "|");
		// Backspace path; with the cursor at position 0 there is nothing to remove.
		if (expression.getResId() < 0) {
			if (index > 0) {
				boolean isEmoticon_end = false;
				String regex = "\\[#[1-9][0-9]?\\]";
				Pattern pattern = Pattern.compile(regex);
				Matcher matcher = pattern.matcher(content_forward);
				// Codes are 4 or 5 characters long (the regex allows [#1] to [#99]), so the search
				// starts at most five characters back; for "ab[#3]" it starts at 1, matches at 2
				// to 6, and 4 characters are deleted.
				if (content_forward.length() >= 4) {
					boolean found;
					if (content_forward.length() == 4)
						found = matcher.find(content_forward.length() - 4);
					else
						found = matcher.find(content_forward.length() - 5);
					if (found) {
						String emoticon = matcher.group();
						// The match must end exactly at the cursor; for "[#3]x" it ends one short,
						// so only the x is deleted.
						String check_end = content_forward.substring(content_forward.length() - emoticon.length(), content_forward.length());
						if (check_end.equals(emoticon)) {
							isEmoticon_end = true;
							edit.delete(index - emoticon.length(), index);
						}
					}

				}
				if (!isEmoticon_end)
					edit.delete(index - 1, index);
			}
		} else {
			ImageSpan imageSpan = new ImageSpan(BitmapFactory.decodeResource(activity.getResources(), expression.resId));
			imageSpan.getDrawable().setBounds(0, 0, 40, 40);
			SpannableString spannableString = new SpannableString(expression.code);
			// The span covers the whole code, so the text keeps the code while it shows the 40 by
			// 40 image, and exclusive bounds keep later typing at either edge outside the span.
			spannableString.setSpan(imageSpan, 0, expression.code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			Logger.verbose("_____________", "spannableString=" + spannableString.toString() + "__" + "index=" + index);
			// A negative cursor or a cursor at the end of the text appends; otherwise the code
			// goes in at the cursor.
			if (index < 0 || index >= edit.length()) {
				edit.append(spannableString);
			} else {
				edit.insert(index, spannableString);
			}
		}
	}

}
