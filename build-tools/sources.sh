#!/usr/bin/env bash
# Copies src/main/java to target/src-main, less what build-tools/excluded.txt leaves out of the build
# (one path a line, relative to src/main/java, then "# reason"). The compilers read target/src-main.
set -euo pipefail
BASE=$1; OUT=$2/src-main
pat=$(mktemp)
sed -E 's/#.*//; s/[[:space:]]+$//; /^$/d; s#^#./#' "$BASE/build-tools/excluded.txt" > "$pat"
rm -rf "$OUT"; mkdir -p "$OUT"
(cd "$BASE/src/main/java" && tar cf - --anchored --exclude-from="$pat" .) | tar xf - -C "$OUT"
rm -f "$pat"
echo "sources.sh: $(find "$OUT" -name '*.kt' -o -name '*.java' | wc -l) source files in the build"
