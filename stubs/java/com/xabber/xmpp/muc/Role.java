/* Replacement for the Xabber client data layer (not served), handing on to Smack 3.2.1: a room occupant's role. */
package com.xabber.xmpp.muc;

public enum Role {
	moderator, participant, visitor, none
}
