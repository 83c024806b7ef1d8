#!/usr/bin/env bash
# Compiles the given files (or folders) with the whole tree on the source path and prints the errors of the
# given files only (-a: every error). For work in progress; the build itself takes only the compile set.
cd "$(dirname "$0")/.."
all=0; [ "$1" = "-a" ] && { all=1; shift; }
[ -f target/cp.txt ] || { echo "target/cp.txt missing"; exit 2; }
files=$(for f in "$@"; do if [ -d "$f" ]; then find "$f" -name '*.java'; else echo "$f"; fi; done | grep -v '\.[0-9]\.java$')
out=$(mktemp -d)
javac -J-Xmx3g -nowarn -proc:none -encoding UTF-8 -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW -implicit:none \
  -d "$out" -cp "$(bash tools/javacp.sh)" -sourcepath src/main/java:stubs/java:target/generated-sources/r $files 2> "$out.log"
rm -rf "$out"
python3 - "$out.log" "$all" $files <<'PY'
import sys, re
log, allf, files = sys.argv[1], sys.argv[2] == '1', set(sys.argv[3:])
errs, cur, keep, n, byfile = [], None, False, 0, {}
for line in open(log, encoding='utf-8', errors='replace'):
    m = re.match(r'^(\S+\.java):\d+: error:', line)
    if m:
        keep = allf or m.group(1) in files
        if keep:
            n += 1; byfile[m.group(1)] = byfile.get(m.group(1), 0) + 1
    elif re.match(r'^\d+ errors?$', line.strip()):
        continue
    if keep:
        sys.stdout.write(line)
print(f"== {n} errors in {len(byfile)} of the {len(files)} files given")
PY
rm -f "$out.log"
