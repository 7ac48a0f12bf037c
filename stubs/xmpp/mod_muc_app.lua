-- Part of the chat's XMPP server settings (see prosody.cfg.lua): what the app's client (Smack 3.2.1
-- and the room settings the app sends) needs of rooms. Loaded on the host and on the rooms' component.
-- Smack 3.2.1 reads one status code of a room's presence only, the last one. A room's presence to the
-- user who has just created the room carries 201 (created) and then 110 (yourself); 201 goes last.
module:hook("presence/full", function(event)
	local x = event.stanza:get_child("x", "http://jabber.org/protocol/muc#user");
	if not x then return end
	local created = false;
	x:maptags(function(tag)
		if tag.name == "status" and tag.attr.code == "201" then created = true; return nil end
		return tag;
	end);
	if created then x:tag("status", { code = "201" }):up(); end
end, 10);

-- The room form's "enable logging" field, which the app sets when it creates a room; kept with the room.
module:hook("muc-config-form", function(event)
	table.insert(event.form, { name = "muc#roomconfig_enablelogging", type = "boolean", label = "Enable logging",
		value = event.room._data.enablelogging or false });
end);
module:hook("muc-config-submitted/muc#roomconfig_enablelogging", function(event)
	event.room._data.enablelogging = event.value;
end);
