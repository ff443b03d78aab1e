#!/bin/sh
# Starts Quadrom in Robolectric with the score server stand-in; commands on standard input (see README).
cd "$(dirname "$0")" || exit 1
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test.classpath </dev/null >&2 || exit 1
exec java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/test.classpath)" com.obbevel.quadrom.Play
