#!/usr/bin/env bash
# The ad library's example (AdExample.java), on the built-in Start.io units and on Bidon units.
cd "$(dirname "$0")"
for units in default bidon; do
    echo "#### units: $units"
    mvn -q test -Dtest=AdExample -Dsurefire.failIfNoSpecifiedTests=false -Dunits=$units || exit 1
done
