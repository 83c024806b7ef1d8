#!/usr/bin/env bash
# Unpacks the classes of each AAR dependency (target/aars, from copy-dependencies) into target/aar-classes,
# and keeps each AAR's R.txt in target/aar-rtxt (the symbols that its own R class needs at run time).
set -e
cd "$(dirname "$0")/.."
out=target/aar-classes; rtxt=target/aar-rtxt
mkdir -p "$out" "$rtxt"
for aar in target/aars/*.aar; do
  name=$(basename "$aar" .aar)
  [ -e "$rtxt/$name.stamp" ] && continue
  tmp=$(mktemp -d)
  unzip -q -o "$aar" 'classes.jar' 'R.txt' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF' 'module-info.class' -d "$out" >/dev/null 2>&1 || true
  done
  [ -f "$tmp/R.txt" ] && cp "$tmp/R.txt" "$rtxt/$name.txt"
  touch "$rtxt/$name.stamp"
  rm -rf "$tmp"
done
