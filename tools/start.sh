#!/usr/bin/env bash
# The program's start: the stand-in server, then the launcher activity from the manifest under Robolectric
# (the Android host), printing what the screen shows.
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/server/run.sh start
mvn -B -q test -Dtest=AppStartTest -Dsurefire.failIfNoSpecifiedTests=false
