#!/bin/bash
# The start: builds the app, then runs it under Robolectric (its host) with the stand-in server.
# Commands on standard input: show, tap ID, longtap ID, type ID TEXT, key ENTER|BACK|MENU, menu ID, quit.
# Usage: bash start.sh [server-data-file]
set -e
cd "$(dirname "$0")"
mvn -B -q -ntp test-compile dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt -Dmdep.includeScope=test >&2 </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false ${1:+-Dstubserver.data=$1} \
	-cp "target/test-classes:target/classes:target/androidx-test-monitor/classes.jar:$(cat target/test-cp.txt)" \
	com.tencent.padqq.host.AppHostMain
