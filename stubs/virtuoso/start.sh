#!/usr/bin/env bash
# Starts a local Virtuoso (Debian's virtuoso-opensource) on 127.0.0.1:1111 (login dba/dba) with a
# fresh database under target/virtuoso, and loads the sample triples of dbpedia.ttl beside this
# script into the graph http://dbpedia.org. Stop it with stubs/virtuoso/stop.sh.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
dir=$(cd "$here/../.." && pwd)/target/virtuoso
if ! command -v virtuoso-t > /dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq --no-install-recommends virtuoso-opensource > /dev/null
fi
rm -rf "$dir"
mkdir -p "$dir"
cat > "$dir/virtuoso.ini" <<INI
[Database]
DatabaseFile = $dir/virtuoso.db
ErrorLogFile = $dir/virtuoso.log
LockFile = $dir/virtuoso.lck
TransactionFile = $dir/virtuoso.trx
xa_persistent_file = $dir/virtuoso.pxa
FileExtend = 200
Striping = 0
TempStorage = TempDatabase

[TempDatabase]
DatabaseFile = $dir/virtuoso-temp.db
TransactionFile = $dir/virtuoso-temp.trx
Striping = 0

[Parameters]
ServerPort = 127.0.0.1:1111
DirsAllowed = ., $dir, $here
NumberOfBuffers = 10000
MaxDirtyBuffers = 6000
CheckpointInterval = 60
INI
cd "$dir"
virtuoso-t +foreground +configfile virtuoso.ini > "$dir/stdout.log" 2>&1 &
echo $! > "$dir/virtuoso.pid"
for i in $(seq 1 60); do
  isql-vt 127.0.0.1:1111 dba dba "EXEC=select 1;" > /dev/null 2>&1 && break
  sleep 1
done
out=$(isql-vt 127.0.0.1:1111 dba dba "EXEC=DB.DBA.TTLP(file_to_string_output('$here/dbpedia.ttl'), '', 'http://dbpedia.org', 0); checkpoint;" 2>&1)
if echo "$out" | grep -q '\*\*\* Error'; then
  echo "$out" >&2
  exit 1
fi
echo "Virtuoso on 127.0.0.1:1111 (pid $(cat "$dir/virtuoso.pid"))"
