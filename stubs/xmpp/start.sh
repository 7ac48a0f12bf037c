#!/bin/sh
# Starts the chat's XMPP server (prosody, see prosody.cfg.lua) in the background, unless its port answers.
DIR=${CHAT_DIR:-/tmp/velneno-chat}; PORT=${CHAT_PORT:-5222}
(exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null && exit 0
mkdir -p "$DIR"
CHAT_DIR=$DIR CHAT_PORT=$PORT CHAT_MODULES=$(cd "$(dirname "$0")" && pwd) nohup prosody --config "$(dirname "$0")/prosody.cfg.lua" >"$DIR/out.log" 2>&1 &
for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null && exit 0; sleep 0.2; done
echo "prosody did not start" >&2; cat "$DIR/out.log" >&2; exit 1
