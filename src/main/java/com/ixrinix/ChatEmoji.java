package com.ixrinix;

/**
 * One emoji: its picture's resource id and its text, e.g. "[smile]"; an empty text marks a blank
 * cell.
 */
public class ChatEmoji {
	private int id;
	private String character;

	public ChatEmoji(int id, String character) {
		this.id = id;
		this.character = character;
	}

	public int getId() {
		return id;
	}

	public String getCharacter() {
		return character;
	}
}
