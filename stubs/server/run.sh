#!/usr/bin/env bash
# Builds and runs the stand-in server for the app's own server (stubs/server).
#   STUB_PORT     HTTP port on 127.0.0.1 (default 18080; the app's R.string.stub_server points at it)
#   STUB_LL_PORT  long-link port (TCP/UDP frames and WebSocket), default STUB_PORT+1
#   STUB_QUIET    set to silence the per-request log
# Only the JDK is needed: javac into a temp dir, then java.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
port=${STUB_PORT:-18080}
case "${1:-}" in
  start)   # in the background; returns once the server answers
    if curl -s -o /dev/null "http://127.0.0.1:$port/"; then exit 0; fi
    STUB_QUIET=${STUB_QUIET:-1} nohup bash "$0" > "/tmp/stub-server-$port.log" 2>&1 &
    echo $! > "/tmp/stub-server-$port.pid"
    for _ in $(seq 60); do curl -s -o /dev/null "http://127.0.0.1:$port/" && exit 0; sleep 1; done
    echo "stand-in server did not start; see /tmp/stub-server-$port.log" >&2; exit 1 ;;
  stop)
    [ -f "/tmp/stub-server-$port.pid" ] && kill "$(cat "/tmp/stub-server-$port.pid")" 2>/dev/null; rm -f "/tmp/stub-server-$port.pid"; exit 0 ;;
esac
out=${STUB_BUILD_DIR:-/tmp/stub-server-classes-${STUB_PORT:-18080}}
rm -rf "$out"; mkdir -p "$out"
find "$here/src" -name '*.java' > "$out/sources.txt"
javac -nowarn -encoding UTF-8 -d "$out" @"$out/sources.txt"
exec java -cp "$out" stub.StubServer "$@"
