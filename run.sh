#!/usr/bin/env bash
# ./run.sh test   builds the app and runs every test
# ./run.sh start  builds the app and starts it under Robolectric (AppStart)
# Both bring up the service stand-in (stubs/server) first, unless something already listens on
# 127.0.0.1:443, and stop it afterwards if they started it.
set -euo pipefail
cd "$(dirname "$0")"
listening() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
stand_in() {
    listening && return 0
    mkdir -p target
    java stubs/server/ServiceStandIn.java > target/stand-in.log 2>&1 &
    STAND_IN=$!
    trap 'kill "$STAND_IN" 2>/dev/null; wait "$STAND_IN" 2>/dev/null || true' EXIT
    for _ in $(seq 1 120); do
        listening && return 0
        kill -0 "$STAND_IN" 2>/dev/null || break
        sleep 0.5
    done
    echo "the service stand-in did not start:" >&2
    cat target/stand-in.log >&2
    exit 1
}
case "${1:-}" in
    test) stand_in; mvn -B test ;;
    start) stand_in; mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false ;;
    *) echo "usage: $0 test|start" >&2; exit 2 ;;
esac
