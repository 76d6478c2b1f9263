/*
 * Serializable bundle pairing a ChatMessage with a GameState snapshot, the client's team, ID and
 * turn results. Both connection counters start at zero.
 */
package com.mycompany.tutorial;

import java.io.Serializable;

class NetworkObject implements Serializable {
	ChatMessage SentMessage;
	int TotalConnections = 0;
	int LockedConnections = 0;
	GameState gsToSend;
    public int clientTeamNumber = 0;
    public String clientID = "";
    public String turnResults ="";

	public NetworkObject(ChatMessage sentmessage){
		TotalConnections = 0;
		LockedConnections = 0;
		SentMessage = sentmessage;
	}
}
