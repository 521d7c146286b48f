#!/usr/bin/env bash
# Stops the Virtuoso that stubs/virtuoso/start.sh started.
pid=$(dirname "$0")/../../target/virtuoso/virtuoso.pid
[ -f "$pid" ] && kill -TERM "$(cat "$pid")" 2> /dev/null
rm -f "$pid"
exit 0
