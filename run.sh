#!/usr/bin/env bash
# ./run.sh test   builds the app and runs every test
# ./run.sh start  builds the app and starts it under Robolectric (AppStart)
set -euo pipefail
cd "$(dirname "$0")"
case "${1:-}" in
    test) mvn -B test ;;
    start) mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false ;;
    *) echo "usage: $0 test|start" >&2; exit 2 ;;
esac
