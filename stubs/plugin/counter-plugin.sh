#!/usr/bin/env bash
# Stand-in for a third-party plug-in program: a tiny plug-in that reports a state.
# Copy this folder to <data>/plugins/counter/ and allow it in Settings > Plugins.
# The app starts it as `bash counter-plugin.sh <server port>`; every INTERVAL seconds (default 10)
# it sends `state={"id":"counter.value","value":"N"}` to localhost:<port> and prints the reply.
port="${1:-8000}"
n=0
while true; do
	sleep "${INTERVAL:-10}"
	n=$((n + 1))
	if exec 3<>"/dev/tcp/127.0.0.1/$port"; then
		printf 'state={"id":"counter.value","value":"%s"}\n' "$n" >&3
		echo "[counter-plugin] sent $n, reply: $(cat <&3)"
		exec 3<&-
	fi
done
