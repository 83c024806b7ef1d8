#!/usr/bin/env python3
"""Recomputes the compile set: compiles every source file, drops each file with an error, and repeats until the
rest compiles; then writes the dropped files into pom.xml's <excludes> (between the EXCLUDES markers) and prints how
many of the first commit's files are in the build.

Needs target/cp.txt, target/aar-classes and target/generated-sources/r (run `mvn generate-sources process-resources
dependency:build-classpath -Dmdep.outputFile=target/cp.txt` first; the README's build does it).
"""
import os
import re
import subprocess
import sys
import tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SOURCE_ROOTS = ["src/main/java", "stubs/java", "target/generated-sources/r"]
FIRST = "c15a3936ba5452da0c528b9c17f9207fd7fdc8e0"
POM = os.path.join(ROOT, "pom.xml")
BEGIN, END = "<!-- EXCLUDES BEGIN -->", "<!-- EXCLUDES END -->"


def sources(pieces=False):
    found = []
    for root in SOURCE_ROOTS:
        for d, _, names in os.walk(os.path.join(ROOT, root)):
            for n in names:
                # pieces such as A.2.java are not classes of their own
                if n.endswith(".java") and bool(re.search(r"\.\d+\.java$", n)) == pieces:
                    found.append(os.path.relpath(os.path.join(d, n), ROOT))
    return sorted(found)


def classpath():
    out = subprocess.run(["bash", "tools/javacp.sh"], cwd=ROOT, capture_output=True, text=True, check=True)
    return out.stdout.strip()


def errors(files, cp):
    with tempfile.TemporaryDirectory() as out, tempfile.NamedTemporaryFile("w", suffix=".txt", delete=False) as lst:
        lst.write("\n".join(files))
        lst.close()
        empty = os.path.join(out, "empty")
        os.mkdir(empty)
        run = subprocess.run(
            ["javac", "-J-Xmx6g", "-nowarn", "-proc:none", "-encoding", "UTF-8", "-Xmaxerrs", "1000000",
             "-XDshould-stop.ifError=FLOW", "-d", os.path.join(out, "classes"), "-cp", cp,
             "-sourcepath", empty, "@" + lst.name],
            cwd=ROOT, capture_output=True, text=True, errors="replace")
        os.unlink(lst.name)
    bad = set()
    for line in run.stderr.splitlines():
        m = re.match(r"^(\S+\.java):\d+: error:", line)
        if m:
            bad.add(os.path.relpath(os.path.join(ROOT, m.group(1)), ROOT))
    if run.returncode != 0 and not bad:
        sys.exit("javac failed without a file error:\n" + run.stderr[-3000:])
    return bad


def first_commit_files():
    out = subprocess.run(["git", "ls-tree", "-r", "--name-only", FIRST], cwd=ROOT, capture_output=True, text=True)
    return {p for p in out.stdout.splitlines() if p.endswith(".java")}


def main():
    cp = classpath()
    files = sources()
    dropped = set()
    rounds = 0
    while True:
        rounds += 1
        bad = errors([f for f in files if f not in dropped], cp)
        print(f"round {rounds}: {len(bad)} files with errors", flush=True)
        if not bad:
            break
        dropped |= bad
    excluded = sorted(f.split("/", 3)[3] if f.startswith("src/main/java/") else f.split("/", 2)[2]
                      for f in dropped | set(sources(pieces=True)) if not f.startswith("target/"))
    pom = open(POM, encoding="utf-8").read()
    a, b = pom.index(BEGIN) + len(BEGIN), pom.index(END)
    indent = "\n" + " " * 12
    block = "".join(indent + "<exclude>" + e + "</exclude>" for e in excluded) + indent
    open(POM, "w", encoding="utf-8").write(pom[:a] + block + pom[b:])
    first = first_commit_files()
    inside = [f for f in files if f in first and f not in dropped]
    print(f"compile set: {len(files) - len(dropped)} of {len(files)} files; "
          f"{len(inside)} of the first commit's {len(first)} Java files are in the build")


if __name__ == "__main__":
    main()
