-- The chat's XMPP server: Debian's prosody on loopback (see start.sh). Domain 127.0.0.1 (the app's
-- IMServer, the web server's host), rooms at muc.127.0.0.1; accounts may register in-band; no TLS.
-- mod_muc_app (beside this file): what the app's client needs of rooms.
local dir = os.getenv("CHAT_DIR") or "/tmp/velneno-chat"
data_path = dir
pidfile = dir .. "/prosody.pid"
log = { info = dir .. "/prosody.log" }
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(os.getenv("CHAT_PORT") or "5222") }
plugin_paths = { os.getenv("CHAT_MODULES") }
modules_enabled = { "roster", "saslauth", "disco", "register", "presence", "dialback", "muc_app" }
modules_disabled = { "s2s", "tls", "http", "posix" }
allow_registration = true
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
VirtualHost "127.0.0.1"
Component "muc.127.0.0.1" "muc"
	modules_enabled = { "muc_app" }
