#!/usr/bin/env bash
# Unpacks the classes of each AAR dependency (target/aars, from copy-dependencies) into target/aar-classes,
# keeps each AAR's R.txt in target/aar-rtxt (the symbols that its own R class needs at run time), and merges
# the AARs' assets into target/aar-assets (Robolectric reads them as the app's assets).
set -e
cd "$(dirname "$0")/.."
out=target/aar-classes; rtxt=target/aar-rtxt; assets=target/aar-assets
mkdir -p "$out" "$rtxt" "$assets"
for aar in target/aars/*.aar; do
  name=$(basename "$aar" .aar)
  [ -e "$rtxt/$name.stamp" ] && continue
  tmp=$(mktemp -d)
  unzip -q -o "$aar" 'classes.jar' 'R.txt' 'libs/*.jar' 'assets/*' -d "$tmp" 2>/dev/null || true
  [ -d "$tmp/assets" ] && cp -r "$tmp/assets/." "$assets/"
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF' 'module-info.class' -d "$out" >/dev/null 2>&1 || true
  done
  [ -f "$tmp/R.txt" ] && cp "$tmp/R.txt" "$rtxt/$name.txt"
  touch "$rtxt/$name.stamp"
  rm -rf "$tmp"
done
# SmartRefreshLayout 2.0.5 still names android.support classes: jetify them (ASM comes with Robolectric; $1: the
# local Maven repository)
r=${1:-$HOME/.m2/repository}/org/ow2/asm
for v in $(ls "$r/asm-commons" 2>/dev/null | sort -Vr); do
  cp="$r/asm/$v/asm-$v.jar:$r/asm-commons/$v/asm-commons-$v.jar:$r/asm-tree/$v/asm-tree-$v.jar"
  [ -f "$r/asm/$v/asm-$v.jar" ] && [ -f "$r/asm-tree/$v/asm-tree-$v.jar" ] && [ -f "$r/asm-commons/$v/asm-commons-$v.jar" ] && break
done
if grep -rlq "android/support/" "$out/com/scwang" 2>/dev/null; then
  java -cp "$cp" tools/Jetify.java "$out/com/scwang" > /dev/null 2>&1
fi
