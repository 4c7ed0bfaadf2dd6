#!/bin/bash
# The start: builds the app, then runs it under Robolectric (its host) with the stand-in server.
# Commands on standard input: show, tap ID, longtap ID, emoticon N, drag ID DY, type ID TEXT, key ENTER|BACK|MENU|HOME, menu ID,
# notification N, quit.
# Usage: bash start.sh [server-data-file]   a device with the server; other devices can join it
#        bash start.sh --join               another device, on the server of the run already going in this tree
set -e
cd "$(dirname "$0")"
if [ "$1" = "--join" ]; then
	server=-Dstubserver.join=target/stubserver.port
else
	mvn -B -q -ntp test-compile dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt -Dmdep.includeScope=test >&2 </dev/null
	server="-Dstubserver.port.file=target/stubserver.port ${1:+-Dstubserver.data=$1}"
fi
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED $server \
	-cp "target/test-classes:target/classes:target/androidx-test-monitor/classes.jar:$(cat target/test-cp.txt)" \
	com.tencent.padqq.host.AppHostMain
