package com.mycompany.tutorial;

import java.io.Serializable;

/**
 * A typed text message carried in a NetworkObject. Types: 1 chat, 2 logout, 3 login/user name,
 * 9 lock, 10 unlock, 11 game state.
 */
class ChatMessage implements Serializable {
	private int type;
	private String message;

	public ChatMessage(int type, String message) {
		this.type = type;
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}
}
