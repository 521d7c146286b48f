#!/usr/bin/env bash
# Starts the local Wikipedia page server (Solr 4.4, LocalSolr.java beside this script) on
# 127.0.0.1:${SOLR_PORT:-8983}/solr with the pages of pages/ indexed. Stop it with stubs/solr/stop.sh.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
root=$(cd "$here/../.." && pwd)
port=${SOLR_PORT:-8983}
mkdir -p "$root/target"
(cd "$root" && mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt > /dev/null)
rm -rf "$root/target/solr-data"
java -cp "$(cat "$root/target/cp.txt")" "$here/LocalSolr.java" "$here" "$port" "$root/target/solr-data" > "$root/target/solr.log" 2>&1 &
echo $! > "$root/target/solr.pid"
for i in $(seq 1 120); do
  grep -q "^Solr on" "$root/target/solr.log" && { grep "^Solr on" "$root/target/solr.log"; exit 0; }
  kill -0 "$(cat "$root/target/solr.pid")" 2> /dev/null || break
  sleep 1
done
tail -20 "$root/target/solr.log" >&2
exit 1
