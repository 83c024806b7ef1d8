#!/usr/bin/env bash
# Prints the class path javac needs outside Maven: the dependency jars (target/cp.txt, written by
# `mvn dependency:build-classpath -Dmdep.outputFile=target/cp.txt`) and the unpacked AAR classes.
cd "$(dirname "$0")/.."
echo "$(tr ':' '\n' < target/cp.txt | grep -v '\.aar$' | paste -sd:):target/aar-classes"
