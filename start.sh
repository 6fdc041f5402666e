#!/bin/bash
# Starts the app under Robolectric, with the stand-in server, and prints each screen it shows.
# Lines on standard input act as the user, a device or a watch (README lists them).
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test </dev/null >&2
exec java --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.brasavel.Start
