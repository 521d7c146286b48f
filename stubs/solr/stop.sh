#!/usr/bin/env bash
# Stops the Solr that stubs/solr/start.sh started.
pid=$(dirname "$0")/../../target/solr.pid
[ -f "$pid" ] && kill "$(cat "$pid")" 2> /dev/null
rm -f "$pid"
exit 0
