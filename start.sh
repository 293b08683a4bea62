#!/usr/bin/env bash
# The start: ./start.sh STEP,STEP,... runs MainActivity under Robolectric (see Start.java).
# Native graphics, which draws target/screen.png, runs on x86_64 only.
cd "$(dirname "$0")"
graphics=LEGACY
[ "$(uname -m)" = x86_64 ] && graphics=NATIVE
exec mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Drobolectric.graphicsMode=$graphics -Dsteps="$1"
